// Stand-in for NeoForge's ConfigurationScreen: lists a mod's config values by file, scrollable, hover for the comment.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.jetbrains.annotations.Nullable;

/**
 * Values can only be viewed and scrolled here. NeoForge's screen also lets the player edit them
 * and saves the changes to the file.
 */
public class ConfigurationScreen extends Screen {
    private static final int TOP = 24;
    private static final int LINE = 11;
    private final ModContainer container;
    @Nullable
    private final Screen parent;
    private int scroll;

    public ConfigurationScreen(ModContainer container, @Nullable Screen parent) {
        super(Component.literal(container.getModId() + " configuration"));
        this.container = container;
        this.parent = parent;
    }

    /** One row per config file, then one per value: "path = value", with the default when it differs. */
    private List<Object> rows() {
        List<Object> rows = new ArrayList<>();
        for (ModConfig config : ModConfig.all()) {
            if (!config.getModId().equals(container.getModId())) continue;
            rows.add(config);
            rows.addAll(config.getSpec().entries());
        }
        return rows;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, (width - font.width(title)) / 2, 8, 0xFFFFFFFF, true);
        graphics.enableScissor(0, TOP, width, height);
        int y = TOP - scroll;
        String comment = null;
        for (Object row : rows()) {
            if (row instanceof ModConfig config) {
                graphics.drawString(font, config.getFileName(), 10, y + 2, 0xFFE8C21A, true);
            } else {
                ModConfigSpec.ConfigValue<?> value = (ModConfigSpec.ConfigValue<?>) row;
                String text = String.join(".", value.getPath()) + " = " + value.get()
                        + (value.get().equals(value.getDefault()) ? "" : " (default " + value.getDefault() + ")");
                graphics.drawString(font, font.substrByWidth(Component.literal(text), width - 30), 20, y + 2, 0xFFFFFFFF, true);
                if (mouseY >= Math.max(y, TOP) && mouseY < y + LINE && value.getComment() != null) comment = value.getComment();
            }
            y += LINE;
        }
        graphics.disableScissor();
        if (comment != null) graphics.renderTooltip(font, font.split(Component.literal(comment), 200), mouseX, mouseY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        scroll = (int) Math.max(0, Math.min(rows().size() * LINE - (height - TOP), scroll - scrollY * LINE * 3));
        return true;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
