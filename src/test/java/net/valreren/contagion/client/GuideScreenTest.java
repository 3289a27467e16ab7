/*
 * Client test of the field guide screen, using the shared TestGame verbs. It opens the guide and
 * forces the cover with Home, then turns a page with the arrow and follows a Contents link.
 * Finally it closes the guide and reopens it to check that the page is remembered. The coordinates
 * and colours are exact render positions and have to change together with the layout.
 */
package net.valreren.contagion.client;

import static net.valreren.contagion.client.HudTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The field guide, opened by using it; pages turn by the arrows, the index links and the Home key. */
class GuideScreenTest {

    /**
     * Runs both before and after, so Dev starts and ends healthy with no screen open.
     */
    @BeforeEach
    @AfterEach
    void healthy() {
        HudTest.healthyDev();
    }

    @Test
    void guideOpensOnTheCoverTurnsPagesFollowsLinksAndKeepsItsPlace() {
        // Home forces the cover, so a page remembered from an earlier run cannot leak in.
        String cover = run("use contagion:disease_guide", "key Home", "screen");
        assertTrue(cover.contains("text 'Field Manual'") && cover.contains("text 'Contents'")
                && cover.contains("text 'Rabies' at 236.15,176.08 color 1f3f7a"), cover);

        // The click hits the next-page arrow; pages 2 and 3 face each other and the page_turn
        // sound plays.
        String next = run("click 358 212", "screen", "sounds");
        assertTrue(next.contains("text '2' at") && next.contains("text '3' at") && next.contains("text 'Tuberculosis'")
                && next.contains("page_turn"), next);
        assertFalse(next.contains("Field Manual"), next);

        // From the cover, the click lands on the Rabies entry in Contents, which opens its page
        // with the severity shown.
        String rabies = run("key Home", "click 260 180", "screen");
        assertTrue(rabies.contains("text 'Rabies' at 85.17,41.27 color 2b2620") && rabies.contains("text 'Extreme'")
                && rabies.contains("text '12' at"), rabies);

        // Escape closes the guide, so the screen dump is empty.
        assertEquals("", run("esc", "screen"));
        assertTrue(run("use contagion:disease_guide", "screen").contains("text 'Rabies' at 85.17,41.27"), "reopens where it was left");
    }
}
