// Stand-in for Minecraft's DebugScreenOverlay: the F3 screen, toggled by F3.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    private boolean show;

    public boolean showDebugScreen() { return show; }

    public void toggleOverlay() { show = !show; }
}
