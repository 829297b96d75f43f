// Stand-in for Minecraft: InteractionResultHolder, only what psixos uses.
package net.minecraft.world;

/**
 * Pairs an interaction result with a value; sidedSuccess gives SUCCESS client-side, CONSUME
 * otherwise.
 */
public record InteractionResultHolder<T>(InteractionResult m_19089_, T m_19095_) {
    /** success */
    public static <T> InteractionResultHolder<T> m_19090_(T value) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, value); }
    /** consume */
    public static <T> InteractionResultHolder<T> m_19096_(T value) { return new InteractionResultHolder<>(InteractionResult.CONSUME, value); }
    /** pass */
    public static <T> InteractionResultHolder<T> m_19098_(T value) { return new InteractionResultHolder<>(InteractionResult.PASS, value); }
    /** fail */
    public static <T> InteractionResultHolder<T> m_19100_(T value) { return new InteractionResultHolder<>(InteractionResult.FAIL, value); }
    /** sidedSuccess */
    public static <T> InteractionResultHolder<T> m_19092_(T value, boolean clientSide) {
        return clientSide ? m_19090_(value) : m_19096_(value);
    }
}
