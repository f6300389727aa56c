// Stand-in for Minecraft's ServerPlayer: a player on the server, with its game mode and server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    /** connection: none for players made here */
    @Nullable
    public ServerGamePacketListenerImpl f_8906_;
    /** server */
    public final MinecraftServer f_8924_;

    private GameType gameType = GameType.SURVIVAL;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final java.util.List<net.minecraft.network.chat.Component> shownMessages = new java.util.ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** setGameMode: sets the abilities the mode gives */
    public boolean m_143403_(GameType type) {
        if (type == gameType) {
            return false;
        }
        this.gameType = type;
        boolean creative = type == GameType.CREATIVE;
        m_150110_().f_35937_ = creative;
        m_150110_().f_35934_ = creative || type == GameType.SPECTATOR;
        m_150110_().f_35936_ = creative || type == GameType.SPECTATOR;
        m_150110_().f_35938_ = type != GameType.ADVENTURE && type != GameType.SPECTATOR;
        // Spectators are not set flying here, while the game's mode change makes a spectator fly
        // at once.
        if (!m_150110_().f_35936_) {
            m_150110_().f_35935_ = false;
        }
        return true;
    }

    @Override
    public boolean m_5833_() {
        return gameType == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return gameType == GameType.CREATIVE;
    }

    /**
     * teleportTo: into another level the same player object moves, taken out of the level it
     * leaves and added to the one it arrives in.
     */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        if (level != m_9236_()) {
            m_284548_().m_143261_(this, RemovalReason.CHANGED_DIMENSION);
            m_284548_().entityList();
            m_146912_();
            m_284535_(level);
            level.m_8622_(this);
        }
        m_7678_(x, y, z, yaw, pitch);
    }

    /** displayClientMessage: kept in the order shown, as the player's client would show them */
    @Override
    public void m_5661_(net.minecraft.network.chat.Component message, boolean actionBar) {
        shownMessages.add(message);
    }

    /** The messages shown to this player so far, oldest first. */
    public java.util.List<net.minecraft.network.chat.Component> shownMessages() {
        return shownMessages;
    }

    /** getAdvancements: the player's own progress */
    public PlayerAdvancements m_8960_() {
        return advancements;
    }
}
