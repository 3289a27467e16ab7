/*
 * Adds a medical-record button to the player inventory screen. onInit creates one RecordButton
 * after the screen initialises, as long as the client config allows it. Before each frame,
 * onRender repositions any RecordButton among the screen's children. Both go through place, which
 * anchors the button to the panel's left edge, top edge and width. The button draws itself in
 * BiohazardStyle colours and opens MedicalRecordScreen when pressed.
 */
package net.valreren.contagion.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.valreren.contagion.client.gui.BiohazardStyle;
import net.valreren.contagion.client.gui.MedicalRecordScreen;
import net.valreren.contagion.config.ContagionConfig;

/**
 * A button on the inventory screen that opens the medical record. It sits just above
 * the top-right corner of the inventory panel.
 */
public final class InventoryButton {

    /**
     * WIDTH and HEIGHT set both the button's size and place's offsets, so changing either also
     * moves the button.
     */
    private static final int WIDTH = 20;
    private static final int HEIGHT = 18;

    private InventoryButton() {
    }

    public static void register(final IEventBus gameBus) {
        gameBus.addListener(InventoryButton::onInit);
        gameBus.addListener(InventoryButton::onRender);
    }

    private static void onInit(final ScreenEvent.Init.Post event) {
        // Screens that are not an InventoryScreen or one of its subclasses never get the button.
        if (!(event.getScreen() instanceof InventoryScreen screen)) return;
        // The config is read when the screen is initialised.
        if (!ContagionConfig.CLIENT.inventoryButton.get()) return;

        RecordButton button = new RecordButton();
        place(button, screen);
        // Adding the button through the event makes it a child of the screen. The screen then
        // draws it and routes clicks to it, and onRender's children() scan can find it.
        event.addListener(button);
    }

    /**
     * Re-anchors the button every frame, not only at {@code Init}, so it follows the panel
     * when the screen's layout changes.
     */
    private static void onRender(final ScreenEvent.Render.Pre event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) return;
        // When the config disabled the button there is no RecordButton child, so this scan does
        // nothing.
        screen.children().stream()
                .filter(RecordButton.class::isInstance)
                .map(RecordButton.class::cast)
                .forEach(button -> place(button, screen));
    }

    private static void place(final RecordButton button, final InventoryScreen screen) {
        // Example: with guiLeft 100, xSize 176 and guiTop 50, x = 100 + 176 − 20 − 4 = 252 and y =
        // 50 − 18 + 2 = 34. The button's right edge then sits 4 pixels inside the panel's right
        // edge, and its bottom overlaps the panel's top by 2 pixels.
        button.setPosition(
                screen.getGuiLeft() + screen.getXSize() - WIDTH - 4,
                screen.getGuiTop() - HEIGHT + 2
        );
    }

    /** A flat, custom-drawn button with the biohazard icon. */
    private static final class RecordButton extends AbstractButton {

        /**
         * The button starts at 0,0. place moves it before it is ever drawn. The translated label
         * is also what narration reads.
         */
        RecordButton() {
            super(0, 0, WIDTH, HEIGHT, Component.translatable("screen.contagion.medical_record"));
            setTooltip(Tooltip.create(Component.translatable("screen.contagion.medical_record")));
        }

        @Override
        public void onPress() {
            Minecraft.getInstance().setScreen(new MedicalRecordScreen());
        }

        @Override
        protected void renderWidget(final GuiGraphics graphics, final int mouseX, final int mouseY,
                                    final float partialTick) {
            int x = getX();
            int y = getY();
            // The button highlights when the mouse hovers over it or when keyboard navigation
            // focuses it.
            boolean highlighted = isHoveredOrFocused();
            int fill = highlighted ? BiohazardStyle.PANEL_HIGHLIGHT : BiohazardStyle.PANEL_INNER;
            int edge = highlighted ? BiohazardStyle.HAZARD_YELLOW : BiohazardStyle.BORDER_DARK;

            graphics.fill(x, y, x + width, y + height, fill);
            graphics.renderOutline(x, y, width, height, edge);
            // Accent stripe along the top edge.
            graphics.fill(x + 1, y + 1, x + width - 1, y + 3, BiohazardStyle.HAZARD_YELLOW);

            // The icon is inset 4 pixels and sized height − 6. At HEIGHT 18 that is 12 pixels,
            // ending at y + 16, inside the 18-pixel button.
            BiohazardStyle.icon(graphics, BiohazardStyle.BIOHAZARD, x + 4, y + 4, height - 6);
        }

        @Override
        protected void updateWidgetNarration(final NarrationElementOutput output) {
            // The default button narration reads the button's message together with the standard
            // usage hint.
            defaultButtonNarrationText(output);
        }
    }
}
