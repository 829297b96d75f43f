// Stand-in for Minecraft: MapColor, only what psixos uses.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    /** The dark red psixos gives blood and growths. */
    public static final MapColor f_283913_ = new MapColor(28, 0x993333);

    public final int f_283805_;
    public final int f_283871_;

    public MapColor(int id, int col) {
        this.f_283805_ = id;
        this.f_283871_ = col;
    }
}
