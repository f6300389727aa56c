// Stand-in for Forge's IEventBus: a bus that listeners are added to and events are posted on.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Adds every @SubscribeEvent method of a class (its static ones) or of an object (its instance ones). */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    void unregister(Object object);

    /** Calls the listeners of the event's type; true when the event ended canceled. */
    boolean post(Event event);
}
