// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod shows. Particles are never read
// back, so each is known by its SRG name only.
package net.minecraft.core.particles;

/**
 * These types are plain objects, not registered in any particle registry as Minecraft's are. The
 * overrideLimiter flag passed to each is dropped by this stub's ParticleType constructor, whereas
 * Minecraft keeps it for getOverrideLimiter.
 */
public class ParticleTypes {
    /** DUST */
    public static final ParticleType<DustParticleOptions> f_123811_ = new ParticleType<>(false) {
    };
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123747_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123748_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123753_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123758_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123759_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123766_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123769_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123772_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123774_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123790_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123796_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123804_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123812_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123813_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175821_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175830_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_276452_ = new SimpleParticleType(false);

    private ParticleTypes() {
    }
}
