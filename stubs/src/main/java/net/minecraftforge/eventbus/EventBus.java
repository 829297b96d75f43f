// Stand-in for Forge: the event bus behind IEventBus.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Class<?> generic, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();
    /** For lambda listeners: which event classes each accepts, learned on first delivery. */
    private final Map<Listener, Map<Class<?>, Boolean>> lambdaTypes = new ConcurrentHashMap<>();

    @Override public synchronized void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method m : owner.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + m);
            }
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            Consumer<Event> call = event -> {
                try {
                    m.invoke(receiver, event);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            add(new Listener(m.getParameterTypes()[0], genericOf(m.getGenericParameterTypes()[0]),
                    sub.priority(), sub.receiveCanceled(), call));
        }
    }

    private static Class<?> genericOf(Type type) {
        if (type instanceof ParameterizedType p && p.getActualTypeArguments()[0] instanceof Class<?> c) return c;
        if (type instanceof ParameterizedType p && p.getActualTypeArguments()[0] instanceof ParameterizedType q) {
            return (Class<?>) q.getRawType();
        }
        return null;
    }

    /**
     * Forge resolves a lambda's event type when the listener is added, so no event reaches it just
     * to be refused; here every posted event is first tried on it.
     */
    @SuppressWarnings("unchecked")
    @Override public synchronized <T extends Event> void addListener(Consumer<T> listener) {
        // The event type of a lambda is not readable at run time; it is learned on delivery (deliverToLambda).
        add(new Listener(null, null, EventPriority.NORMAL, false, (Consumer<Event>) listener));
    }

    private void add(Listener l) {
        listeners.add(l);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override public boolean post(Event event) {
        List<Listener> now;
        synchronized (this) {
            now = List.copyOf(listeners);
        }
        for (Listener l : now) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type == null) {
                deliverToLambda(l, event);
                continue;
            }
            if (!l.type.isInstance(event)) continue;
            if (l.generic != null && (!(event instanceof GenericEvent<?> g) || g.getGenericType() != l.generic)) continue;
            l.call.accept(event);
        }
        return event.isCanceled();
    }

    /**
     * A lambda whose parameter type doesn't fit the event fails its cast before any visible frame runs
     * (lambda frames are hidden), so the exception's top frame is this method: that marks a refused type.
     */
    private void deliverToLambda(Listener l, Event event) {
        Map<Class<?>, Boolean> known = lambdaTypes.computeIfAbsent(l, k -> new ConcurrentHashMap<>());
        Boolean fits = known.get(event.getClass());
        if (Boolean.FALSE.equals(fits)) return;
        try {
            l.call.accept(event);
            known.put(event.getClass(), true);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            // Rethrown here: a cast failing inside the listener's own body (its top frame is then
            // the lambda's), any failure on an event class already seen to fit, or one with an
            // empty trace; Forge never calls a listener with an event of the wrong type.
            if (fits != null || trace.length == 0 || !trace[0].getMethodName().equals("deliverToLambda")) throw e;
            known.put(event.getClass(), false);
        }
    }
}
