// Stand-in for Forge: CapabilityDispatcher: the capabilities attached to one object, their saving and loading.
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.util.LazyOptional;

public class CapabilityDispatcher implements ICapabilityProvider {
    private final Map<ResourceLocation, ICapabilityProvider> providers;
    private final List<LazyOptional<?>> handed = new ArrayList<>();
    private boolean valid = true;

    public CapabilityDispatcher(Map<ResourceLocation, ICapabilityProvider> providers) { this.providers = providers; }

    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider p : providers.values()) {
            LazyOptional<T> found = p.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    public void invalidate() { valid = false; }
    public void revive() { valid = true; }

    public CompoundTag serialize() {
        CompoundTag tag = new CompoundTag();
        providers.forEach((key, p) -> {
            // Only providers whose serializeNBT gives a CompoundTag are written, whereas Forge's
            // dispatcher writes a serializable provider's tag whatever its tag type.
            if (p instanceof ICapabilitySerializable<?> s && s.serializeNBT() instanceof CompoundTag t) tag.m_128365_(key.toString(), t);
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void deserialize(CompoundTag tag) {
        providers.forEach((key, p) -> {
            if (p instanceof ICapabilitySerializable<?> s && tag.m_128441_(key.toString())) {
                ((ICapabilitySerializable<CompoundTag>) s).deserializeNBT(tag.m_128469_(key.toString()));
            }
        });
    }
}
