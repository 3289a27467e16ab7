/*
 * Client test of the infected wolf egg. Its inventory icon must carry two opaque tints. A wolf
 * spawned from it is drawn with the mange and glowing eyes layers, while a plainly spawned wolf is
 * drawn without them. The client must receive the foam particles the wolf sends. The test also
 * opens the mod config screen.
 */
package net.valreren.contagion.client;

import static net.valreren.contagion.client.HudTest.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Spawn egg colours, the rabid wolf layer, droplet particles on the client and the config screen. */
class RenderingTest {

    @BeforeEach
    @AfterEach
    void healthy() {
        HudTest.healthyDev();
    }

    @Test
    void infectedEggIsTintedItsWolfDrawsRabidAndFoamsAndTheConfigScreenOpens() {
        String inventory = run("tp 9600 64 9600", "use contagion:rabid_wolf_spawn_egg", "key E", "screen", "esc");
        // Both tints must have alpha ff; the colour digits may be anything.
        assertTrue(Pattern.compile("item contagion:rabid_wolf_spawn_egg at \\d+,\\d+ tint ff[0-9a-f]{6} ff[0-9a-f]{6}").matcher(inventory).find(), inventory);

        // Using the egg on the top of block y 63 places the wolf at y 64, and the first group
        // captures its entity id for the render verb.
        Matcher wolf = Pattern.compile("(\\d+) minecraft:wolf at 9602 64 9600").matcher(run("useblock contagion:rabid_wolf_spawn_egg 9602 63 9600", "entities"));
        assertTrue(wolf.find());
        String drawn = run("render " + wolf.group(1));
        assertTrue(drawn.contains("model wolf entity_translucent contagion:textures/entity/rabid_wolf_mange.png")
                && drawn.contains("model wolf eyes contagion:textures/entity/rabid_wolf_eyes.png light f000f0"), drawn);
        // A wolf from the plain spawn verb is the healthy comparison.
        Matcher plain = Pattern.compile("spawned (\\d+)").matcher(run("spawn wolf 9598 64 9600"));
        assertTrue(plain.find());
        assertFalse(run("render " + plain.group(1)).contains("rabid"), "a healthy wolf is drawn plain");

        boolean foam = false;
        // Foam arrives at random times, so the loop tries up to 20 batches of 20 ticks before
        // giving up.
        for (int i = 0; i < 20 && !foam; i++) {
            foam = run("tick 20", "particles").contains("client particle contagion:foam 96");
        }
        assertTrue(foam, "the client made the foam particles the wolf sent");

        String config = run("modconfig", "screen");
        assertTrue(config.contains("text 'contagion configuration'") && config.contains("text 'general.difficulty = NORMAL'"), config);
    }
}
