// Stand-in for mineminenomi's OPHumanoidRenderer: a humanoid renderer with a settable skin.
package xyz.pixelatedw.mineminenomi.renderers.entities.mobs;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

import xyz.pixelatedw.mineminenomi.renderers.layers.PartialMorphFeaturesLayer;
import xyz.pixelatedw.mineminenomi.renderers.layers.RacialFeaturesLayer;

public class OPHumanoidRenderer<T extends Mob, M extends HumanoidModel<T>> extends MobRenderer<T, M> {
    private ResourceLocation texture;

    /** Comes with the racial and partial-morph feature layers, as mineminenomi's humanoids do. */
    public OPHumanoidRenderer(EntityRendererProvider.Context context, M model, ResourceLocation texture) {
        super(context, model, 0.5F);
        this.texture = texture;
        m_115326_(new RacialFeaturesLayer<>(this));
        m_115326_(new PartialMorphFeaturesLayer<>(this));
    }

    /** The skin drawn from now on, for every entity this renderer draws. */
    public void setTexture(ResourceLocation texture) {
        this.texture = texture;
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return this.texture;
    }

    /** Builds a humanoid renderer on a plain 64x64 humanoid model with the skin set. */
    public static class Factory<T extends Mob> implements EntityRendererProvider<T> {
        private ResourceLocation texture = new ResourceLocation("minecraft", "textures/entity/steve.png");

        public Factory(EntityRendererProvider.Context context) {
        }

        public Factory<T> setTexture(ResourceLocation texture) {
            this.texture = texture;
            return this;
        }

        @Override
        public EntityRenderer<T> m_174009_(EntityRendererProvider.Context context) {
            HumanoidModel<T> model = new HumanoidModel<>(LayerDefinition.m_171565_(
                    HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64).m_171564_());
            return new OPHumanoidRenderer<>(context, model, this.texture);
        }
    }
}
