/*
 * Renders a vertical, water-like column of textured rings at the vent of each loaded knock-up core
 * while it erupts, and a smaller boil of rings and discs while it charges, then adds particles and
 * a looping sound from a separate client tick handler. Both handlers walk the same client-side set
 * of loaded cores, skip any core flagged by m_58901_ or held by another level, and read its
 * eruption age, time left and charge against the level's game time. column and boil build their
 * shapes from bands, ring and disc, which all emit through vertex using the current pose. Started
 * roars are kept per core in a weak map, so a core gets a new sound only once the last one has
 * stopped, and the map and the core set are emptied when a client level unloads.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.blocks.KnockUpCoreBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws every loaded core's blast column, and its forming boil, from the core block entity, and
 * plays their particles and roar.
 */
@SuppressWarnings("null")
@Mod.EventBusSubscriber(modid = "inosky", value = Dist.CLIENT)
public final class KnockUpColumns {

    /**
     * Shared by every ring and disc; render builds a single translucent render type from it, so
     * all cores append to one buffer that is flushed once.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("inosky", "textures/entity/knock_up_stream.png");

    private KnockUpColumns() {
    }

    @SubscribeEvent
    public static void render(final RenderLevelStageEvent event) {
        // Other stages of the same event return at once, so the column is drawn once per frame,
        // after the translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        final Minecraft mc = Minecraft.m_91087_();
        final ClientLevel level = mc.f_91073_;
        if (level == null) return;
        // With no loaded cores there is nothing to draw, and no buffer is asked for.
        if (KnockUpCoreBlockEntity.loadedOnClient().isEmpty()) return;

        // Game time is read once as whole ticks; pt, the fraction of the next tick, is added below
        // so the rise and the turning stay smooth between ticks.
        final long now = level.m_46467_();
        final float pt = event.getPartialTick();
        final Vec3 cam = event.getCamera().m_90583_();
        final PoseStack pose = event.getPoseStack();
        final MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        final RenderType translucent = RenderType.m_110460_(TEXTURE, true);
        boolean drew = false;

        for (final KnockUpCoreBlockEntity core : KnockUpCoreBlockEntity.loadedOnClient()) {
            if (core.m_58901_() || core.m_58904_() != level) continue;
            // A negative age means no eruption is running; the boil is drawn instead while the
            // charge is above zero.
            final int age = core.eruptionAge(now);
            final float charge = core.charge(now);
            if (age < 0 && charge <= 0) continue; //nothing stands at this vent

            final Vec3 vent = core.vent();
            // The surface height relative to the vent: 0 on land, or 2.89 for a vent at y 60 under
            // water with sea level 63 (62.89 minus 60).
            final float floor = (float) (surfaceOf(level, vent) - vent.f_82480_);

            final VertexConsumer vc = buffers.m_6299_(translucent);
            // Pushed and popped for each core, so one core's translation does not carry over into
            // the next.
            pose.m_85836_();
            // Makes the vent the origin in camera-relative space; every shape below is built
            // around (0, 0, 0), with heights measured from the vent.
            pose.m_85837_(vent.f_82479_ - cam.f_82479_, vent.f_82480_ - cam.f_82480_, vent.f_82481_ - cam.f_82481_);
            if (age >= 0) {
                final float time = now + pt;
                // The cap is world height 320 measured from the vent; for example, a vent at y 64
                // gives 256. Adding pt to the age and subtracting it from the time left keeps both
                // the rise and the fade interpolated.
                column(pose, vc, floor, (float) (320.0 - vent.f_82480_),
                        age + pt, core.eruptionLeft(now) - pt, time);
            } else {
                boil(pose, vc, floor, charge, now + pt);
            }
            pose.m_85849_();
            drew = true;
        }

        // Flushes only when at least one core appended quads this frame.
        if (drew) buffers.m_109912_(translucent);
    }

    /**
     * The surface a column sits on: the sea level when the vent is in water, the vent itself
     * otherwise.
     */
    static double surfaceOf(final ClientLevel level, final Vec3 vent) {
        // Checks the fluid in the vent's own block.
        final boolean water = level.m_6425_(BlockPos.m_274446_(vent)).m_205070_(FluidTags.f_13131_);
        // In water the column sits 0.11 below sea level but never below the vent; for example, a
        // vent at y 40 with sea level 63 gives 62.89.
        return water ? Math.max(vent.f_82480_, level.m_5736_() - 0.11) : vent.f_82480_;
    }

    /**
     * One color of the eruption; fading scales only its alpha.
     */
    private record Tint(float r, float g, float b, float a) {

        /**
         * Scales alpha only, so a factor of 0 gives the same colour fully clear, which disc uses
         * for its rim.
         */
        Tint fade(final float k) {
            return new Tint(r, g, b, a * k);
        }

        /**
         * Mixes component by component, giving a at t 0 and b at t 1; t is not clamped here, and
         * bands passes a value in (0, 1].
         */
        static Tint mix(final Tint a, final Tint b, final float t) {
            return new Tint(Mth.m_14179_(t, a.r, b.r), Mth.m_14179_(t, a.g, b.g),
                    Mth.m_14179_(t, a.b, b.b), Mth.m_14179_(t, a.a, b.a));
        }
    }

    /**
     * Rings and discs have eight sides; disc steps two sides at a time, so an even count tiles the
     * circle exactly.
     */
    private static final int SIDES = 8;
    /**
     * u advances half a repeat per side, so one trip around a ring spans four texture repeats.
     */
    private static final float U_PER_SIDE = 0.5F;
    /**
     * Blocks of height per texture repeat along v.
     */
    private static final float V_BLOCKS = 16;
    /**
     * Scroll speed of the texture, in blocks per tick, passed to ring and disc as run.
     */
    private static final float RUN = 1.3F;
    /**
     * Growth of the column in blocks per tick; tick uses the same rate, so the particles stop
     * where the drawn column does.
     */
    private static final float RISE = 9.0F;
    /**
     * Ticks over which the column's alpha, and the roar's volume, fall off before the eruption
     * ends.
     */
    private static final float FADE = 40.0F;

    /**
     * The outer shell's tints, from the bottom up: blue, paler, white, then fully clear at the
     * cap.
     */
    private static final Tint DEEP = new Tint(0.62F, 0.80F, 1.00F, 0.78F);
    private static final Tint PALE = new Tint(0.88F, 0.95F, 1.00F, 0.78F);
    private static final Tint WHITE = new Tint(1.00F, 1.00F, 1.00F, 0.68F);
    private static final Tint HIGH = new Tint(1.00F, 1.00F, 1.00F, 0.55F);
    private static final Tint GONE = new Tint(1.00F, 1.00F, 1.00F, 0.0F);

    /**
     * One eruption: an outer shell and an inner heart, both climbing towards the cap, and a ring
     * with a disc where the column meets the surface.
     */
    private static void column(final PoseStack pose, final VertexConsumer vc, final float floor,
                               final float cap, final float age, final float left, final float time) {
        // The top climbs 9 blocks per tick until the cap; for example, age 10 gives 90.
        final float top = Math.min(cap, age * RISE);
        // Stays at 1 until the last 40 ticks, then falls linearly; 20 ticks left gives 0.5.
        final float fade = Mth.m_14036_(left / FADE, 0, 1);
        // Sits 70 below the cap but at least 30 above the surface; with floor 0, a cap of 256
        // gives 186 and a cap of 80 gives 30.
        final float mid = Math.max(floor + 30, cap - 70);
        // An angle in degrees, which ring and disc convert to radians, advancing 0.6 per tick.
        final float turn = time * 0.6F;

        // Outer shell: five heights make four bands, widest just above the surface and clear at
        // the cap, drawn from both sides.
        bands(pose, vc,
                new float[] {0, floor, floor + 30, mid, cap},
                new float[] {4.6F, 5.5F, 5.2F, 5.0F, 4.2F},
                new Tint[] {DEEP, PALE, WHITE, HIGH, GONE},
                top, fade, turn, time * RUN, true);

        // Inner heart: thinner, turning the other way at 0.7 times the speed and scrolling 1.4
        // times faster, drawn from outside only.
        bands(pose, vc,
                new float[] {0, floor, mid, cap},
                new float[] {2.8F, 3.4F, 3.1F, 2.4F},
                new Tint[] {DEEP.fade(1.25F), new Tint(0.96F, 0.99F, 1, 0.95F), new Tint(1, 1, 1, 0.80F), GONE},
                top, fade, -turn * 0.7F, time * RUN * 1.4F, false);

        // The ring and disc at the surface appear only once the column has climbed past it.
        if (top > floor) {
            // Pulses the radius between 0.95 and 1.05.
            final float breathe = 1 + 0.05F * Mth.m_14031_(time * 0.35F);
            // A skirt that narrows from 9.5 to 5.6 across at most 8 blocks above the surface (less
            // while the top is lower) and fades to clear at its upper edge.
            ring(pose, vc, 9.5F * breathe, floor, new Tint(1, 1, 1, 0.90F * fade), 5.6F,
                    Math.min(top, floor + 8), new Tint(1, 1, 1, 0), turn * 1.5F, time * RUN * 2.0F, true);
            disc(pose, vc, 11.0F * breathe, floor + 0.06F, new Tint(1, 1, 1, 0.55F * fade), turn, time * 0.2F);
        }
    }

    /**
     * The forming boil: a ring and two discs that grow with the charge and wobble over time.
     */
    private static void boil(final PoseStack pose, final VertexConsumer vc, final float floor,
                             final float charge, final float time) {
        // Two sine waves at unrelated speeds, so the wobble does not repeat in a plain way; wobble
        // stays between 0.89 and 1.11.
        final float wobble = 1 + 0.07F * Mth.m_14031_(time * 0.45F) + 0.04F * Mth.m_14031_(time * 1.3F);
        // Radius at the foot: 3 with no charge, 8 at charge 1, before the wobble.
        final float foot = (3.0F + 5.0F * charge) * wobble;
        // Radius at the crest: 1 with no charge, 3.6 at charge 1.
        final float crest = (1.0F + 2.6F * charge) * wobble;
        // Height above the surface: 0.5 plus a charge term that pulses between 70% and 100%, so at
        // charge 1 it ranges from 3.72 to 5.1.
        final float tall = 0.5F + 4.6F * charge * (0.85F + 0.15F * Mth.m_14031_(time * 0.6F));

        // Both edges grow more opaque as the charge grows; the foot is always 0.15 more opaque
        // than the crest.
        final Tint atFoot = new Tint(1, 1, 1, 0.50F + 0.35F * charge);
        final Tint atCrest = new Tint(1, 1, 1, 0.35F + 0.35F * charge);
        final float turn = time * 0.9F;
        // The cone from the wide foot up to the narrow crest.
        ring(pose, vc, foot, floor, atFoot, crest, floor + tall, atCrest, turn, time * 0.5F, true);
        // Caps the cone at its crest with the crest's tint.
        disc(pose, vc, crest, floor + tall, atCrest, turn, time * 0.1F);
        // A wider, fainter disc on the surface, turning the opposite way.
        disc(pose, vc, foot + 2.5F, floor + 0.06F, new Tint(1, 1, 1, 0.25F + 0.30F * charge), -turn, time * 0.15F);
    }

    /**
     * Draws one ring per band between consecutive heights, cut off at the column's current top and
     * faded by the given factor.
     */
    private static void bands(final PoseStack pose, final VertexConsumer vc, final float[] y,
                              final float[] r, final Tint[] tint, final float top, final float fade,
                              final float turn, final float run, final boolean doubleSided) {
        // Band b runs from y[b] to y[b+1], so n heights give n minus 1 bands; r and tint need at
        // least as many entries as y.
        for (int b = 0; b + 1 < y.length; b++) {
            final float y0 = y[b];
            final float y1 = y[b + 1];
            // Skips bands the top has not reached and empty or inverted ones, which keeps the
            // division below away from zero; with floor 0, the first band (0 to 0) is skipped.
            if (top <= y0 || y1 <= y0) continue;
            // How much of the band is filled; top 45 in band 30 to 70 gives 0.375, so the ring
            // stops at y 45 with radius and tint 37.5% of the way to the band's upper values.
            final float t = Math.min(1, (top - y0) / (y1 - y0));
            ring(pose, vc,
                    r[b], y0, tint[b].fade(fade),
                    Mth.m_14179_(t, r[b], r[b + 1]), Mth.m_14179_(t, y0, y1),
                    Tint.mix(tint[b], tint[b + 1], t).fade(fade), turn, run, doubleSided);
        }
    }

    /**
     * A vertical ring segment between two radii, its texture turning around it.
     */
    private static void ring(final PoseStack pose, final VertexConsumer vc, final float nearR,
                             final float nearY, final Tint nearTint, final float topR,
                             final float topY, final Tint topTint, final float twist,
                             final float run, final boolean doubleSided) {
        final Matrix4f mat = pose.m_85850_().m_252922_();
        final Matrix3f nor = pose.m_85850_().m_252943_();
        // v comes from height, so stacked bands that share a height meet without a seam, and run
        // scrolls the texture; run 13 from y 0 to 16 gives va 0.8125 and vb -0.1875, one full
        // repeat.
        final float va = (run - nearY) / V_BLOCKS;
        final float vb = (run - topY) / V_BLOCKS;
        // The twist arrives in degrees.
        final float tw = twist * (float) (Math.PI / 180.0);

        for (int s = 0; s < SIDES; s++) {
            // The two edges of side s, 45 degrees apart and rotated by the twist.
            final float a0 = tw + (float) (Math.PI * 2) * s / SIDES;
            final float a1 = tw + (float) (Math.PI * 2) * (s + 1) / SIDES;
            final float c0 = Mth.m_14089_(a0);
            final float s0 = Mth.m_14031_(a0);
            final float c1 = Mth.m_14089_(a1);
            final float s1 = Mth.m_14031_(a1);
            final float u0 = U_PER_SIDE * s;
            final float u1 = U_PER_SIDE * (s + 1);

            // Wound near, top, top, near around the side.
            vertex(vc, mat, nor, c0 * nearR, nearY, s0 * nearR, nearTint, u0, va);
            vertex(vc, mat, nor, c0 * topR, topY, s0 * topR, topTint, u0, vb);
            vertex(vc, mat, nor, c1 * topR, topY, s1 * topR, topTint, u1, vb);
            vertex(vc, mat, nor, c1 * nearR, nearY, s1 * nearR, nearTint, u1, va);

            // A double-sided ring draws each quad twice, once in each winding, so it also shows from
            // inside.
            if (doubleSided) {
                //the same quad wound the other way, so the ring also shows from inside
                vertex(vc, mat, nor, c1 * nearR, nearY, s1 * nearR, nearTint, u1, va);
                vertex(vc, mat, nor, c1 * topR, topY, s1 * topR, topTint, u1, vb);
                vertex(vc, mat, nor, c0 * topR, topY, s0 * topR, topTint, u0, vb);
                vertex(vc, mat, nor, c0 * nearR, nearY, s0 * nearR, nearTint, u0, va);
            }
        }
    }

    /**
     * A flat disc fading out towards its rim, drawn for both faces.
     */
    private static void disc(final PoseStack pose, final VertexConsumer vc, final float r,
                             final float y, final Tint center, final float twist, final float run) {
        final Matrix4f mat = pose.m_85850_().m_252922_();
        final Matrix3f nor = pose.m_85850_().m_252943_();
        // The same colour with zero alpha, so each wedge fades from the centre to the rim.
        final Tint edge = center.fade(0.0F);
        final float tw = twist * (float) (Math.PI / 180.0);

        // Each step draws two sides as one quad: the centre plus three rim points, so four steps
        // cover the octagon.
        for (int s = 0; s < SIDES; s += 2) {
            final float a = tw + (float) (Math.PI * 2) * s / SIDES;
            final float b = tw + (float) (Math.PI * 2) * (s + 1) / SIDES;
            final float c = tw + (float) (Math.PI * 2) * (s + 2) / SIDES;
            final float ax = Mth.m_14089_(a) * r;
            final float az = Mth.m_14031_(a) * r;
            final float bx = Mth.m_14089_(b) * r;
            final float bz = Mth.m_14031_(b) * r;
            final float cx = Mth.m_14089_(c) * r;
            final float cz = Mth.m_14031_(c) * r;
            // The disc texture is laid at one repeat per 16 blocks, and moved by run on both
            // axes.
            final float scale = 1.0F / 16;

            // The second pass swaps the first and last rim points, which reverses the winding so
            // the disc shows from below as well.
            for (int face = 0; face < 2; face++) {
                final boolean up = face == 0;
                // The centre's uv is just the scroll offset; rim uvs add their position at one
                // repeat per 16 blocks.
                vertex(vc, mat, nor, 0, y, 0, center, run, run);
                vertex(vc, mat, nor, up ? cx : ax, y, up ? cz : az, edge,
                        (up ? cx : ax) * scale + run, (up ? cz : az) * scale + run);
                vertex(vc, mat, nor, bx, y, bz, edge, bx * scale + run, bz * scale + run);
                vertex(vc, mat, nor, up ? ax : cx, y, up ? az : cz, edge,
                        (up ? ax : cx) * scale + run, (up ? az : cz) * scale + run);
            }
        }
    }

    /**
     * Sends the position through the pose matrix, clamps alpha to 0..1, and gives every face a
     * fixed overlay, a fixed light value and an upward normal.
     */
    private static void vertex(final VertexConsumer vc, final Matrix4f mat, final Matrix3f nor,
                               final float x, final float y, final float z, final Tint tint,
                               final float u, final float v) {
        vc.m_252986_(mat, x, y, z).m_85950_(tint.r, tint.g, tint.b, Mth.m_14036_(tint.a, 0, 1))
                .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                .m_252939_(nor, 0, 1, 0).m_5752_();
    }

    // --- Particles ----------------------------------------------------------------------------------------------

    private static final double SPRAY_REACH = 128;
    /**
     * Horizontal reach for starting a roar, shorter than the 128 used for particles.
     */
    private static final double ROAR_REACH = 112;
    private static final float ROAR_VOLUME = 6.0F;

    /**
     * The roar started for each erupting core, with weak keys.
     */
    private static final Map<KnockUpCoreBlockEntity, Roar> ROARS = new WeakHashMap<>();

    @SubscribeEvent
    public static void tick(final TickEvent.ClientTickEvent event) {
        // Runs once per client tick, at the end phase.
        if (event.phase != TickEvent.Phase.END) return;
        final Minecraft mc = Minecraft.m_91087_();
        final ClientLevel level = mc.f_91073_;
        // Adds nothing while the game is paused or no level is loaded.
        if (level == null || mc.m_91104_()) return;
        if (KnockUpCoreBlockEntity.loadedOnClient().isEmpty()) return;

        final long now = level.m_46467_();
        final Vec3 cam = mc.f_91063_.m_109153_().m_90583_();

        for (final KnockUpCoreBlockEntity core : KnockUpCoreBlockEntity.loadedOnClient()) {
            if (core.m_58901_() || core.m_58904_() != level) continue;
            final Vec3 vent = core.vent();
            // Horizontal distance only, so the camera's height does not matter; beyond 128 a core
            // gets neither particles nor a roar.
            final double dist = Math.hypot(vent.f_82479_ - cam.f_82479_, vent.f_82481_ - cam.f_82481_);
            if (dist > SPRAY_REACH) continue;

            final int age = core.eruptionAge(now);
            final double floor = surfaceOf(level, vent);
            if (age >= 0) {
                // The same top as the drawn column, in world height: the vent's y plus 9 per tick
                // of age, capped at 320.
                spray(level, vent, floor, Math.min(320.0, vent.f_82480_ + age * RISE), cam, dist);
                if (dist <= ROAR_REACH) roar(mc, core, vent, floor);
            } else {
                final float charge = core.charge(now);
                if (charge > 0) bubble(level, vent, floor, charge, dist);
            }
        }
    }

    /**
     * The blast's particles around the column, from the surface up to wherever the column reaches
     * <em>right now</em>.
     */
    private static void spray(final ClientLevel level, final Vec3 vent, final double floor,
                              final double top, final Vec3 cam, final double dist) {
        final RandomSource rng = level.f_46441_;
        // Fewer particles farther away: 14 within 40 blocks, 7 within 90, otherwise 3.
        final int batch = dist < 40 ? 14 : dist < 90 ? 7 : 3;
        for (int i = 0; i < batch; i++) {
            final double a = rng.m_188500_() * Math.PI * 2;
            // Spread between 4.8 and 7.2 from the vent, around the outer shell's radius.
            final double r = 4.8 + rng.m_188500_() * 2.4;
            final double x = vent.f_82479_ + Math.cos(a) * r;
            final double z = vent.f_82481_ + Math.sin(a) * r;

            // About half go just above the surface, and the rest go near the camera's height.
            if (rng.m_188499_()) {
                //just above the surface
                final double y = floor + rng.m_188500_() * 10;
                // Keeps early particles from showing above a column that has not risen that far.
                if (y > top) continue;
                level.m_6493_(ParticleTypes.f_123796_, true, x, y, z,
                        Math.cos(a) * 0.07, 0.3 + rng.m_188500_() * 0.35, Math.sin(a) * 0.07);
            } else {
                //around the camera's height, clamped into the column
                final double y = Mth.m_14008_(cam.f_82480_ + (rng.m_188500_() - 0.5) * 50, vent.f_82480_, top);
                if (y > top) continue;
                // Only a vent in water can reach this branch, since on land floor equals the vent
                // height; points more than half a block under the surface get the other particle
                // type, moving straight up.
                if (y < floor - 0.5) {
                    level.m_6493_(ParticleTypes.f_123774_, true, x, y, z, 0, 0.3, 0);
                } else {
                    level.m_6493_(ParticleTypes.f_123796_, true, x, y, z,
                            Math.cos(a) * 0.07, 0.3 + rng.m_188500_() * 0.35, Math.sin(a) * 0.07);
                }
            }
        }
        //a ring of particles on the surface around the column
        if (top > floor) {
            // batch / 2 + 1 gives 8, 4 or 2 still particles, between 5 and 10 blocks from the
            // vent.
            for (int i = 0; i < batch / 2 + 1; i++) {
                final double a = rng.m_188500_() * Math.PI * 2;
                final double r = 5 + rng.m_188500_() * 5;
                level.m_6493_(ParticleTypes.f_123769_, true,
                        vent.f_82479_ + Math.cos(a) * r, floor + 0.2, vent.f_82481_ + Math.sin(a) * r, 0, 0, 0);
            }
        }
    }

    /**
     * The boil's particles around the vent, more of them as the charge grows and the closer the
     * camera is.
     */
    private static void bubble(final ClientLevel level, final Vec3 vent, final double floor,
                               final float charge, final double dist) {
        final RandomSource rng = level.f_46441_;
        // True only when surfaceOf raised the floor above the vent.
        final boolean water = floor > vent.f_82480_;
        // For example, charge 0.5 within 48 blocks gives (int) 5.5 = 5, and farther out gives
        // (int) 2.5 = 2.
        final int batch = (int) ((dist < 48 ? 2 : 1) + charge * (dist < 48 ? 7 : 3));
        for (int i = 0; i < batch; i++) {
            final double a = rng.m_188500_() * Math.PI * 2;
            // The square root spreads points evenly over the disc's area rather than bunching them
            // at the centre; the outer radius matches the boil ring's foot before the wobble.
            final double r = Math.sqrt(rng.m_188500_()) * (3.0 + 5.0 * charge);
            final double x = vent.f_82479_ + Math.cos(a) * r;
            final double z = vent.f_82481_ + Math.sin(a) * r;

            // Under water, about half rise slowly from heights that grow with the charge; the rest
            // sit on the surface.
            if (water && rng.m_188499_()) {
                //slowly rising in the water
                level.m_6493_(ParticleTypes.f_123772_, true, x, floor + 0.1 + rng.m_188500_() * 4 * charge, z,
                        0, 0.02, 0);
            } else {
                level.m_6493_(water ? ParticleTypes.f_123769_ : ParticleTypes.f_123796_,
                        true, x, floor + 0.2, z, 0, water ? 0 : 0.08, 0);
            }
        }
    }

    private static void roar(final Minecraft mc, final KnockUpCoreBlockEntity core, final Vec3 vent, final double floor) {
        final Roar live = ROARS.get(core);
        // Keeps the current sound while it has not stopped and the sound manager still has it
        // active; otherwise a new one replaces the map entry.
        if (live != null && !live.m_7801_() && mc.m_91106_().m_120403_(live)) return;
        // Placed 2 blocks above the surface at the vent, and it stays there.
        final Roar roar = new Roar(core, vent.f_82479_, floor + 2, vent.f_82481_);
        ROARS.put(core, roar);
        mc.m_91106_().m_120367_(roar);
    }

    /**
     * Whether the roar started for this core is still playing.
     */
    public static boolean roaring(final KnockUpCoreBlockEntity core) {
        // The same test roar uses to decide whether to keep a sound.
        final Roar roar = ROARS.get(core);
        return roar != null && !roar.m_7801_()
                && Minecraft.m_91087_().m_91106_().m_120403_(roar);
    }

    @SubscribeEvent
    public static void unload(final LevelEvent.Unload event) {
        // Only a client-side unload clears; both collections hold cores from the level being left.
        if (!event.getLevel().m_5776_()) return;
        KnockUpCoreBlockEntity.loadedOnClient().clear();
        ROARS.clear();
    }

    /**
     * The looping roar of an eruption, quieting as the column fades and stopping when it ends.
     */
    private static final class Roar extends AbstractTickableSoundInstance {

        /**
         * Read on every sound tick to follow the eruption this roar belongs to.
         */
        private final KnockUpCoreBlockEntity core;

        Roar(final KnockUpCoreBlockEntity core, final double x, final double y, final double z) {
            super(SoundEvents.f_11886_, SoundSource.AMBIENT, SoundInstance.m_235150_());
            this.core = core;
            // Loops with no delay between repeats, starts at full roar volume and plays at pitch
            // 0.55.
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = ROAR_VOLUME;
            this.f_119574_ = 0.55F;
            this.f_119575_ = x;
            this.f_119576_ = y;
            this.f_119577_ = z;
        }

        @Override
        public void m_7788_() {
            final ClientLevel level = Minecraft.m_91087_().f_91073_;
            // Stops when there is no level, when the core's m_58901_ check holds, or when the core
            // belongs to another level.
            if (level == null || core.m_58901_() || core.m_58904_() != level) {
                m_119609_();
                return;
            }
            final int left = core.eruptionLeft(level.m_46467_());
            // While the eruption runs, the volume follows the column's fade but never drops below
            // 15%; 10 ticks left gives 0.25 of 6, which is 1.5.
            if (core.eruptionAge(level.m_46467_()) < 0) m_119609_(); //the eruption is over
            else f_119573_ = ROAR_VOLUME * Mth.m_14036_(left / FADE, 0.15F, 1.0F);
        }
    }
}
