/*
 * Client tests of the status HUD for player Dev. The class also provides run and healthyDev, which
 * the other client tests share. Each test starts and ends with Dev healthy, no outbreak and no
 * screen open at a fixed far-off spot. tearDown also resets configs, so corner and visibility
 * edits do not carry over. The first test covers the panel text before and after diagnosis, its
 * corner, F3 hiding and the off switch. The second checks that an outbreak shows only while Dev is
 * inside its zone.
 */
package net.valreren.contagion.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.valreren.contagion.TestGame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The status panel drawn by the HUD for the client's player Dev. */
class HudTest {

    /**
     * Joins the output lines into one string so that asserts can use contains.
     */
    static String run(String... lines) {
        return String.join("\n", TestGame.run(lines));
    }

    /** Dev healthy, no screen open, at a spot of the client tests' own. */
    static void healthyDev() {
        // Escape is sent twice, so a second open screen is closed too. The last tick lets the
        // cleared state reach the client.
        run("as Dev", "esc", "esc", "/disease clear Dev", "/disease outbreak stop", "tp 9100 64 9100", "tick 1");
    }

    @BeforeEach
    void setUp() {
        healthyDev();
    }

    @AfterEach
    void tearDown() {
        TestGame.resetConfigs();
        healthyDev();
    }

    @Test
    void panelShowsTheDiseaseOnceSickInTheConfiguredCorner() {
        assertFalse(run("hud").contains("BIOHAZARD"));
        String sick = run("/disease give Dev contagion:influenza peak", "hud");
        assertTrue(sick.contains("text 'BIOHAZARD' at 16,9") && sick.contains("text 'Unknown illness'")
                && sick.contains("text 'Undiagnosed illness'") && sick.contains("text 'Press H for your record'"), sick);
        String known = run("/disease diagnose Dev", "hud");
        assertTrue(known.contains("text 'Influenza' at 31,18") && known.contains("text 'Peak' at 31,27"), known);
        assertFalse(known.contains("Undiagnosed"), known);

        // Each pair is a corner name and the top-left point of the panel's fill in that corner;
        // the check matches a fill starting there.
        String[][] corners = {{"TOP_RIGHT", "291,56"}, {"BOTTOM_LEFT", "4,139"}, {"BOTTOM_RIGHT", "291,139"}};
        for (String[] corner : corners) {
            TestGame.config("client", "hud.statusHudCorner", "\"" + corner[0] + "\"");
            String shown = run("hud");
            assertTrue(shown.contains("fill " + corner[1] + "-"), corner[0] + "\n" + shown);
        }
        // F3 toggles the debug screen, so the first press hides the panel and the second brings it
        // back.
        assertFalse(run("key F3", "hud").contains("BIOHAZARD"), "hidden under the debug screen");
        assertTrue(run("key F3", "hud").contains("BIOHAZARD"));
        TestGame.config("client", "hud.statusHud", "false");
        assertFalse(run("hud").contains("BIOHAZARD"));
    }

    @Test
    void outbreakZoneReachesTheClientAndShowsWhileInside() {
        // The outbreak is centred near Dev at 9100; moving 100 blocks away on both axes leaves the
        // zone, and going back shows it again.
        String inside = run("/disease outbreak contagion:plague 20 5", "hud");
        assertTrue(inside.contains("text 'Outbreak: Plague'"), inside);
        assertFalse(run("tp 9200 64 9200", "tick 1", "hud").contains("BIOHAZARD"), "outside the zone");
        assertTrue(run("tp 9100 64 9100", "tick 1", "hud").contains("Outbreak: Plague"));
        assertFalse(run("/disease outbreak stop", "hud").contains("BIOHAZARD"));
    }
}
