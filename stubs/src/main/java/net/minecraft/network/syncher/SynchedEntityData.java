// Stand-in for Minecraft: SynchedEntityData, only what psixos uses.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The synched values of one entity; the tracker copies them to the entity's copy on the client. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Map<Integer, Object> values = new TreeMap<>();
    private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();

    /** defineId: slot ids continue from the superclasses' ones. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            if (NEXT_ID.containsKey(c)) {
                id = NEXT_ID.get(c);
                break;
            }
        }
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define: the slot's starting value. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (accessors.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id());
        accessors.put(key.id(), key);
        values.put(key.id(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!accessors.containsKey(key.id())) throw new IllegalStateException("Unknown synched data key " + key.id());
        return (T) values.get(key.id());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        values.put(key.id(), value);
    }

    /** Copies every value into the other side's data, as the tracker's data packets would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyTo(SynchedEntityData other) {
        values.forEach((id, v) -> {
            EntityDataAccessor key = accessors.get(id);
            if (other.accessors.containsKey(id)) other.values.put(id, v == null ? null : key.serializer().copy().apply(v));
        });
    }
}
