// Stand-in for Forge: CapabilityManager, only what psixos uses.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public class CapabilityManager {
    private static final Map<String, Capability<?>> BY_NAME = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> Capability<T> get(CapabilityToken<T> token) {
        return (Capability<T>) BY_NAME.computeIfAbsent(token.typeName(), Capability::new);
    }

    static synchronized void register(Class<?> type) {
        BY_NAME.computeIfAbsent(type.getName(), Capability::new).markRegistered();
    }
}
