// Stand-in for Minecraft's Gui: the game's own HUD layers, drawn as short text (health, armour, food, air, effects).
package net.minecraft.client.gui;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public final class Gui {
    /** The vanilla layers in drawing order; bars sit left and right above the hotbar. */
    public static final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> LAYERS = List.of(
            Map.entry(VanillaGuiLayers.PLAYER_HEALTH, (g, d) -> bar(g, 39, false,
                    p -> "Health " + Math.round(p.getHealth()) + "/" + Math.round(p.getMaxHealth()))),
            Map.entry(VanillaGuiLayers.ARMOR_LEVEL, (g, d) -> bar(g, 49, false,
                    p -> p.getAttributeValue(Attributes.ARMOR) > 0 ? "Armor " + Math.round(p.getAttributeValue(Attributes.ARMOR)) : null)),
            Map.entry(VanillaGuiLayers.FOOD_LEVEL, (g, d) -> bar(g, 39, true, p -> "Food " + p.getFoodData().getFoodLevel())),
            Map.entry(VanillaGuiLayers.AIR_LEVEL, (g, d) -> bar(g, 49, true,
                    p -> p.getAirSupply() < p.getMaxAirSupply() ? "Air " + Math.max(0, p.getAirSupply() / 30) : null)),
            Map.entry(VanillaGuiLayers.EFFECTS, Gui::effects));

    private Gui() {}

    /**
     * Each bar is drawn as one line of shadowed text, where Minecraft draws rows of icons; a null
     * text or a missing player draws nothing.
     */
    private static void bar(GuiGraphics g, int up, boolean right, Function<LocalPlayer, String> text) {
        Minecraft mc = Minecraft.getInstance();
        String s = mc.player == null ? null : text.apply(mc.player);
        if (s == null) return;
        int x = g.guiWidth() / 2 + (right ? 91 - mc.font.width(s) : -91);
        g.drawString(mc.font, s, x, g.guiHeight() - up, 0xFFFFFFFF, true);
    }

    /** Active effects listed down the top-right corner. */
    private static void effects(GuiGraphics g, DeltaTracker deltaTracker) {
        // Each effect is listed as its name, level and seconds left, where Minecraft's HUD draws
        // effect icons.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        int y = 1;
        for (MobEffectInstance effect : mc.player.getActiveEffects()) {
            String s = Component.translatable(effect.getEffect().value().descriptionId()).getString()
                    + (effect.getAmplifier() > 0 ? " " + (effect.getAmplifier() + 1) : "") + " " + effect.getDuration() / 20 + "s";
            g.drawString(mc.font, s, g.guiWidth() - 1 - mc.font.width(s), y, 0xFFFFFFFF, true);
            y += 10;
        }
    }
}
