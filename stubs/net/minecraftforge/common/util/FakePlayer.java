// Stand-in for Forge's FakePlayer: only what the mod uses.
package net.minecraftforge.common.util;

import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
}
