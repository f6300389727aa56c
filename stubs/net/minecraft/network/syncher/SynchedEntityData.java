// Stand-in for Minecraft's SynchedEntityData: keeps an entity's defined values and gives them back.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    // One counter for every class: ids only need to be distinct keys here.
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return serializer.m_135021_(NEXT_ID.getAndIncrement());
    }

    /** define */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        }
        values.put(key.m_135015_(), value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Unknown data id " + key.m_135015_() + " for " + entity);
        }
        return (T) values.get(key.m_135015_());
    }

    /** set: tells the entity when the value changes, as the game does */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        Object old = m_135370_(key);
        if (old == null ? value != null : !old.equals(value)) {
            // Nothing is marked dirty, so unlike the game no change is sent to clients.
            values.put(key.m_135015_(), value);
            entity.m_7350_(key);
        }
    }
}
