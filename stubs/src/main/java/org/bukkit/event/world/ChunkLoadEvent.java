// Stand-in for the Paper server API.
package org.bukkit.event.world;

public class ChunkLoadEvent {

    private final boolean newChunk;

    public ChunkLoadEvent(boolean newChunk) {
        this.newChunk = newChunk;
    }

    public boolean isNewChunk() {
        return newChunk;
    }
}
