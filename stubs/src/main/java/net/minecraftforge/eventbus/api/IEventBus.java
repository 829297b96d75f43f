// Stand-in for Forge: IEventBus, only what psixos uses.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Delivers the event to its listeners by priority; true when it ends cancelled. */
    boolean post(Event event);
}
