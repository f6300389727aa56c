// Stand-in for the client of a single-player game: the client half the stand-in host joins to its server for one player.
package net.minecraftforge.fml.loading;

import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * A single-player game in the booted host: while a client is joined the game runs as a client
 * ({@link FMLEnvironment#dist} CLIENT, the mod's client subscribers registered), the client has
 * a level and a player of its own mirroring the server player's, and the channels carry the
 * client's messages as that player's. {@link #leave()} logs the client out and the game runs as
 * the boot left it.
 */
public final class StandInClient {
    @Nullable
    private static ServerPlayer joined;
    private static Dist before;

    private StandInClient() {
    }

    /** Joins the client for the player, to the player's level; returns the client. */
    public static synchronized Minecraft join(ServerPlayer player) {
        if (joined != null) leave();
        StandInHost.subscribe(Dist.CLIENT);
        before = FMLEnvironment.dist;
        FMLEnvironment.dist = Dist.CLIENT;
        joined = player;
        for (SimpleChannel channel : NetworkRegistry.channels().values()) channel.setClientPlayer(player);
        Minecraft client = Minecraft.m_91087_();
        ServerLevel level = player.m_284548_();
        client.f_91073_ = new Level(level);
        client.f_91074_ = new Player(client.f_91073_, player);
        sync();
        return client;
    }

    /** Brings the client's player up to its server player: place and inventory, as the server's updates do. */
    public static void sync() {
        // Copies only when called; a real client gets these from the server's packets whenever
        // they change.
        if (joined == null) throw new IllegalStateException("No client joined");
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        local.m_7678_(joined.m_20185_(), joined.m_20186_(), joined.m_20189_(), joined.m_146908_(), joined.m_146909_());
        Inventory from = joined.m_150109_();
        Inventory to = local.m_150109_();
        for (int slot = 0; slot < from.m_6643_(); slot++) to.m_6836_(slot, from.m_8020_(slot).m_41777_());
        to.f_35977_ = from.f_35977_;
        // mineminenomi keeps a player's stats in step on its client: doriki and purses.
        xyz.pixelatedw.mineminenomi.data.entity.stats.IEntityStats mine =
                xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability.get(joined).orElseThrow();
        xyz.pixelatedw.mineminenomi.data.entity.stats.IEntityStats shown =
                xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability.get(local).orElseThrow();
        shown.setDoriki(mine.getDoriki());
        shown.setExtol(mine.getExtol());
        shown.setBelly(mine.getBelly());
    }

    /**
     * The client's copy of an entity of the joined player's level, as the server's add-entity
     * packet and entity data make it: same type, id, uuid, place and state, in the client level;
     * made once.
     */
    public static <T extends net.minecraft.world.entity.Entity> T seen(T entity) {
        if (joined == null) throw new IllegalStateException("No client joined");
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        net.minecraft.world.entity.Entity known = level.m_6815_(entity.m_19879_());
        @SuppressWarnings("unchecked")
        T copy = known != null ? (T) known : (T) entity.m_6095_().m_20615_(level);
        // An existing copy is returned as it is; a real client keeps it updated from the server's
        // entity data packets.
        if (known == null) {
            copy.m_20234_(entity.m_19879_());
            copy.m_20258_(entity.m_20240_(new net.minecraft.nbt.CompoundTag()));
            level.m_7967_(copy);
        }
        return copy;
    }

    /**
     * Draws a frame as the game renderer does: the level's stages (the stand-in draws nothing of
     * them but posts their events), then the open screen.
     */
    public static void frame(float partialTick) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ != null) {
            PoseStack pose = new PoseStack();
            // Only these two stages are posted; the game's renderer posts its other stages, such
            // as sky and solid blocks, too.
            for (RenderLevelStageEvent.Stage stage : new RenderLevelStageEvent.Stage[] {
                    RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, RenderLevelStageEvent.Stage.AFTER_LEVEL}) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, partialTick,
                        client.f_91063_.m_109153_()));
            }
        }
        if (client.f_91080_ != null) {
            client.f_91080_.m_88315_(new GuiGraphics(client, client.m_91269_().m_110104_()), 0, 0, partialTick);
        }
    }

    /**
     * Logs the client out: the logout event, no screen, level or player, the client subscribers
     * gone, and the game as the boot left it.
     */
    public static synchronized void leave() {
        if (joined == null) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        Minecraft client = Minecraft.m_91087_();
        client.m_91152_(null);
        client.f_91074_ = null;
        client.f_91073_ = null;
        for (SimpleChannel channel : NetworkRegistry.channels().values()) channel.setClientPlayer(null);
        StandInHost.unsubscribe(Dist.CLIENT);
        FMLEnvironment.dist = before;
        joined = null;
    }

    /** The client's copy of the server level: the same dimension, time and heights, on the client side. */
    private static final class Level extends ClientLevel {
        /**
         * Stays empty; a real client fills its recipes from the server's recipe packet.
         */
        private final RecipeManager recipes = new RecipeManager();
        private final ServerLevel server;

        Level(ServerLevel server) {
            super(server.m_6106_(), server.m_46472_(), server.m_7328_(), server.m_141937_(), server.m_141928_());
            this.server = server;
        }

        /** registryAccess: the registries the server sends at login */
        @Override
        public net.minecraft.core.RegistryAccess m_9598_() {
            return server.m_9598_();
        }

        /** getBiome: the biomes the server sends with each chunk */
        @Override
        public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_204166_(net.minecraft.core.BlockPos pos) {
            return server.m_204166_(pos);
        }

        @Override
        public RecipeManager m_7465_() {
            return recipes;
        }

        /** getServer: a client level has none */
        @Override
        @Nullable
        public net.minecraft.server.MinecraftServer m_7654_() {
            return null;
        }
    }

    /** The client's own player, with its server player's profile and game mode. */
    private static final class Player extends LocalPlayer {
        private final ServerPlayer server;

        Player(ClientLevel level, ServerPlayer server) {
            super(level, server.m_36316_());
            this.server = server;
        }

        @Override
        public boolean m_5833_() {
            return server.m_5833_();
        }

        @Override
        public boolean m_7500_() {
            return server.m_7500_();
        }
    }
}
