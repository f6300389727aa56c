// Stand-in for Minecraft's LivingEntityRenderer: runs the render events, model and layers; draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M>,
        com.garrezo.inosky.mixins.LivingEntityRendererAccessor {
    /** model */
    protected M f_115290_;
    /** layers */
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    /** Mixin's part for the mod's accessor: the live {@code layers} list. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<RenderLayer<?, ?>> inosky$layers() {
        return (List) this.f_115291_;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return this.f_115291_.add(layer);
    }

    /** getModel */
    @Override
    public M m_7200_() {
        return this.f_115290_;
    }

    /**
     * render: posts the Forge render events and, unless the first is canceled, poses the model
     * and runs each layer in order, as the game does; the stand-in buffers keep no vertex.
     */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, pose, buffers, light))) {
            return;
        }
        pose.m_85836_();
        float age = entity.f_19797_ + partialTick;
        m_7523_(entity, pose, age, yaw, partialTick);
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, pose, partialTick);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        // Limb swing, head yaw and pitch stay 0; Minecraft passes the entity's values.
        this.f_115290_.m_6839_(entity, 0.0F, 0.0F, partialTick);
        this.f_115290_.m_6973_(entity, 0.0F, 0.0F, age, 0.0F, 0.0F);
        this.f_115290_.m_7695_(pose, buffers.m_6299_(this.f_115290_.m_103119_(m_5478_(entity))), light,
                m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
        // Minecraft runs layers only for non-spectators; here every entity gets them.
        for (RenderLayer<T, M> layer : this.f_115291_) {
            layer.m_6494_(pose, buffers, light, entity, 0.0F, 0.0F, partialTick, age, 0.0F, 0.0F);
        }
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, pose, buffers, light));
    }

    /** setupRotations: turns the body to face its yaw. */
    protected void m_7523_(T entity, PoseStack pose, float ageInTicks, float yaw, float partialTick) {
        // Minecraft also tilts dying entities and turns sleeping ones.
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180.0F - yaw)));
    }

    /** scale */
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {
    }

    /** getOverlayCoords: the white flash given, and the red tint while hurt or dying. */
    public static int m_115338_(LivingEntity entity, float whiteOverlay) {
        return OverlayTexture.m_118090_(OverlayTexture.m_118088_(whiteOverlay),
                OverlayTexture.m_118096_(entity.f_20916_ > 0 || entity.f_20919_ > 0));
    }
}
