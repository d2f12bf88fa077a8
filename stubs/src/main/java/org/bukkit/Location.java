// Stand-in for the Paper server API.
package org.bukkit;

public class Location {

    private final World world;
    private final int x;
    private final int z;

    /**
     * Whole x and z only; Paper's Location also has y.
     */
    public Location(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public Chunk getChunk() {
        return world.getChunkAt(x >> 4, z >> 4);
    }
}
