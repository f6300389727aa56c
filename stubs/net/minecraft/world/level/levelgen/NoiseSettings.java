// Stand-in for Minecraft's NoiseSettings: the generated height range and noise cell sizes.
package net.minecraft.world.level.levelgen;

public record NoiseSettings(int minY, int height, int noiseSizeHorizontal, int noiseSizeVertical) {

    /** create */
    public static NoiseSettings m_224525_(int minY, int height, int noiseSizeHorizontal, int noiseSizeVertical) {
        // Unlike Minecraft's create, which throws on heights out of range or off multiples of 16,
        // nothing is checked.
        return new NoiseSettings(minY, height, noiseSizeHorizontal, noiseSizeVertical);
    }
}
