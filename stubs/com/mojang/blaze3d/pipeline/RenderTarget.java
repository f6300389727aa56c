// Stand-in for Minecraft's RenderTarget: a frame of the given size that keeps its ABGR pixels.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;
    /** The drawn frame, row by row, as ABGR; what a screenshot reads. */
    public final int[] pixels;

    public RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
        this.pixels = new int[width * height];
    }
}
