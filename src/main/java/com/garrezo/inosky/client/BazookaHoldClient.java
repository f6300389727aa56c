/*
 * Gives a non-player living entity a crossbow-style arm pose for one draw when the item from its
 * m_21205_ matches BURN_BAZOOKA, and only if its renderer's m_7200_ is a HumanoidModel. The Pre
 * handler saves both pose fields and changes one of them. The Post handler writes both back and
 * clears the saved state. The two handlers share the static fields, so each Pre must be matched by
 * its Post before the next entity is drawn.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.init.SkyWeapons;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "inosky", value = Dist.CLIENT)
public final class BazookaHoldClient {

    /**
     * Holds the model's poses captured in the Pre handler. A non-null savedRight marks a restore
     * that is still pending.
     */
    private static HumanoidModel.ArmPose savedRight;
    private static HumanoidModel.ArmPose savedLeft;

    private BazookaHoldClient() {}

    @SubscribeEvent
    public static void bazookaHoldBefore(RenderLivingEvent.Pre<?, ?> event) {
        // Players are left alone.
        if (event.getEntity() instanceof Player) return;
        if (!(event.getRenderer().m_7200_() instanceof HumanoidModel<?> model)) return;
        if (!event.getEntity().m_21205_().m_150930_(SkyWeapons.BURN_BAZOOKA.get())) return;

        savedRight = model.f_102816_;
        savedLeft = model.f_102815_;
        // The side from m_5737_ picks which field gets CROSSBOW_HOLD, and the other field keeps
        // its current pose.
        if (event.getEntity().m_5737_() == HumanoidArm.RIGHT) {
            model.f_102816_ = HumanoidModel.ArmPose.CROSSBOW_HOLD;
        } else {
            model.f_102815_ = HumanoidModel.ArmPose.CROSSBOW_HOLD;
        }
    }

    @SubscribeEvent
    public static void bazookaHoldAfter(RenderLivingEvent.Post<?, ?> event) {
        // Null means the Pre handler changed nothing for this draw, so there is nothing to write
        // back.
        if (savedRight == null) return;
        if (!(event.getRenderer().m_7200_() instanceof HumanoidModel<?> model)) return;
        model.f_102816_ = savedRight;
        model.f_102815_ = savedLeft;
        // Clearing both fields stops later Post events for other entities from writing stale poses
        // onto their models.
        savedRight = null;
        savedLeft = null;
    }
}
