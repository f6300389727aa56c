// Stand-in for Minecraft's EmptyPoolElement: the pool element that places nothing.
package net.minecraft.world.level.levelgen.structure.pools;

public class EmptyPoolElement extends StructurePoolElement {
    /** INSTANCE */
    public static final EmptyPoolElement f_210175_ = new EmptyPoolElement();

    private EmptyPoolElement() {
        // The game passes terrain matching here, not null.
        super(null);
    }

    @Override
    public String toString() {
        return "Empty";
    }
}
