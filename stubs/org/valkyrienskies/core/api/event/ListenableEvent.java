// Stand-in for Valkyrien Skies's ListenableEvent: an event a listener is added to.
package org.valkyrienskies.core.api.event;

import java.util.function.Consumer;

public interface ListenableEvent<T> {
    void on(Consumer<T> listener);
}
