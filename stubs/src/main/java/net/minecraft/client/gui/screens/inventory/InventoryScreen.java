// Stand-in for Minecraft's InventoryScreen: the player's 176x166 inventory panel, centred.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    private static final ResourceLocation PANEL = ResourceLocation.withDefaultNamespace("textures/gui/container/inventory.png");
    private final int xSize = 176;
    private final int ySize = 166;

    private final Player player;

    public InventoryScreen(Player player) {
        super(Component.translatable("container.crafting"));
        this.player = player;
    }

    public int getGuiLeft() { return (width - xSize) / 2; }
    public int getGuiTop() { return (height - ySize) / 2; }
    public int getXSize() { return xSize; }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // Only the panel and the 36 slot items are drawn, where Minecraft also draws the player's
        // model, armour, offhand and crafting slots.
        graphics.blit(PANEL, getGuiLeft(), getGuiTop(), xSize, ySize, 0, 0, xSize, ySize, 256, 256);
        // The items in their slots: three rows of the main inventory, then the hotbar below them.
        for (int i = 0; i < 36; i++) {
            int row = i < 9 ? 3 : i / 9 - 1;
            graphics.renderItem(player.getInventory().getItem(i), getGuiLeft() + 8 + i % 9 * 18, getGuiTop() + 84 + row * 18 + (i < 9 ? 4 : 0));
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
