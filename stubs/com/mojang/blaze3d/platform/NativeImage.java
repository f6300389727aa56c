// Stand-in for Minecraft's NativeImage: an image that keeps its ABGR pixels in memory.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /** The clear flag is moot here: the pixels always start at 0. */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** getWidth */
    public int m_84982_() {
        return this.width;
    }

    /** getHeight */
    public int m_85084_() {
        return this.height;
    }

    /** getPixelRGBA: the pixel as ABGR, red in the low byte. */
    public int m_84985_(int x, int y) {
        return this.pixels[index(x, y)];
    }

    /** setPixelRGBA: the pixel as ABGR, red in the low byte. */
    public void m_84988_(int x, int y, int abgr) {
        this.pixels[index(x, y)] = abgr;
    }

    private int index(int x, int y) {
        if (this.pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        if (x < 0 || y < 0 || x >= this.width || y >= this.height) {
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)",
                    x, y, this.width, this.height));
        }
        return y * this.width + x;
    }

    @Override
    public void close() {
        this.pixels = null;
    }
}
