/*
 * Counts newly generated chunks, blocks broken and blocks placed, and scores per-chunk movement
 * activity from Bukkit events, exposing the results through static getters. The activity score is
 * the number of PlayerMoveEvents ending in a chunk. That event fires for small steps and head
 * turns alike, so the score reflects move events, not distinct visits.
 */
package xyz.lorrano.dotStats.listeners;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.world.ChunkLoadEvent;

public class WorldListener implements Listener {

    private static int generatedChunks = 0;
    private static int blocksBroken = 0;
    private static int blocksPlaced = 0;

    private static final Map<String, Integer> chunkActivity = new HashMap<>();

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent e) {
        // isNewChunk is true only for a chunk generated just now, not for an existing chunk loaded
        // from disk.
        if (e.isNewChunk()) {
            generatedChunks++;
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        blocksBroken++;
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        blocksPlaced++;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Chunk chunk = e.getTo().getChunk();
        // The key joins the world name and chunk coordinates, as in "world,3,-7", so the same
        // coordinates in different worlds are scored separately.
        String key = chunk.getWorld().getName() + "," + chunk.getX() + "," + chunk.getZ();
        chunkActivity.merge(key, 1, Integer::sum);
    }

    public static int getGeneratedChunks() {
        return generatedChunks;
    }

    public static int getBlocksBroken() {
        return blocksBroken;
    }

    public static int getBlocksPlaced() {
        return blocksPlaced;
    }

    public static int getMostActiveChunk() {
        // Returns only the top score, not which chunk holds it, and 0 when no move has been
        // recorded.
        return chunkActivity.values().stream().max(Integer::compare).orElse(0);
    }
}
