// Stand-in for Minecraft's LocalPlayer: the client's own player (abstract here: StandInClient makes the one a joined client has).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class LocalPlayer extends Player {
    protected LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }

    /** isLocalPlayer: this is the client's own player */
    @Override
    public boolean m_7578_() {
        return true;
    }
}
