// Stand-in for Minecraft: LootContext, only what psixos uses.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

/** One roll of a loot table: where, with which random, and (Forge) which table. */
public class LootContext {
    private final ServerLevel level;
    private final RandomSource random;
    private ResourceLocation queriedLootTableId;

    public LootContext(ServerLevel level, RandomSource random, ResourceLocation lootTableId) {
        this.level = level;
        this.random = random;
        this.queriedLootTableId = lootTableId;
    }

    /** getRandom */
    public RandomSource m_230907_() { return random; }

    /** getLevel */
    public ServerLevel m_78952_() { return level; }

    /** Forge: the id of the loot table being rolled. */
    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }

    /** Forge */
    public void setQueriedLootTableId(ResourceLocation id) { queriedLootTableId = id; }
}
