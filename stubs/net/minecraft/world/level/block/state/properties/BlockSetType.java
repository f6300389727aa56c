// Stand-in for Minecraft's BlockSetType: the wood or metal a door or trapdoor is made of, by name.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String f_271253_, boolean f_278463_) {
    /** OAK */
    public static final BlockSetType f_271198_ = new BlockSetType("oak", true);
}
