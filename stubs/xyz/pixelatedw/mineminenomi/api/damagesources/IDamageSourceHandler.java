// Stand-in for mineminenomi's IDamageSourceHandler: what mineminenomi adds to a damage source.
package xyz.pixelatedw.mineminenomi.api.damagesources;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.damagesource.DamageSource;

public interface IDamageSourceHandler {

    /** The handler of that source, the same one each time it is asked for. */
    static IDamageSourceHandler getHandler(DamageSource source) {
        return Handlers.BY_SOURCE.computeIfAbsent(source, key -> new Handlers.Handler());
    }

    /** Lets the blow through a logia's intangible body. */
    void bypassLogia();

    boolean isBypassingLogia();

    void addElement(SourceElement element);

    boolean hasElement(SourceElement element);

    final class Handlers {
        private static final Map<DamageSource, IDamageSourceHandler> BY_SOURCE =
                Collections.synchronizedMap(new WeakHashMap<>());

        private Handlers() {
        }

        private static final class Handler implements IDamageSourceHandler {
            private boolean bypassingLogia;
            private final Set<SourceElement> elements = EnumSet.noneOf(SourceElement.class);

            @Override
            public void bypassLogia() {
                this.bypassingLogia = true;
            }

            @Override
            public boolean isBypassingLogia() {
                return this.bypassingLogia;
            }

            @Override
            public void addElement(SourceElement element) {
                this.elements.add(element);
            }

            @Override
            public boolean hasElement(SourceElement element) {
                return this.elements.contains(element);
            }
        }
    }
}
