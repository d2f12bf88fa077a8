// Stand-in for the Paper server API: a world of chunks that load when asked for.
package org.bukkit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.world.ChunkLoadEvent;

public class World {

    // Chunks are never unloaded here, so a chunk's first load is its generation
    private final Map<String, Chunk> chunks = new LinkedHashMap<>();

    public Chunk getChunkAt(int x, int z) {
        Chunk chunk = chunks.get(x + "," + z);
        if (chunk == null) {
            chunk = new Chunk(this, x, z);
            chunks.put(x + "," + z, chunk);
            Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(true));
        }
        return chunk;
    }

    public String getName() { return "world"; }

    // The only entities here are the online players
    public List<Player> getEntities() {
        return new ArrayList<>(Bukkit.getOnlinePlayers());
    }

    public Chunk[] getLoadedChunks() {
        return chunks.values().toArray(new Chunk[0]);
    }
}
