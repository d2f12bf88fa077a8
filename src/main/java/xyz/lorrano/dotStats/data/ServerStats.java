package xyz.lorrano.dotStats.data;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class ServerStats {

    private static final Set<UUID> dailyPlayers = new HashSet<>();
    private static final Map<LocalDate, Set<UUID>> history = new HashMap<>();

    public static void markActive(UUID uuid) {
        newDay();
        dailyPlayers.add(uuid);
        // Remember the player under today's date for the weekly count
        history.computeIfAbsent(LocalDate.now(), d -> new HashSet<>()).add(uuid);
    }

    public static int getDAU() {
        newDay();
        return dailyPlayers.size();
    }

    public static int getWAU() {
        return history.entrySet().stream()
                .filter(e -> e.getKey().isAfter(LocalDate.now().minusDays(7)))
                .flatMap(e -> e.getValue().stream())
                .collect(Collectors.toSet())
                .size();
    }

    // Nobody under today's date yet: the daily set is from an earlier day
    private static void newDay() {
        if (!history.containsKey(LocalDate.now())) {
            dailyPlayers.clear();
        }
    }
}
