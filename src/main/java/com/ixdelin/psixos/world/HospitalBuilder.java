package com.ixdelin.psixos.world;

import com.ixdelin.psixos.entity.LyingItemEntity;
import com.ixdelin.psixos.entity.PsixosEntities;
import com.ixdelin.psixos.item.DischargePaperItem;
import com.ixdelin.psixos.item.PsixosItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * Builds the hospital, and knows where everything inside it stands.
 *
 * <p>The plan, in brief: one hall running east-west at {@link #FLOOR_Y}, with
 * wards to the north of it and glass-fronted cells to the south:</p>
 * <pre>
 *         z=-9..-2  x..x+7             north ward, doorway onto z=-1
 *         z= 0..4                      hall
 *         z= 6..13  x..x+7             south cell (glass-fronted, with a bed)
 * </pre>
 */
public final class HospitalBuilder {

    private HospitalBuilder() {
    }

    // --- blocks ---------------------------------------------------------------

    private static final BlockState FIELD = Blocks.f_50542_.m_49966_();
    private static final BlockState BORDER = Blocks.f_50498_.m_49966_();
    private static final BlockState TRIM = Blocks.f_50472_.m_49966_();
    private static final BlockState BUMPER = Blocks.f_50714_.m_49966_();
    private static final BlockState JAMB = Blocks.f_50282_.m_49966_();
    private static final BlockState LAMP = Blocks.f_50386_.m_49966_();
    private static final BlockState GLASS = Blocks.f_50147_.m_49966_();
    private static final BlockState PANE = Blocks.f_50303_.m_49966_();
    private static final BlockState CLOTH = Blocks.f_50041_.m_49966_();
    private static final BlockState CARPET = Blocks.f_50336_.m_49966_();
    private static final BlockState RAIL = Blocks.f_50183_.m_49966_();
    private static final BlockState BASIN = Blocks.f_152476_.m_49966_();
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private static final BlockState SLAB_TOP = Blocks.f_50650_.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.TOP);
    private static final BlockState SLAB_BOTTOM = Blocks.f_50650_.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM);

    // --- the map --------------------------------------------------------------

    /** The floor of the hall, and of every ward. */
    private static final int FLOOR_Y = 64;

    /** The ceiling of the hall, and of every ward. */
    private static final int CEILING_Y = 70;

    /** The hall's interior spans these z. */
    private static final int HALL_Z1 = 0;
    /**
     * The hall interior is z 0..4, so its walls are at z = -1 and z = 5. The wards and cells share
     * those walls.
     */
    private static final int HALL_Z2 = 4;

    // The hall's interior spans these x. Along it, a lamp sits where x mod 4
    // is 2 and a border band crosses the floor where x mod 4 is 0.
    private static final int HALL_X1 = -12;
    /**
     * The span -12..80 holds every ward: the wards cover x -10..74, with walls out to 75.
     */
    private static final int HALL_X2 = 80;

    /** Distance between neighbouring wards along x. */
    public static final int PERIOD = 11;

    /**
     * build places ward i at FIRST_WARD_X + (i - 1) * PERIOD. The first ward is therefore at -10,
     * and the wards are at -10, 1, 12, 23, 34, 45, 56, 67.
     */
    public static final int FIRST_WARD_X = 1;
    /**
     * LOOP_HIGH - LOOP_LOW = 44 = LOOP_SHIFT = 4 * PERIOD, and both ends are ward xs. 44 is also a
     * multiple of 4, so wards, furniture, lamps and floor bands line up at both ends.
     */
    private static final int WARDS = 8;
    private static final int WARD_WIDTH = 8;
    /**
     * Width and depth count interior blocks. The shell adds one block of wall on each side.
     */
    private static final int WARD_DEPTH = 8;

    /** The length of the looped stretch of hall, from {@link #LOOP_LOW} to {@link #LOOP_HIGH}. */
    public static final int LOOP_SHIFT = 44;

    /** The west end of the looped stretch of hall. */
    public static final int LOOP_LOW = 12;

    /** The east end of the looped stretch of hall. */
    public static final int LOOP_HIGH = 56;

    /** The ward that is furnished when the hospital is built. */
    public static final int PLAYER_WARD_X = 23;

    /** The z of the wall between the hall and the north wards. */
    public static final int SHARED_Z = -1;

    /** The doorway stands at {@code wardX + DOOR_OFFSET}. */
    public static final int DOOR_OFFSET = 2;

    // --- queries --------------------------------------------------------------

    /** Whether the hospital exists in the world: the hall floor is not air. */
    public static boolean isBuilt(ServerLevel level) {
        // (23, 64, 2) is the hall floor at the player ward's x. build always sets it to a floor
        // block.
        return !level.m_8055_(new BlockPos(PLAYER_WARD_X, FLOOR_Y, 2)).m_60795_();
    }

    /** The ward xs that patients are assigned to, in turn. */
    private static final int[] WARD_XS = {23, 34, 12, 45};

    /** The ward x for a patient number. */
    public static int wardX(int patient) {
        // Negative patient numbers count as 0. Patients 0, 1, 2 and 3 get wards 23, 34, 12 and 45,
        // and patient 4 wraps back to 23. All four are ward xs made by build.
        return WARD_XS[Math.floorMod(Math.max(0, patient), WARD_XS.length)];
    }

    /** Where a patient materialises: inside its ward. */
    public static BlockPos playerSpawn(int wardX) {
        // wardX + 4 is the bed's column. z = -4 is two blocks south of the bed foot at -6, inside
        // the ward's z range of -9..-2.
        return new BlockPos(wardX + DOOR_OFFSET + 2, FLOOR_Y + 1, -4);
    }

    /** Furnishes a ward if its bed isn't there (idempotent). */
    public static void prepareWard(ServerLevel level, int wardX) {
        // -9 is northWard's z1 (z2 = -2, minus WARD_DEPTH - 1). The probe is the bed foot furnish
        // places, so a ward without its bed is furnished again over whatever stands there.
        int z1 = -9;
        if (!(level.m_8055_(new BlockPos(wardX + DOOR_OFFSET + 2, FLOOR_Y + 1, z1 + 3))
                .m_60734_() instanceof BedBlock)) {
            furnish(level, wardX, z1);
        }
    }

    // --- build ----------------------------------------------------------------

    /** Builds the whole hospital: hall, every ward and cell, and the player's ward furnishing. */
    public static void build(ServerLevel level) {
        // The hall is built first because every ward and cell shell rewrites the shared wall rows
        // at z = -1 and z = 5, and then cuts doorways and glass into them. Built the other way
        // round, the hall's shell would wall those openings up.
        hall(level);
        for (int i = 0; i < WARDS; i++) {
            int x = FIRST_WARD_X + (i - 1) * PERIOD;
            // Only ward 23 is furnished here. Other wards are furnished only through prepareWard.
            northWard(level, x, x == PLAYER_WARD_X);
            southCell(level, x);
        }
    }

    // --- the hall -------------------------------------------------------------

    private static void hall(ServerLevel level) {
        // shell clears the interior to air, so profile, the inlay and the lamps must come after
        // it.
        shell(level, HALL_X1, HALL_Z1, HALL_X2, HALL_Z2);
        profile(level, HALL_X1, HALL_Z1, HALL_X2, HALL_Z2);
        for (int x = HALL_X1; x <= HALL_X2; x++) {
            floorInlay(level, x);
            // x & 3 equals floorMod(x, 4) for negative x too (-10 & 3 = 2), so the pattern runs
            // evenly across x = 0. The lamps cover z 1..3 and leave the edge rows free for the
            // coves.
            if ((x & 3) == 2) {
                fill(level, x, CEILING_Y, HALL_Z1 + 1, x, CEILING_Y, HALL_Z2 - 1, LAMP);
            }
        }
        for (int i = 0; i < WARDS; i++) {
            int x = FIRST_WARD_X + (i - 1) * PERIOD;
            // For each ward at x: counter at x-1..x (z 1), bench at x+4..x+6 with trim at x+3 and
            // x+7 (z 3), trolley at x+8..x+9 with rails at x+7 and x+10 (z 2). For ward 67 the
            // last rail is at 77, inside the hall.
            benches(level, x + 4);
            trolley(level, x + 8);
            counter(level, x - 1);
        }
    }

    /** The floor field, with a border along both edges and across every fourth column. */
    private static void floorInlay(ServerLevel level, int x) {
        boolean band = (x & 3) == 0;
        for (int z = HALL_Z1; z <= HALL_Z2; z++) {
            boolean edge = z == HALL_Z1 || z == HALL_Z2;
            set(level, x, FLOOR_Y, z, band || edge ? BORDER : FIELD);
        }
    }

    /** The skirting stairs, the ceiling coves, and the bumper and trim rows in the walls. */
    private static void profile(ServerLevel level, int x1, int z1, int x2, int z2) {
        BlockState skirtNorth = stairs(Direction.SOUTH, Half.BOTTOM);
        BlockState skirtSouth = stairs(Direction.NORTH, Half.BOTTOM);
        BlockState coveNorth = stairs(Direction.SOUTH, Half.TOP);
        BlockState coveSouth = stairs(Direction.NORTH, Half.TOP);
        for (int x = x1; x <= x2; x++) {
            set(level, x, FLOOR_Y + 1, z1, skirtNorth);
            set(level, x, FLOOR_Y + 1, z2, skirtSouth);
            set(level, x, CEILING_Y - 1, z1, coveNorth);
            set(level, x, CEILING_Y - 1, z2, coveSouth);
            set(level, x, FLOOR_Y + 3, z1 - 1, BUMPER);
            set(level, x, FLOOR_Y + 3, z2 + 1, BUMPER);
            set(level, x, CEILING_Y - 1, z1 - 1, TRIM);
            set(level, x, CEILING_Y - 1, z2 + 1, TRIM);
        }
    }

    /** A three-seat bench by the south wall of the hall, with trim at both ends. */
    private static void benches(ServerLevel level, int x) {
        BlockState seat = stairs(Direction.NORTH, Half.BOTTOM);
        for (int i = 0; i < 3; i++) {
            set(level, x + i, FLOOR_Y + 1, HALL_Z2 - 1, seat);
        }
        set(level, x - 1, FLOOR_Y + 1, HALL_Z2 - 1, TRIM);
        set(level, x + 3, FLOOR_Y + 1, HALL_Z2 - 1, TRIM);
    }

    private static void trolley(ServerLevel level, int x) {
        // z = 2 is the middle row of the hall, clear of the bench row (z 3) and the counter row (z
        // 1).
        int z = HALL_Z1 + 2;
        fill(level, x, FLOOR_Y + 1, z, x + 1, FLOOR_Y + 1, z, FIELD);
        fill(level, x, FLOOR_Y + 2, z, x + 1, FLOOR_Y + 2, z, CARPET);
        set(level, x - 1, FLOOR_Y + 1, z, RAIL);
        set(level, x + 2, FLOOR_Y + 1, z, RAIL);
    }

    private static void counter(ServerLevel level, int x) {
        for (int i = 0; i < 2; i++) {
            set(level, x + i, FLOOR_Y + 1, HALL_Z1 + 1, TRIM);
            set(level, x + i, FLOOR_Y + 2, HALL_Z1 + 1, SLAB_BOTTOM);
        }
    }

    // --- the wards ------------------------------------------------------------

    /**
     * One ward north of the hall: a shell, a doorway onto {@link #SHARED_Z}, a
     * window, a ceiling lamp, and optionally the furnishing.
     *
     * @param furnished whether to place the bed and the rest of the furnishing
     */
    private static void northWard(ServerLevel level, int x1, boolean furnished) {
        // The ward interior is x1..x1+7 by z -9..-2. Its south wall is at z = -1, the same row as
        // the hall's north wall.
        int x2 = x1 + WARD_WIDTH - 1;
        int z2 = HALL_Z1 - 2;
        int z1 = z2 - (WARD_DEPTH - 1);
        shell(level, x1, z1, x2, z2);
        doorway(level, x1 + DOOR_OFFSET);
        // The window covers x1+5..x1+7, ending at x2. That leaves x1+4 as the doorway's east jamb
        // between the doorway and the window.
        int windowX = x1 + DOOR_OFFSET + 3;
        fill(level, windowX, FLOOR_Y + 2, SHARED_Z, windowX + 2, FLOOR_Y + 3, SHARED_Z, PANE);
        fill(level, windowX, FLOOR_Y + 1, SHARED_Z, windowX + 2, FLOOR_Y + 1, SHARED_Z, TRIM);
        fill(level, windowX, FLOOR_Y + 4, SHARED_Z, windowX + 2, FLOOR_Y + 4, SHARED_Z, TRIM);
        // The lamp covers the middle four ceiling blocks of the 8 x 8 interior.
        fill(level, x1 + 3, CEILING_Y, z1 + 3, x1 + 4, CEILING_Y, z1 + 4, LAMP);
        // y 69 is CEILING_Y - 1, along the west and east interior columns.
        fill(level, x1, FLOOR_Y + 5, z1, x1, FLOOR_Y + 5, z2, SLAB_TOP);
        fill(level, x2, FLOOR_Y + 5, z1, x2, FLOOR_Y + 5, z2, SLAB_TOP);
        if (furnished) {
            furnish(level, x1, z1);
        }
    }

    private static void doorway(ServerLevel level, int doorX) {
        // The opening is cut first, then the jambs, then the lintel trim at y 68, then the two
        // slabs over the opening. In this order only the jamb columns keep trim at y 68.
        fill(level, doorX, FLOOR_Y + 1, SHARED_Z, doorX + 1, FLOOR_Y + 3, SHARED_Z, AIR);
        fill(level, doorX - 1, FLOOR_Y + 1, SHARED_Z, doorX - 1, FLOOR_Y + 3, SHARED_Z, JAMB);
        fill(level, doorX + 2, FLOOR_Y + 1, SHARED_Z, doorX + 2, FLOOR_Y + 3, SHARED_Z, JAMB);
        fill(level, doorX - 1, FLOOR_Y + 4, SHARED_Z, doorX + 2, FLOOR_Y + 4, SHARED_Z, TRIM);
        set(level, doorX, FLOOR_Y + 4, SHARED_Z, SLAB_BOTTOM);
        set(level, doorX + 1, FLOOR_Y + 4, SHARED_Z, SLAB_BOTTOM);
    }

    /** One cell south of the hall: a glass wall onto the hall, a ceiling lamp, and a bed. */
    private static void southCell(ServerLevel level, int x1) {
        // The cell interior is z 6..13. Its north wall at z = 5 is the hall's south wall, which
        // takes the glass.
        int z1 = HALL_Z2 + 2;
        int x2 = x1 + WARD_WIDTH - 1;
        int z2 = z1 + WARD_DEPTH - 1;
        shell(level, x1, z1, x2, z2);
        // The glass and trim cover x1+1..x1+6 and leave the corner columns solid.
        fill(level, x1 + 1, FLOOR_Y + 2, HALL_Z2 + 1, x1 + 6, FLOOR_Y + 3, HALL_Z2 + 1, GLASS);
        fill(level, x1 + 1, FLOOR_Y + 1, HALL_Z2 + 1, x1 + 6, FLOOR_Y + 1, HALL_Z2 + 1, TRIM);
        fill(level, x1 + 3, CEILING_Y, z1 + 3, x1 + 4, CEILING_Y, z1 + 4, LAMP);
        // The foot goes at z 12 and the head at z 13, against the back wall.
        placeBed(level, new BlockPos(x1 + 1, FLOOR_Y + 1, z2 - 1), Direction.SOUTH);
    }

    /**
     * The bedside scene: bed, rails, a bumper over the head, the table, a drip,
     * a seat, a curtain and a basin with a shelf above it.
     */
    private static void furnish(ServerLevel level, int x1, int z1) {
        // For a north ward (z1 = -9) the bed is at x1+4, with the foot at z -6 and the head at z
        // -7. The rails sit beside the head at z -7, and the bumper is at z -8, between the head
        // and the back wall.
        int bedX = x1 + 4;
        int headZ = z1 + 1;
        placeBed(level, new BlockPos(bedX, FLOOR_Y + 1, headZ + 2), Direction.NORTH);
        set(level, bedX - 1, FLOOR_Y + 1, headZ + 1, RAIL);
        set(level, bedX + 1, FLOOR_Y + 1, headZ + 1, RAIL);
        fill(level, bedX, FLOOR_Y + 3, headZ, bedX, FLOOR_Y + 3, headZ, BUMPER);
        // This must agree with table(), which giveBelongings uses: x1+5..x1+6 at z -6, beside the
        // bed foot.
        BlockPos table = table(x1);
        fill(level, table.m_123341_(), FLOOR_Y + 1, table.m_123343_(),
                table.m_123341_() + 1, FLOOR_Y + 1, table.m_123343_(), TRIM);
        fill(level, table.m_123341_(), FLOOR_Y + 2, table.m_123343_(),
                table.m_123341_() + 1, FLOOR_Y + 2, table.m_123343_(), CARPET);
        // The drip takes the west rail's block and builds upward from it.
        drip(level, bedX - 1, headZ + 1);
        set(level, x1 + 1, FLOOR_Y + 1, headZ + 3, stairs(Direction.EAST, Half.BOTTOM));
        // The curtain stands in the east interior column: its rail runs along z -7..-4 and its
        // cloth covers z -7..-5 at y 66..68.
        curtain(level, bedX + 3, headZ + 1);
        set(level, x1 + 1, FLOOR_Y + 1, z1 + WARD_DEPTH - 2, BASIN);
        set(level, x1 + 1, FLOOR_Y + 3, z1 + WARD_DEPTH - 2, SLAB_TOP);
    }

    /** Where a ward's belongings are laid: the two-block table beside the foot of the bed. */
    private static BlockPos table(int wardX) {
        // wardX + 5 at z -6 is furnish's table, one block east of the bed foot.
        return new BlockPos(wardX + DOOR_OFFSET + 3, FLOOR_Y + 1, -6);
    }

    /**
     * Lays the patient's belongings (discharge paper, pill pack, knife) out on
     * the ward's table, unless some are still lying near it.
     */
    public static void giveBelongings(ServerLevel level, ServerPlayer owner, int patient) {
        BlockPos table = table(wardX(patient));
        // If items remain within 4 blocks, nothing new is laid, so repeated calls don't pile up
        // copies.
        if (LyingItemEntity.anyLeft(level, table, 4.0D, owner)) {
            return; // belongings from an earlier visit are still there: lay out nothing
        }
        layOutBelongings(level, table, owner, patient);
    }

    /** The drip: a stack of rails with a bag of cloth on top. */
    private static void drip(ServerLevel level, int x, int z) {
        fill(level, x, FLOOR_Y + 1, z, x, FLOOR_Y + 3, z, RAIL);
        set(level, x, FLOOR_Y + 4, z, CLOTH);
    }

    /** The curtain: a rail under the ceiling with cloth hanging below it. */
    private static void curtain(ServerLevel level, int x, int z) {
        fill(level, x, CEILING_Y - 1, z, x, CEILING_Y - 1, z + 3, RAIL);
        fill(level, x, FLOOR_Y + 2, z, x, FLOOR_Y + 4, z + 2, CLOTH);
    }

    // --- primitives -----------------------------------------------------------

    /**
     * A closed box one block larger than its interior: floor, ceiling and walls,
     * the interior cleared to air, with trim rings at the bottom and top of the
     * walls.
     */
    private static void shell(ServerLevel level, int x1, int z1, int x2, int z2) {
        // For ward 23 the interior is x 23..30 by z -10..-2... the box spans x 22..31, z -10..-1,
        // y 64..70. The box is filled solid before the interior is cleared, and reversing these
        // two fills would leave it solid.
        fill(level, x1 - 1, FLOOR_Y, z1 - 1, x2 + 1, FLOOR_Y, z2 + 1, FIELD);
        fill(level, x1 - 1, CEILING_Y, z1 - 1, x2 + 1, CEILING_Y, z2 + 1, TRIM);
        fill(level, x1 - 1, FLOOR_Y + 1, z1 - 1, x2 + 1, CEILING_Y - 1, z2 + 1, FIELD);
        fill(level, x1, FLOOR_Y + 1, z1, x2, CEILING_Y - 1, z2, AIR);
        outline(level, x1, z1, x2, z2, FLOOR_Y + 1, TRIM);
        outline(level, x1, z1, x2, z2, CEILING_Y - 1, TRIM);
    }

    /** The ring of blocks just outside a rectangle, at one height. */
    private static void outline(ServerLevel level, int x1, int z1, int x2, int z2, int y, BlockState state) {
        // The corners are set by both loops.
        for (int x = x1 - 1; x <= x2 + 1; x++) {
            set(level, x, y, z1 - 1, state);
            set(level, x, y, z2 + 1, state);
        }
        for (int z = z1 - 1; z <= z2 + 1; z++) {
            set(level, x1 - 1, y, z, state);
            set(level, x2 + 1, y, z, state);
        }
    }

    private static BlockState stairs(Direction facing, Half half) {
        return Blocks.f_50637_.m_49966_()
                .m_61124_(StairBlock.f_56841_, facing)
                .m_61124_(StairBlock.f_56842_, half);
    }

    /** Places both halves of a bed: the foot here, the head one block towards {@code facing}. */
    private static void placeBed(ServerLevel level, BlockPos foot, Direction facing) {
        BlockState base = Blocks.f_50066_.m_49966_().m_61124_(BedBlock.f_54117_, facing);
        level.m_7731_(foot, base.m_61124_(BedBlock.f_49440_, BedPart.FOOT), 2);
        level.m_7731_(foot.m_121945_(facing), base.m_61124_(BedBlock.f_49440_, BedPart.HEAD), 2);
    }

    /**
     * Places the discharge paper, a pill pack and a knife as lying items on the
     * table, each at its own spot and angle, owned by the player.
     */
    private static void layOutBelongings(ServerLevel level, BlockPos table, ServerPlayer owner, int patient) {
        ItemStack[] belongings = {
                DischargePaperItem.forPatient(patient),
                new ItemStack(PsixosItems.PILL_PACK.get()),
                new ItemStack(PsixosItems.KNIFE.get()),
        };
        // The offsets are from the table block's corner: x 0.34 to 1.74 spreads the items over
        // both table blocks. belongings, alongX, alongZ and yaw must match in length and order.
        double[] alongX = {0.34D, 1.12D, 1.74D};
        double[] alongZ = {0.62D, 0.34D, 0.66D};
        float[] yaw = {14.0F, -37.0F, 72.0F};
        for (int i = 0; i < belongings.length; i++) {
            LyingItemEntity lying = PsixosEntities.LYING_ITEM.get().m_20615_(level);
            // A failed creation skips only that item. The others are still placed.
            if (lying == null) {
                continue;
            }
            // y + 1.0625 is one block and one sixteenth above the table's base row.
            lying.m_7678_(table.m_123341_() + alongX[i], table.m_123342_() + 1.0625D,
                    table.m_123343_() + alongZ[i], 0.0F, 0.0F);
            lying.place(belongings[i], yaw[i]);
            lying.setOwner(owner);
            level.m_7967_(lying);
        }
    }

    private static void fill(ServerLevel level, int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The corners may come in any order, and both ends are inclusive.
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    level.m_7731_(pos.m_122178_(x, y, z), state, 2);
                }
            }
        }
    }

    private static void set(ServerLevel level, int x, int y, int z, BlockState state) {
        level.m_7731_(new BlockPos(x, y, z), state, 2);
    }
}
