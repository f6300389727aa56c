// Stand-in for Minecraft's SpawnEggItem: an egg naming the entity type it spawns, with its two colours.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    @Nullable
    private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int background, int highlight, Item.Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = background;
        this.highlightColor = highlight;
    }

    /** getType: the EntityTag's id, else the egg's own type */
    @Nullable
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) {
        if (tag != null && tag.m_128425_("EntityTag", 10)) {
            CompoundTag entity = tag.m_128469_("EntityTag");
            if (entity.m_128425_("id", 8)) {
                EntityType<?> found = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(entity.m_128461_("id")));
                if (found != null) return found;
            }
        }
        return defaultType;
    }
}
