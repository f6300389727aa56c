/*
 * Sets up the cloud fluid as a Forge FluidType plus the Fluid built by CloudFluid, both under the
 * id "cloud" in separate registers. The type's properties stop drowning, allow boats, apply a zero
 * fall-distance modifier, mark the fluid as water for pathfinding and give no light. Its
 * initializeClient hook routes through client(), which supplies one texture, no tint, a fixed pale
 * fog colour and a fixed fog range. state() returns a FluidState from the registered fluid.
 */
package com.garrezo.inosky.init;

import com.garrezo.inosky.fluids.CloudFluid;
import com.garrezo.inosky.util.SkyRegistry;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Consumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

public final class SkyFluids {
    /**
     * Called only from the type's initializeClient, so the client extension and its RenderSystem
     * calls are built when the client asks for them; each call hands the consumer a new anonymous
     * instance.
     */
    private static void client(Consumer<IClientFluidTypeExtensions> consumer) {
        consumer.accept(new IClientFluidTypeExtensions() {
            // A single sea_cloud sprite serves both still and flowing textures, so the fluid looks
            // the same settled or moving.
            private final ResourceLocation sprite = new ResourceLocation("inosky", "block/sea_cloud");
            @Override public ResourceLocation getStillTexture() { return sprite; }
            @Override public ResourceLocation getFlowingTexture() { return sprite; }
            // 0xFFFFFFFF is opaque white in ARGB, so the sprite is drawn with its own colours and
            // no tint.
            @Override public int getTintColor() { return 0xFFFFFFFF; }
            @Override @NotNull
            public Vector3f modifyFogColor(Camera camera, float partial, ClientLevel level, int renderDistance, float darken, Vector3f color) {
                // Ignores the incoming colour and returns fixed RGB components in the 0 to 1
                // range, so fog inside the fluid is always this pale blue.
                return new Vector3f(0.86f, 0.91f, 0.99f);
            }
            @Override
            public void modifyFogRender(Camera camera, FogRenderer.FogMode mode, float renderDistance, float partial, float start, float end, FogShape shape) {
                // Replaces the start and end the caller computed with fixed distances of 4 and 44
                // blocks, whatever the render distance; the fog shape is left untouched.
                RenderSystem.setShaderFogStart(4f);
                RenderSystem.setShaderFogEnd(44f);
            }
        });
    }

    /**
     * The anonymous subclass exists to override initializeClient; every other behaviour comes from
     * the properties set here.
     */
    public static final RegistryObject<FluidType> CLOUD_TYPE =
            SkyRegistry.FLUID_TYPES.register("cloud", () -> new FluidType(FluidType.Properties.create()
                    .canDrown(false)
                    .supportsBoating(true)
                    .fallDistanceModifier(0)
                    .pathType(BlockPathTypes.WATER)
                    .lightLevel(0)) {
                @Override
                public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                    SkyFluids.client(consumer);
                }
            });

    /**
     * Shares the "cloud" id with CLOUD_TYPE, which is allowed because the two entries live in
     * different registers.
     */
    public static final RegistryObject<Fluid> CLOUD =
            SkyRegistry.FLUIDS.register("cloud", CloudFluid::new);

    private SkyFluids() {}

    /**
     * Empty: calling it loads the class, which runs the static initializers that queue both
     * entries.
     */
    public static void init() {}

    /**
     * CLOUD.get() only resolves after the fluid registry has fired, so calling this during early
     * setup fails.
     */
    public static FluidState state() {
        return CLOUD.get().m_76145_();
    }
}
