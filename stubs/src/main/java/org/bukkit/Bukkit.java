// Stand-in for the Paper server API: the static door to the one running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.StandInServer;

public final class Bukkit {

    private static StandInServer server;

    public static void setServer(StandInServer server) {
        Bukkit.server = server;
    }

    public static StandInServer getServer() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static double[] getTPS() {
        // Gives one value, unlike Paper, which gives 1, 5 and 15 minute averages.
        return new double[] { server.getTPS() };
    }

    public static List<World> getWorlds() {
        return List.of(server.getWorld());
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}
