/*
 * Samples server load each time the task runs, keeping the latest TPS, memory and entity readings
 * plus running player totals in fields that the getters read back. Session lengths come in
 * separately through addSession and are averaged on request.
 */
package xyz.lorrano.dotStats.tasks;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

public class StatsTask extends BukkitRunnable {

    private int peakPlayers = 0;
    private long totalSamples = 0;
    private long totalPlayers = 0;

    private double lastTPS = 20.0;
    private double lastMSPT = 50.0;
    private long lastRam = 0;
    private int lastEntities = 0;
    private int lastTileEntities = 0;

    private final long startTime = System.currentTimeMillis();

    private long totalSessionTime = 0;
    private int totalSessions = 0;

    @Override
    public void run() {

        int online = Bukkit.getOnlinePlayers().size();

        if (online > peakPlayers)
            peakPlayers = online;

        // These two running sums feed getAveragePlayers; samples of 3 and 5 players average to
        // 4.0.
        totalSamples++;
        totalPlayers += online;

        try {
            // If getTPS throws, both values keep their previous readings, which start at 20 and
            // 50.
            lastTPS = Bukkit.getTPS()[0];
            // MSPT is derived from TPS rather than measured: 20 TPS gives 50 ms.
            lastMSPT = 1000.0 / lastTPS;
        } catch (Throwable ignored) {
        }

        // Heap in use, converted from bytes to whole MiB by integer division.
        lastRam = (Runtime.getRuntime().totalMemory()
                - Runtime.getRuntime().freeMemory()) / 1024 / 1024;

        lastEntities = Bukkit.getWorlds().stream()
                .mapToInt(w -> w.getEntities().size())
                .sum();

        // Counts tile entities in loaded chunks only.
        lastTileEntities = Bukkit.getWorlds().stream()
                .flatMap(w -> Arrays.stream(w.getLoadedChunks()))
                .mapToInt(c -> c.getTileEntities().length)
                .sum();
    }

    public void addSession(long session) {
        totalSessionTime += session;
        totalSessions++;
    }

    public long getAvgSession() {
        // Returns 0 before any session; integer division truncates, so 7 over 2 gives 3.
        return totalSessions == 0 ? 0 : totalSessionTime / totalSessions;
    }

    public long getUptime() {
        // Whole seconds since this object was constructed.
        return (System.currentTimeMillis() - startTime) / 1000;
    }

    public int getPeakPlayers() { return peakPlayers; }

    public double getAveragePlayers() {
        return totalSamples == 0 ? 0 :
                (double) totalPlayers / totalSamples;
    }

    public double getTPS() { return lastTPS; }
    public double getMSPT() { return lastMSPT; }
    public long getRam() { return lastRam; }
    public int getEntities() { return lastEntities; }
    public int getTileEntities() { return lastTileEntities; }
}
