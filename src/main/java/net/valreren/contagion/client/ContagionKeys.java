package net.valreren.contagion.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.valreren.contagion.Contagion;

import org.lwjgl.glfw.GLFW;

/**
 * Key mappings for this mod; polled in {@link ContagionClient}.
 */
public final class ContagionKeys {

    /** The key-mapping category holding everything this mod registers. */
    public static final String CATEGORY = "key.categories." + Contagion.MOD_ID;

    /** Opens the medical record screen; bound to H by default. */
    public static final KeyMapping OPEN_RECORD = new KeyMapping(
            "key." + Contagion.MOD_ID + ".medical_record",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            CATEGORY
    );

    /**
     * Constants only. ContagionClient registers this same OPEN_RECORD instance and polls it, so
     * both must keep using this one object.
     */
    private ContagionKeys() {
    }
}
