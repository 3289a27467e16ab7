/*
 * Client tests of the medical record screen for Dev. The first test opens it with H while healthy
 * and then with influenza, before and after diagnosis. Until diagnosis the disease tab must hide
 * the name, stage and treatment. The detail list must scroll, and the overview tab must list the
 * illness. The second test checks the biohazard button on the inventory screen and that the
 * inventoryButton config removes it. Setup and teardown make Dev healthy and restore the default
 * configs.
 */
package net.valreren.contagion.client;

import static net.valreren.contagion.client.HudTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.valreren.contagion.TestGame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The medical record screen, from the H key and from the inventory screen's button. */
class RecordScreenTest {

    @BeforeEach
    @AfterEach
    void healthy() {
        HudTest.healthyDev();
        TestGame.resetConfigs();
    }

    @Test
    void keyOpensTheRecordWithATabPerDiseaseThatRevealsOnlyWhatIsDiagnosed() {
        String healthy = run("key H", "screen");
        assertTrue(healthy.contains("text 'Medical Record'") && healthy.contains("text 'Patient: Dev'")
                && healthy.contains("text 'Healthy'") && healthy.contains("text 'Immunity' at 50,64"), healthy);
        // Pressing H while the record is open closes it, leaving no screen.
        assertEquals("", run("key H", "screen"), "H closes it again");

        // click 60 65 selects the disease tab below the overview tab at 60 43, and the page_turn
        // sound confirms the switch.
        String ill = run("/disease give Dev contagion:influenza peak", "key H", "click 60 65", "screen", "sounds");
        assertTrue(ill.contains("text 'Unknown illness' at 160,42") && ill.contains("cause is unknown")
                && ill.contains("text 'Fever'") && ill.contains("page_turn"), ill);
        // Before diagnosis, neither the treatment section nor the stage line may appear.
        assertFalse(ill.contains("Treatment") || ill.contains("Stage:"), ill);

        // Escape closes the screen so it can be reopened after the diagnosis is applied.
        String known = run("esc", "/disease diagnose Dev", "key H", "click 60 65", "screen");
        assertTrue(known.contains("text 'Influenza' at 50,64") && known.contains("text 'Stage: Peak (Advanced)'")
                && known.contains("text 'Treatment'"), known);
        // The transmission route line lies below the visible area until the view is scrolled.
        assertFalse(known.contains("Airborne, Animal contact"), "below the fold before scrolling");
        // A negative scroll moves the content up. This reveals the treatment and route lines and
        // pushes the tab title at x 160 out of view.
        String scrolled = run("scroll -5", "screen");
        assertTrue(scrolled.contains("text 'Antiviral: works now'") && scrolled.contains("text 'Airborne, Animal contact'"), scrolled);
        assertFalse(scrolled.contains("text 'Influenza' at 160"), scrolled);

        String overview = run("click 60 43", "screen");
        assertTrue(overview.contains("text 'Ill'") && overview.contains("text '• Influenza — Peak'"), overview);
    }

    @Test
    void inventoryButtonOpensTheRecordUnlessTurnedOff() {
        String inventory = run("key E", "screen");
        assertTrue(inventory.contains("texture contagion:textures/gui/biohazard.png at 281,25"), inventory);
        // The click falls inside the button drawn at 281,25 and opens the record.
        assertTrue(run("click 287 30", "screen").contains("text 'Medical Record'"));

        TestGame.config("client", "hud.inventoryButton", "false");
        // With the button off, the same click hits only the plain inventory, so no record opens.
        String plain = run("esc", "key E", "click 287 30", "screen");
        assertTrue(plain.contains("inventory.png") && !plain.contains("biohazard") && !plain.contains("Medical Record"), plain);
    }
}
