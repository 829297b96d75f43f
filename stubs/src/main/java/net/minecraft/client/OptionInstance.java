// Stand-in for Minecraft: OptionInstance, only what psixos uses.
package net.minecraft.client;

/** One option value. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T initial) {
        this.value = initial;
    }

    public T m_231551_() { return value; } // get

    public void m_231514_(T value) { this.value = value; } // set
}
