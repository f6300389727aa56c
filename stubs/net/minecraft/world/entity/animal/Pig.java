// Stand-in for Minecraft's Pig: a plain farm animal.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Pig extends Animal implements Saddleable {
    private boolean saddled;

    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6741_() {
        return m_6084_() && !m_6162_();
    }

    @Override
    public void m_5853_(@Nullable SoundSource source) {
        // Minecraft also plays the saddle sound when the source is not null; this stub ignores the
        // source.
        this.saddled = true;
    }

    @Override
    public boolean m_6254_() {
        return saddled;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Saddle", saddled);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        saddled = tag.m_128471_("Saddle");
    }

    @Nullable
    @Override
    public Pig m_142606_(ServerLevel level, AgeableMob partner) {
        return EntityType.f_20510_.m_20615_(level);
    }
}
