// Stand-in for Minecraft's TerrainAdjustment: how the terrain is fitted round a structure.
package net.minecraft.world.level.levelgen.structure;

public enum TerrainAdjustment {
    NONE("none"),
    BURY("bury"),
    BEARD_THIN("beard_thin"),
    BEARD_BOX("beard_box");

    private final String id;

    TerrainAdjustment(String id) {
        this.id = id;
    }

    /** getSerializedName */
    public String m_7912_() {
        return id;
    }
}
