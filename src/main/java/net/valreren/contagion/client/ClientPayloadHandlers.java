package net.valreren.contagion.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.valreren.contagion.client.fx.SicknessState;
import net.valreren.contagion.disease.symptom.SymptomCue;
import net.valreren.contagion.outbreak.Outbreak;
import net.valreren.contagion.registry.ModSounds;

/**
 * Client-side handlers for payloads sent by the server.
 */
public final class ClientPayloadHandlers {

    private ClientPayloadHandlers() {
    }

    /**
     * The cue reaches SicknessState first, so its visuals react even for cues that have no sound.
     */
    public static void handleCue(final SymptomCue cue, final float intensity) {
        SicknessState.onCue(cue, intensity);

        // Only some cues play a sound of their own.
        Minecraft minecraft = Minecraft.getInstance();
        switch (cue) {
            // forUI plays the sound without a position, so it is heard wherever the player stands.
            case GASP -> minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(ModSounds.GASP.get(), 1.0F, 0.8F));
            case COLLAPSE -> minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(ModSounds.HEARTBEAT.get(), 0.7F, 0.9F));
            // Every other cue only updates SicknessState.
            default -> {
            }
        }
    }

    /**
     * setOutbreaks copies the list, so later changes to this argument are not seen.
     */
    public static void handleOutbreaks(final List<Outbreak> outbreaks) {
        ClientState.setOutbreaks(outbreaks);
    }
}
