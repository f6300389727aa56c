// Stand-in for Minecraft's DynamicTexture: a texture made from an image it keeps.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import org.jetbrains.annotations.Nullable;

public class DynamicTexture extends AbstractTexture {
    @Nullable
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    /** getPixels */
    @Nullable
    public NativeImage m_117991_() {
        return this.pixels;
    }

    @Override
    public void close() {
        if (this.pixels != null) {
            this.pixels.close();
            this.pixels = null;
        }
    }
}
