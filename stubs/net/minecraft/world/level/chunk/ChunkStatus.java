// Stand-in for Minecraft's ChunkStatus: the generation stages a chunk may be asked at.
package net.minecraft.world.level.chunk;

/**
 * Only two of the game's statuses are defined.
 */
public class ChunkStatus {
    /** STRUCTURE_STARTS */
    public static final ChunkStatus f_62315_ = new ChunkStatus("structure_starts");
    /** FULL */
    public static final ChunkStatus f_62326_ = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
