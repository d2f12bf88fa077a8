/*
 * Counts player deaths from PlayerDeathEvent and, among them, the deaths with a killing player, so
 * kills can never exceed deaths.
 */
package xyz.lorrano.dotStats.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class CombatListener implements Listener {

    private static int playerDeaths = 0;
    private static int playerKills = 0;

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        playerDeaths++;
        // getKiller is non-null only when a player is credited with the kill, so deaths from mobs,
        // falls and the like add to deaths alone.
        if (e.getEntity().getKiller() != null) {
            playerKills++;
        }
    }

    public static int getDeaths() {
        return playerDeaths;
    }

    public static int getKills() {
        return playerKills;
    }
}
