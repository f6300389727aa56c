// Stand-in for Minecraft's Minecraft: the client, holding its level, player, screen and helpers.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    /** level */
    @Nullable
    public ClientLevel f_91073_;
    /** player */
    @Nullable
    public LocalPlayer f_91074_;
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    /** font */
    public final Font f_91062_ = new Font();
    /** screen */
    @Nullable
    public Screen f_91080_;

    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();

    /** getInstance: the one client, made on first use. */
    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** setScreen: the old screen is told it is removed, the new one is laid out at the window size. */
    public void m_91152_(@Nullable Screen screen) {
        if (this.f_91080_ != null) {
            this.f_91080_.m_7861_();
        }
        this.f_91080_ = screen;
        if (screen != null) {
            // The layout size here is the render target's pixel size; Minecraft uses the window's
            // GUI-scaled width and height.
            screen.m_6575_(this, this.mainRenderTarget.f_83915_, this.mainRenderTarget.f_83916_);
        }
    }

    /** tick: the client tick's events, and between them the level's entities tick */
    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (this.f_91073_ != null) {
            this.f_91073_.m_104804_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** isPaused: a pausing screen is open. */
    public boolean m_91104_() {
        // Any pausing screen pauses here; Minecraft also needs a singleplayer server that is not
        // published.
        return this.f_91080_ != null && this.f_91080_.m_7043_();
    }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() {
        return this.mainRenderTarget;
    }

    /** getEntityModels */
    public EntityModelSet m_167973_() {
        return this.entityModels;
    }

    /** getBlockEntityRenderDispatcher */
    public BlockEntityRenderDispatcher m_167982_() {
        return this.blockEntityRenderDispatcher;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return this.textureManager;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return this.renderBuffers;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return this.soundManager;
    }
}
