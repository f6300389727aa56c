// Stand-in for mineminenomi's SkypieanModel: a humanoid model for the Skypiean wings and antennae.
package xyz.pixelatedw.mineminenomi.models.morphs.partials;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SkypieanModel<T extends LivingEntity> extends HumanoidModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("mineminenomi", "skypiean"), "main");

    public SkypieanModel(ModelPart root) {
        super(root);
    }
}
