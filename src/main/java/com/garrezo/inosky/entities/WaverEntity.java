/*
 * A boat that carries players standing rather than seated, climbs one-block steps and is pushed by
 * its own thrust. The input hook records whether forward alone is held, and each update adds
 * THRUST along the facing while paddling. On the client, paddling also leaves a wake behind the
 * boat. Friction is raised over cloud-tagged blocks, and falls deal ordinary damage.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.datagen.SkyBlockTags;
import com.garrezo.inosky.init.SkyEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class WaverEntity extends Boat {

	/** Speed added per tick while the rider paddles forwards. */
	public static final double THRUST = 0.035D;
	/** Lowest ground friction the waver has while resting on cloud blocks. */
	public static final float CLOUD_GLIDE = 0.9F;

	/** Height of the riding surface above the boat's origin. */
	public static final double DECK = 0.45D;

	/** Whether the waver is being paddled forwards this tick. */
	private boolean forward;

	public WaverEntity(EntityType<? extends WaverEntity> type, Level level) {
		super(type, level);
	}

	/**
	 * Also sets f_19854_, f_19855_ and f_19856_ to the same coordinates, so they start at the
	 * spawn point instead of their defaults.
	 */
	public WaverEntity(Level level, double x, double y, double z) {
		this(SkyEntities.WAVER.get(), level);
		this.m_6034_(x, y, z);
		this.f_19854_ = x;
		this.f_19855_ = y;
		this.f_19856_ = z;
	}

	@Override
	public Item m_38369_() {
		return SkyEntities.WAVER_ITEM.get();
	}

	@Override
	protected int m_213801_() {
		return 1;
	}

	@Override
	protected boolean m_7310_(Entity passenger) {
		return passenger instanceof Player && super.m_7310_(passenger);
	}

	@Override
	public double m_6048_() {
		return 0.8D;
	}

	@Override
	public boolean shouldRiderSit() {
		return false;
	}

	@Override
	public void m_38342_(boolean left, boolean right, boolean up, boolean down) {
		super.m_38342_(left, right, up, down);
		// Holding up and down together cancels out, so forward is false.
		this.forward = up && !down;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		boolean paddling = this.m_20160_() && this.forward && (this.m_20096_() || this.isInFluidType());
		if (paddling && this.m_6109_()) {
			// Converts degrees to radians; at yaw 90 the push is -sin·THRUST = -0.035 on x and 0
			// on z.
			float yaw = this.m_146908_() * 0.017453292F;
			this.m_20256_(this.m_20184_().m_82520_(
					-Mth.m_14031_(yaw) * THRUST,
					0.0D,
					Mth.m_14089_(yaw) * THRUST));
		}

		// Wake trail behind the waver while paddling.
		if (paddling && this.m_9236_().f_46443_) {
			Vec3 behind = Vec3.m_82498_(0.0F, this.m_146908_()).m_82490_(-0.9D);
			this.m_9236_().m_7106_(ParticleTypes.f_123796_,
					this.m_20185_() + behind.f_82479_, this.m_20186_() + DECK + 0.1D, this.m_20189_() + behind.f_82481_,
					behind.f_82479_ * 0.1D, 0.02D, behind.f_82481_ * 0.1D);
		}
	}

	@Override
	public float getStepHeight() {
		return 1.0F;
	}

	@Override
	public float m_38377_() {
		float land = super.m_38377_();
		// Only nonzero friction below CLOUD_GLIDE is raised: 0.6 on a cloud becomes 0.9, while
		// 0.98 is kept.
		if (land > 0.0F && land < CLOUD_GLIDE && onCloud()) {
			// Clouds are at least as slippery as CLOUD_GLIDE.
			return CLOUD_GLIDE;
		}
		return land;
	}

	private boolean onCloud() {
		// Samples the block 0.05 below the bottom of the bounding box, under its centre.
		BlockPos under = BlockPos.m_274561_(this.m_20185_(), this.m_20191_().f_82289_ - 0.05D, this.m_20189_());
		return this.m_9236_().m_8055_(under).m_204336_(SkyBlockTags.CLOUDS);
	}

	/** Ordinary fall damage; the waver never breaks apart on landing. */
	@Override
	protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
		if (this.m_20159_()) {
			return;
		}
		if (onGround) {
			// Falls of more than 3 blocks hurt unless the boat is in fluid, and the distance is
			// reset on every landing.
			if (this.f_19789_ > 3.0F && !this.isInFluidType()) {
				this.m_142535_(this.f_19789_, 1.0F, this.m_269291_().m_268989_());
			}
			this.m_183634_();
		} else if (y < 0.0D && !this.isInFluidType()) {
			// Downward motion has a negative y, so y = -0.5 adds 0.5 to the fall distance.
			this.f_19789_ -= (float) y;
		}
	}
}
