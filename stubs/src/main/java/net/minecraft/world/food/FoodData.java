// Stand-in for Minecraft: FoodData, a player's hunger.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5f;

    /** getFoodLevel */
    public int m_38702_() { return foodLevel; }
    /** setFoodLevel */
    public void m_38705_(int level) { foodLevel = Math.max(0, Math.min(20, level)); }
    /** needsFood */
    public boolean m_38721_() { return foodLevel < 20; }
    /** eat */
    public void m_38707_(int nutrition, float saturationModifier) {
        // Floors at zero too; Minecraft's eat only caps at 20.
        m_38705_(foodLevel + nutrition);
        saturation = Math.min(saturation + nutrition * saturationModifier * 2f, foodLevel);
    }
}
