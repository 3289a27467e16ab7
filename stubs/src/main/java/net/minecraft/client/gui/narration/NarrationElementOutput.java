// Stand-in for Minecraft's NarrationElementOutput: collects what the narrator would say for a widget.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface NarrationElementOutput {
    void add(Component narration);
}
