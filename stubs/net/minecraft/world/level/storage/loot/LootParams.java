// Stand-in for Minecraft's LootParams: only what the mod uses.
package net.minecraft.world.level.storage.loot;

public class LootParams {
    public static class Builder {
    }
}
