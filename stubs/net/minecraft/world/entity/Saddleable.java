// Stand-in for Minecraft's Saddleable: an entity that takes a saddle.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;

public interface Saddleable {
    /** isSaddleable */
    boolean m_6741_();

    /** equipSaddle */
    void m_5853_(@Nullable SoundSource source);

    /** isSaddled */
    boolean m_6254_();
}
