/*
 * On each join, the handler bumps the join total, adds the UUID to the unique set, starts a
 * session in that player's PlayerData and marks the player active in ServerStats for today. On
 * quit, the session length in milliseconds from PlayerData is passed to the stats task through
 * addSession. Per-player data lives in a static map keyed by UUID and is reused across rejoins.
 */
package xyz.lorrano.dotStats.listeners;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import xyz.lorrano.dotStats.Main;
import xyz.lorrano.dotStats.data.PlayerData;
import xyz.lorrano.dotStats.data.ServerStats;

public class PlayerListener implements Listener {

    private static final Map<UUID, PlayerData> players = new HashMap<>();

    // ===== GLOBAL PLAYER STATS =====
    private static int totalJoins = 0;
    private static final Set<UUID> uniquePlayers = new HashSet<>();

    public static int getTotalJoins() {
        return totalJoins;
    }

    public static int getUniquePlayers() {
        return uniquePlayers.size();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        UUID uuid = e.getPlayer().getUniqueId();

        // ===== STATS =====
        totalJoins++;
        // A set ignores repeats, so a player who rejoins counts again in totalJoins but only once
        // here.
        uniquePlayers.add(uuid);

        // Creates the PlayerData on a player's first join and returns the same object on later
        // joins.
        PlayerData data = players.computeIfAbsent(uuid, PlayerData::new);

        if (data.isFirstJoin()) {
            data.setFirstJoin(false);
        }

        data.onJoin();
        ServerStats.markActive(uuid);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        UUID uuid = e.getPlayer().getUniqueId();
        PlayerData data = players.get(uuid);
        // If this listener never saw the player join, there is no PlayerData, so nothing is passed
        // to the stats task.
        if (data != null) {
            long session = data.onQuit();
            Main.getInstance().getStatsTask().addSession(session);
        }
    }
}
