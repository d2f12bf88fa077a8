/*
 * Enables the plug-in. onEnable stores this object for the static getInstance and starts a
 * StatsTask that runs at once and then every 20 ticks. It then registers four event listeners and
 * hands the dotstat command to its executor.
 */
package xyz.lorrano.dotStats;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import xyz.lorrano.dotStats.commands.DotStatCommand;
import xyz.lorrano.dotStats.listeners.ChatListener;
import xyz.lorrano.dotStats.listeners.CombatListener;
import xyz.lorrano.dotStats.listeners.PlayerListener;
import xyz.lorrano.dotStats.listeners.WorldListener;
import xyz.lorrano.dotStats.tasks.StatsTask;

public class Main extends JavaPlugin {

    private static Main instance;
    private StatsTask statsTask;

    @Override
    public void onEnable() {
        instance = this;

        // Sample the server every second
        statsTask = new StatsTask();
        statsTask.runTaskTimer(this, 0L, 20L);

        Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);
        Bukkit.getPluginManager().registerEvents(new ChatListener(), this);
        Bukkit.getPluginManager().registerEvents(new CombatListener(), this);
        Bukkit.getPluginManager().registerEvents(new WorldListener(), this);

        // getCommand gives null unless plugin.yml lists dotstat under commands, and this call
        // would then throw.
        getCommand("dotstat").setExecutor(new DotStatCommand());
    }

    public static Main getInstance() {
        return instance;
    }

    public StatsTask getStatsTask() {
        return statsTask;
    }
}
