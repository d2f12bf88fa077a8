// Stand-in for the Paper server API: a 16x16 column of a world and the tile entities placed in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public class Chunk {

    private final World world;
    private final int x;
    private final int z;
    private final List<String> tileEntities = new ArrayList<>();

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }

    /**
     * Block names here; Bukkit returns BlockState objects.
     */
    public String[] getTileEntities() {
        return tileEntities.toArray(new String[0]);
    }

    public void addTileEntity(String block) {
        tileEntities.add(block);
    }

    public void removeTileEntity(String block) {
        tileEntities.remove(block);
    }
}
