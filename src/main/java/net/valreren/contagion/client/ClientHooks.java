package net.valreren.contagion.client;

import net.minecraft.client.Minecraft;
import net.valreren.contagion.client.gui.guide.DiseaseGuideScreen;

/**
 * Client-only entry points that common code may call when running on the client.
 */
public final class ClientHooks {

    /**
     * Static helpers only.
     */
    private ClientHooks() {
    }

    /**
     * Call this only when running on the client, since it touches client-only classes.
     */
    public static void openGuide() {
        Minecraft.getInstance().setScreen(new DiseaseGuideScreen());
    }
}
