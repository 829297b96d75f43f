// Stand-in for Minecraft: CompoundTag, only what psixos uses.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** A named-value tree. Values are Byte, Integer, Float, Long, String or CompoundTag. */
public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128344_(String key, byte v) { values.put(key, v); }
    public void m_128405_(String key, int v) { values.put(key, v); }
    public void m_128350_(String key, float v) { values.put(key, v); }
    public void m_128356_(String key, long v) { values.put(key, v); }
    public void m_128359_(String key, String v) { values.put(key, v); }
    public void m_128379_(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }
    public void m_128365_(String key, CompoundTag v) { values.put(key, v); }
    /**
     * Written as two longs under key + "Most" and key + "Least"; Minecraft stores one four-int
     * array under key itself, so here m_128441_(key) stays false after this call.
     */
    public void m_128362_(String key, UUID id) {
        values.put(key + "Most", id.getMostSignificantBits());
        values.put(key + "Least", id.getLeastSignificantBits());
    }

    public boolean m_128441_(String key) { return values.containsKey(key); }
    public boolean m_128403_(String key) {
        // Looks for the two long entries; Minecraft looks for a four-int array under key.
        return values.get(key + "Most") instanceof Long && values.get(key + "Least") instanceof Long;
    }
    public Set<String> m_128431_() { return values.keySet(); }
    public boolean m_128456_() { return values.isEmpty(); }

    public byte m_128445_(String key) { return values.get(key) instanceof Number n ? n.byteValue() : 0; }
    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public float m_128457_(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0f; }
    public long m_128454_(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
    public UUID m_128342_(String key) { return new UUID(m_128454_(key + "Most"), m_128454_(key + "Least")); }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag t ? t.m_6426_() : v));
        return copy;
    }

    /** Writes the tree in the stand-in's own binary layout (type byte, name, value). */
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            int type = v instanceof Byte ? 1 : v instanceof Integer ? 2 : v instanceof Float ? 3
                    : v instanceof Long ? 4 : v instanceof String ? 5 : 6;
            out.writeByte(type);
            out.writeUTF(e.getKey());
            switch (type) {
                case 1 -> out.writeByte((Byte) v);
                case 2 -> out.writeInt((Integer) v);
                case 3 -> out.writeFloat((Float) v);
                case 4 -> out.writeLong((Long) v);
                case 5 -> out.writeUTF((String) v);
                default -> ((CompoundTag) v).write(out);
            }
        }
        out.writeByte(0);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            tag.values.put(key, switch (type) {
                case 1 -> in.readByte();
                case 2 -> in.readInt();
                case 3 -> in.readFloat();
                case 4 -> in.readLong();
                case 5 -> in.readUTF();
                default -> read(in);
            });
        }
        return tag;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
