// Stand-in for mineminenomi's HakiCapability: the haki of each body, kept while it lives.
package xyz.pixelatedw.mineminenomi.data.entity.haki;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

public class HakiCapability {
    /**
     * This stub holds haki only in memory, not in the entity's save data as the mod does.
     */
    private static final Map<Entity, IHakiData> HAKI = Collections.synchronizedMap(new WeakHashMap<>());

    private HakiCapability() {
    }

    public static Optional<IHakiData> get(Entity entity) {
        return Optional.of(HAKI.computeIfAbsent(entity, key -> new Haki()));
    }

    private static final class Haki implements IHakiData {
        private float busoshoku;
        private float kenbunshoku;

        @Override
        public float getBusoshokuHakiExp() {
            return this.busoshoku;
        }

        @Override
        public void setBusoshokuHakiExp(float exp) {
            this.busoshoku = exp;
        }

        @Override
        public float getKenbunshokuHakiExp() {
            return this.kenbunshoku;
        }

        @Override
        public void setKenbunshokuHakiExp(float exp) {
            this.kenbunshoku = exp;
        }
    }
}
