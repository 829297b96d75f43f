// Stand-in for Minecraft: Blocks, only what psixos uses.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The vanilla blocks psixos names. Names follow how psixos uses each one. */
public class Blocks {
    private static final Map<ResourceLocation, Block> BY_ID = new LinkedHashMap<>();

    /** AIR */
    public static final Block f_50016_ = reg("air", new AirBlock(Properties.m_284310_().air().m_280170_()
            .m_60910_().m_222994_()));
    /** STONE: not named by psixos; ground for the stand-in's worlds. */
    public static final Block STONE = reg("stone", new Block(Properties.m_284310_()));
    /** The block a night worker builds with when the player has no favourite ("cobblestone" in psixos). */
    public static final Block f_50493_ = reg("cobblestone", new Block(Properties.m_284310_()));

    // hospital
    public static final Block f_50542_ = reg("white_concrete", new Block(Properties.m_284310_()));
    public static final Block f_50498_ = reg("light_gray_concrete", new Block(Properties.m_284310_()));
    public static final Block f_50472_ = reg("smooth_quartz", new Block(Properties.m_284310_()));
    public static final Block f_50714_ = reg("polished_andesite", new Block(Properties.m_284310_()));
    public static final Block f_50282_ = reg("smooth_stone", new Block(Properties.m_284310_()));
    /** The hospital's ceiling lamp. */
    public static final Block f_50386_ = reg("sea_lantern", new Block(Properties.m_284310_()
            .m_60918_(SoundType.GLASS).m_60953_(s -> 15)));
    public static final Block f_50147_ = reg("white_stained_glass", new Block(Properties.m_284310_()
            .m_60955_().m_60918_(SoundType.GLASS)));
    /**
     * A fixed thin wall running north to south; in the game a pane's outline follows which sides
     * it connects to.
     */
    public static final Block f_50303_ = reg("glass_pane", shaped(Properties.m_284310_().m_60955_()
            .m_60918_(SoundType.GLASS), Block.m_49796_(7, 0, 0, 9, 16, 16)));
    public static final Block f_50041_ = reg("white_wool", new Block(Properties.m_284310_().m_60918_(SoundType.WOOL)));
    public static final Block f_50336_ = reg("white_carpet", shaped(Properties.m_284310_().m_60918_(SoundType.WOOL),
            Block.m_49796_(0, 0, 0, 16, 1, 16)));
    /**
     * A fixed centre post; in the game iron bars reach out to the sides they connect to.
     */
    public static final Block f_50183_ = reg("iron_bars", shaped(Properties.m_284310_().m_60955_()
            .m_60918_(SoundType.METAL), Block.m_49796_(7, 0, 7, 9, 16, 9)));
    public static final Block f_152476_ = reg("cauldron", new Block(Properties.m_284310_().m_60955_()
            .m_60918_(SoundType.METAL)));
    public static final Block f_50650_ = reg("smooth_quartz_slab", new SlabBlock(Properties.m_284310_()));
    public static final Block f_50637_ = reg("quartz_stairs", new StairBlock(Properties.m_284310_()));
    public static final Block f_50066_ = reg("white_bed", new BedBlock(Properties.m_284310_().m_60955_()
            .m_60918_(SoundType.WOOD)));
    public static final Block f_50154_ = reg("oak_door", new DoorBlock(Properties.m_284310_().m_60955_()
            .m_60918_(SoundType.WOOD).m_278166_(PushReaction.DESTROY)));
    public static final Block f_50095_ = reg("oak_sign", new StandingSignBlock(Properties.m_284310_().m_60910_()
            .m_60918_(SoundType.WOOD)));

    // Light sources the doppelganger leaves alone.
    public static final Block f_152477_ = reg("lava_cauldron", light(new Block(Properties.m_284310_().m_60955_()
            .m_60918_(SoundType.METAL)), 15));
    public static final Block f_50450_ = reg("soul_fire", light(fire(), 10));
    public static final Block f_50273_ = reg("beacon", light(new Block(Properties.m_284310_().m_60955_()
            .m_60918_(SoundType.GLASS)), 15));
    public static final Block f_50569_ = reg("conduit", light(shaped(Properties.m_284310_().m_60955_(),
            Block.m_49796_(5, 5, 5, 11, 11, 11)), 15));
    /**
     * A fixed light of 15 whatever its charge; in the game an uncharged anchor gives no light and
     * only a full one gives 15.
     */
    public static final Block f_50724_ = reg("respawn_anchor", light(new Block(Properties.m_284310_()), 15));
    public static final Block f_50085_ = reg("fire", light(fire(), 15));
    public static final Block f_50257_ = reg("end_portal", light(portal(), 15));
    public static final Block f_50446_ = reg("end_gateway", light(portal(), 15));
    public static final Block f_50142_ = reg("nether_portal", light(portal(), 11));

    private static Block reg(String name, Block block) {
        BY_ID.put(new ResourceLocation("minecraft", name), block);
        return block;
    }

    private static Block light(Block block, int level) {
        block.properties().m_60953_(s -> level);
        return block;
    }

    private static Block fire() {
        return new Block(Properties.m_284310_().m_60910_().m_60966_().m_280170_().m_222994_()
                .m_60918_(SoundType.WOOL).m_278166_(PushReaction.DESTROY));
    }

    private static Block portal() {
        return new Block(Properties.m_284310_().m_60910_().m_222994_().m_60918_(SoundType.GLASS)
                .m_278166_(PushReaction.BLOCK));
    }

    /** A plain block with a fixed outline. */
    private static Block shaped(Properties properties, VoxelShape shape) {
        return new Block(properties) {
            @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
                return shape;
            }
        };
    }

    /** Every vanilla block of the stand-in by its id, for the registries. */
    public static Map<ResourceLocation, Block> all() {
        return Collections.unmodifiableMap(BY_ID);
    }

    static String nameOf(Block block) {
        for (Map.Entry<ResourceLocation, Block> e : BY_ID.entrySet()) {
            if (e.getValue() == block) return e.getKey().toString();
        }
        return "unregistered";
    }
}
