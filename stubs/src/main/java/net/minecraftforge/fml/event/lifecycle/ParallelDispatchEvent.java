// Stand-in for Forge: ParallelDispatchEvent: a lifecycle event whose queued work runs on the main thread afterwards.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> queued = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        queued.add(work);
        return CompletableFuture.completedFuture(null);
    }

    /** Runs the queued work, as the loader does once every mod has handled the event. */
    public void runQueued() {
        queued.forEach(Runnable::run);
        queued.clear();
    }
}
