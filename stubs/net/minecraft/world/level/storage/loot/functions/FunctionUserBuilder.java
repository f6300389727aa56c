// Stand-in for Minecraft's FunctionUserBuilder: a loot builder that takes functions.
package net.minecraft.world.level.storage.loot.functions;

public interface FunctionUserBuilder<T extends FunctionUserBuilder<T>> {
    /** apply */
    T m_79078_(LootItemFunction.Builder function);

    /** unwrap: this builder as its own type. */
    T unwrap();
}
