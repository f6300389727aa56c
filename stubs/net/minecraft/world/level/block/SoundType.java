// Stand-in for Minecraft's SoundType: a block's volume and pitch (its sounds are never played here).
package net.minecraft.world.level.block;

public class SoundType {
    /** WOOL */
    public static final SoundType f_56745_ = new SoundType(1.0F, 1.0F);
    /** STONE */
    public static final SoundType f_56742_ = new SoundType(1.0F, 1.0F);
    /** WOOD */
    public static final SoundType f_56736_ = new SoundType(1.0F, 1.0F);
    /** METAL */
    public static final SoundType f_56743_ = new SoundType(1.0F, 1.5F);
    /** GLASS */
    public static final SoundType f_56744_ = new SoundType(1.0F, 1.0F);
    /** POWDER_SNOW */
    public static final SoundType f_154677_ = new SoundType(1.0F, 1.0F);
    /** CALCITE */
    public static final SoundType f_154660_ = new SoundType(1.0F, 1.0F);
    /** DECORATED_POT */
    public static final SoundType f_271215_ = new SoundType(1.0F, 1.0F);
    /** BONE_BLOCK */
    public static final SoundType f_56724_ = new SoundType(1.0F, 1.0F);
    /** NETHER_BRICKS */
    public static final SoundType f_56728_ = new SoundType(1.0F, 1.0F);

    /** volume */
    public final float f_56731_;
    /** pitch */
    public final float f_56732_;

    public SoundType(float volume, float pitch) {
        this.f_56731_ = volume;
        this.f_56732_ = pitch;
    }
}
