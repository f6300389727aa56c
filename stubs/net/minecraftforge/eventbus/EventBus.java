// Stand-in for Forge's EventBus: listeners by priority, called for events of their type.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    private record Listener(Object owner, EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // A method that is static when it should not be, or the reverse, is skipped here;
            // Forge throws IllegalArgumentException.
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            Object receiver = statics ? null : target;
            add(target, subscribe.priority(), subscribe.receiveCanceled(), method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(receiver, event);
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    if (cause instanceof RuntimeException runtime) throw runtime;
                    if (cause instanceof Error error) throw error;
                    throw new IllegalStateException(cause);
                }
            });
        }
    }

    /**
     * Forge reads the event type off the lambda; plain Java cannot, so such a listener is offered
     * every event and one that is not of its type (its cast fails before its body runs) is passed over.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Consumer<Event> call = (Consumer<Event>) consumer;
        // The event classes the listener's cast turned away: each is offered once only, so the
        // cast does not fail often enough for the JVM to drop its stack trace.
        java.util.Set<Class<?>> refused = java.util.concurrent.ConcurrentHashMap.newKeySet();
        add(consumer, EventPriority.NORMAL, false, Event.class, event -> {
            if (refused.contains(event.getClass())) return;
            try {
                call.accept(event);
            } catch (ClassCastException e) {
                // The lambda's own frame is hidden, so its failed cast shows as thrown right here;
                // an empty trace is the JVM's fast throw of that same, often failed, cast.
                StackTraceElement[] trace = e.getStackTrace();
                if (trace.length > 0 && !trace[0].getClassName().equals(EventBus.class.getName())) throw e;
                refused.add(event.getClass());
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(consumer, priority, receiveCancelled, eventType, event -> ((Consumer<Event>) consumer).accept(event));
    }

    private synchronized void add(Object owner, EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
        listeners.add(new Listener(owner, priority, receiveCanceled, type, call));
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public synchronized void unregister(Object object) {
        listeners.removeIf(listener -> listener.owner() == object);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> now;
        synchronized (this) {
            now = new ArrayList<>(listeners);
        }
        for (Listener listener : now) {
            if (!listener.type().isInstance(event)) continue;
            if (event.isCanceled() && !listener.receiveCanceled()) continue;
            listener.call().accept(event);
        }
        return event.isCanceled();
    }
}
