// Stand-in for Forge: Capability, only what psixos uses.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public class Capability<T> {
    private final String name;
    private boolean registered;

    Capability(String name) { this.name = name; }

    public String getName() { return name; }
    public boolean isRegistered() { return registered; }
    void markRegistered() { registered = true; }

    /** The holder, cast, when asked for this capability; empty otherwise. */
    public <R> LazyOptional<R> orEmpty(Capability<R> asked, LazyOptional<T> holder) {
        return asked == this ? holder.cast() : LazyOptional.empty();
    }
}
