// Stand-in for Minecraft's Options: the client settings the mod and the game read.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

public class Options {
    public boolean hideGui;
    public int fov = 70;
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_E, "key.categories.inventory");
}
