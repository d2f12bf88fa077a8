/*
 * Keeps, for each calendar date, the set of player UUIDs marked active that day, and derives daily
 * and weekly active-user counts from it. All state is static and shared across the plugin.
 */
package xyz.lorrano.dotStats.data;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class ServerStats {

    private static final Map<LocalDate, Set<UUID>> history = new HashMap<>();

    public static void markActive(UUID uuid) {
        // Remember the player under today's date for the daily and weekly counts
        history.computeIfAbsent(LocalDate.now(), d -> new HashSet<>()).add(uuid);
    }

    public static int getDAU() {
        // Dates come from LocalDate.now() in the JVM's default time zone, so the day rolls over at
        // local midnight. With no entry for today, the count is 0.
        return history.getOrDefault(LocalDate.now(), Set.of()).size();
    }

    public static int getWAU() {
        // Keeps dates after today minus seven days, which means today and the six days before.
        // Their sets are unioned, so a player seen on several days counts once. On the 10th, dates
        // 4 through 10 count.
        return history.entrySet().stream()
                .filter(e -> e.getKey().isAfter(LocalDate.now().minusDays(7)))
                .flatMap(e -> e.getValue().stream())
                .collect(Collectors.toSet())
                .size();
    }
}
