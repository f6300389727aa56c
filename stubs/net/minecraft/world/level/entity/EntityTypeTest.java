// Stand-in for Minecraft's EntityTypeTest: a test that picks entities of one class.
package net.minecraft.world.level.entity;

import org.jetbrains.annotations.Nullable;

public interface EntityTypeTest<B, T extends B> {
    /** forClass */
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> type) {
        return new EntityTypeTest<>() {
            @Nullable
            @Override
            public T m_141992_(B entity) {
                return type.isInstance(entity) ? type.cast(entity) : null;
            }
        };
    }

    /** tryCast: the entity as T, or null when it is not one */
    @Nullable
    T m_141992_(B entity);
}
