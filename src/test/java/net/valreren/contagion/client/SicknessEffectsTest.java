/*
 * Client tests of how sickness shows. Critical tetanus turns on the post shader, vignette, camera
 * sway and HUD shake, and each has its own client switch that turns it off. Ambient sounds play
 * while Dev is sick until their switch is turned off. Influenza, sped up by a duration multiplier,
 * shows the peak cue and a red screen flash. Each test starts and ends healthy with default
 * configs, because the switches and the multiplier would otherwise carry over.
 */
package net.valreren.contagion.client;

import static net.valreren.contagion.client.HudTest.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import net.valreren.contagion.TestGame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What sickness does to the client's view and ears: overlay, post effect, camera, HUD shake, cues and ambient sounds. */
class SicknessEffectsTest {

    /**
     * Matches the health text at its resting position; a frame where it fails to match means the
     * HUD shook.
     */
    private static final Pattern STILL_HEALTH = Pattern.compile("text 'Health \\d+/\\d+' at 122,201 ");

    @BeforeEach
    @AfterEach
    void healthy() {
        HudTest.healthyDev();
        TestGame.resetConfigs();
    }

    @Test
    void sicknessDrivesPostEffectVignetteCameraAndShakeEachSwitchable() {
        // While healthy, even 150 ticks bring no post effect, vignette or camera change.
        String well = run("tick 150", "hud");
        assertFalse(well.contains("post ") || well.contains("vignette") || well.contains("camera"), well);

        String sick = run("/disease give Dev contagion:tetanus critical", "tick 200", "hud");
        // Desaturation and BlurAmount are checked only as starting with 0., so any fractional
        // value passes.
        assertTrue(sick.contains("post contagion:shaders/post/sickness.json 854x480 passes contagion:sickness,minecraft:blit Desaturation=0.")
                && sick.contains("BlurAmount=0.") && sick.contains("texture contagion:textures/gui/vignette.png at 0,0 size 427x240 tint"), sick);
        boolean shaken = false;
        boolean swayed = false;
        // Shake and sway vary from frame to frame, so up to five single-tick frames are sampled
        // until both have been seen.
        for (int i = 0; i < 5 && !(shaken && swayed); i++) {
            String frame = run("tick 1", "hud");
            shaken |= !STILL_HEALTH.matcher(frame).find();
            swayed |= frame.contains("camera yaw");
        }
        assertTrue(shaken && swayed, "health bar shakes, camera sways");

        TestGame.config("client", "visuals.screenShader", "false");
        TestGame.config("client", "visuals.vignette", "false");
        TestGame.config("client", "visuals.cameraEffects", "false");
        TestGame.config("client", "visuals.hudShake", "false");
        // One tick after all four switches are off, none of the effects are drawn and the health
        // text is back at rest.
        String calm = run("tick 1", "hud");
        assertFalse(calm.contains("post ") || calm.contains("vignette") || calm.contains("camera"), calm);
        assertTrue(STILL_HEALTH.matcher(calm).find(), calm);
    }

    @Test
    void ambientSoundsPlayWhileSickUnlessTurnedOff() {
        run("/disease give Dev contagion:tetanus critical", "sounds");
        boolean heard = false;
        for (int i = 0; i < 15 && !heard; i++) {
            // Ambient sounds are random, so up to 15 batches of 100 ticks are tried.
            heard = Pattern.compile("client sound contagion:ambient\\.\\w+ players").matcher(run("tick 100", "sounds")).find();
        }
        assertTrue(heard);
        TestGame.config("client", "sounds.ambientSounds", "false");
        // With the switch off, 1500 ticks give no sound in the players category.
        assertFalse(run("tick 1500", "sounds").contains(" players volume"));
    }

    @Test
    void worseningStageCueFlashesTheScreen() {
        // The small duration multiplier shortens the stages so that onset passes into peak within
        // the 600 single ticks below.
        TestGame.config("server", "general.durationMultiplier", "0.05");
        run("/disease give Dev contagion:influenza onset");
        String shown = "";
        for (int i = 0; i < 600 && !shown.contains("at its worst"); i++) {
            shown = run("tick 1");
        }
        assertTrue(shown.contains("at its worst"), "onset passed into peak");
        // The flash fills the whole 427x240 scaled screen with red 8a0000 at any alpha.
        assertTrue(Pattern.compile("fill 0,0-427,240 color [0-9a-f]{2}8a0000").matcher(run("hud")).find());
    }
}
