// Stand-in for Minecraft: FriendlyByteBuf, only what psixos uses.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.resources.ResourceLocation;

/** A byte buffer a packet is written into and read back from. */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    /**
     * Written only: reads fail with no input stream, where Minecraft's buffer reads back what it
     * holds.
     */
    public FriendlyByteBuf() {}

    /** A buffer to read the given bytes from. */
    public FriendlyByteBuf(byte[] data) { in = new DataInputStream(new ByteArrayInputStream(data)); }

    public byte[] toByteArray() { return bytes.toByteArray(); }

    private interface Io<T> { T run() throws IOException; }
    private static <T> T io(Io<T> op) {
        try {
            return op.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeVarInt: seven bits a byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            bytes.write((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        bytes.write(v);
        return this;
    }

    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = io(in::readByte);
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
            if (shift > 28) throw new IllegalStateException("VarInt too big");
        }
    }

    /**
     * Two-byte length and modified UTF-8 here, where Minecraft writes a VarInt length and UTF-8
     * bytes.
     */
    public FriendlyByteBuf m_130070_(String s) { io(() -> { out.writeUTF(s); return null; }); return this; }
    public String m_130277_() { return io(in::readUTF); }
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }

    public FriendlyByteBuf writeBoolean(boolean v) { io(() -> { out.writeBoolean(v); return null; }); return this; }
    public FriendlyByteBuf writeFloat(float v) { io(() -> { out.writeFloat(v); return null; }); return this; }
    public FriendlyByteBuf writeDouble(double v) { io(() -> { out.writeDouble(v); return null; }); return this; }
    public boolean readBoolean() { return io(in::readBoolean); }
    public float readFloat() { return io(in::readFloat); }
    public double readDouble() { return io(in::readDouble); }
}
