// Stand-in for the Paper server API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    // First run after delay ticks, then every period ticks
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        // The plugin is ignored and no BukkitTask is returned, unlike Bukkit.
        Bukkit.getServer().runTaskTimer(this, delay, period);
    }
}
