/*
 * Tests the disease course that the player tick drives: stage changes and their messages, the
 * crisis and death, recovery with immunity, relapse, and an antibiotic course that holds a stage.
 * Each test uses join to set durationMultiplier, so stages run 20 times shorter, and to enter an
 * op at a spot of its own. It then issues /disease and tick lines through run and checks the order
 * of the messages with inOrder. Where the outcome depends on a chance roll, the test repeats the
 * setup a bounded number of times until the wanted result appears. The static JOINED list and
 * these helpers are shared with SymptomTest, whose cleanup calls this class's leave.
 */
package net.valreren.contagion.course;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.valreren.contagion.TestGame;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.registry.ModDiseases;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The disease course as the player tick drives it, each test with a player of its own at a spot of its own. */
class CourseTest {

    /**
     * Static so that SymptomTest, which calls join through a static import, records its players
     * here too. leave empties it after each test.
     */
    private static final List<String> JOINED = new ArrayList<>();

    /** Joins an op player at (spot, 64, spot) as the current player, with stages 20 times shorter (or longer). */
    static void join(String name, int spot, String duration) {
        // The config is set before each join, so it applies to every player joined so far. When
        // several players join, the last value given wins.
        TestGame.config("server", "general.durationMultiplier", duration);
        TestGame.run("join " + name, "tp " + spot + " 64 " + spot, "op " + name);
        JOINED.add(name);
    }

    static String run(String... lines) {
        return String.join("\n", TestGame.run(lines));
    }

    /** Ticks a second at a time until the text shows, at most max ticks; returns what was shown. */
    static String tickUntil(String text, int max) {
        StringBuilder shown = new StringBuilder();
        // The loop stops as soon as the collected text holds the target, or once max ticks have
        // passed. Steps are 20 ticks, so tickUntil(x, 600) runs at most 30 times.
        for (int t = 0; t < max && shown.indexOf(text) < 0; t += 20) {
            shown.append(run("tick 20")).append('\n');
        }
        return shown.toString();
    }

    /** Asserts the texts show in this order. */
    static void inOrder(String shown, String... texts) {
        int at = 0;
        for (String text : texts) {
            // Each search starts where the previous text was found, so the texts must appear in
            // the order given.
            at = shown.indexOf(text, at);
            assertTrue(at >= 0, "no '" + text + "' in order in\n" + shown);
        }
    }

    @AfterEach
    void leave() {
        // Configs are reset first, so the clearing below runs under the default settings.
        TestGame.resetConfigs();
        // Each player clears their own record as the sender. The weather is reset because
        // SymptomTest sets rain.
        JOINED.forEach(name -> TestGame.run("as " + name, "/disease clear " + name, "weather clear", "quit " + name));
        JOINED.clear();
        TestGame.run("as Dev");
    }

    @Test
    void stagesAdvanceAndSayItThenTheCrisisKills() {
        join("Cora", 7000, "0.05");
        TestGame.config("server", "general.difficulty", "\"HARDCORE\"");
        TestGame.config("server", "general.severityMultiplier", "3.0"); // 0.45 x 3.75 clamps to a certain death
        String shown = "";
        // Each try gives acute again and runs a minute of ticks. The loop stops as soon as a try
        // ends in death, after at most 20 tries.
        for (int i = 0; i < 20 && !shown.contains("succumbed"); i++) { // acute may be fought off (0.6 to progress)
            shown = run("/disease give Cora contagion:cholera acute", "tick 1200", "sounds", "player");
        }
        // The sound and health lines come from the "sounds" and "player" dumps, so they must
        // follow the death messages.
        inOrder(shown, "[Cora] Sudden vomiting.", "[Cora] You are badly dehydrated and dizzy.", "[Cora] Your body has run dry.",
                "[Cora] This is the critical stage.", "[Cora] You succumbed to Cholera.", "[Cora] Cora died of disease",
                "ambient.heartbeat (players) at 7000.0 64.0 7000.0 volume 0.8 pitch 1.0 to Cora", "Cora health 0.0/20.0");
        // After respawning, the record is empty.
        inOrder(run("respawn", "/disease status"), "Cora respawned", "[Cora] No active disease.");
    }

    @Test
    void survivalBonusCarriesTheCrisisIntoRecoveryThenCureAndImmunity() {
        join("Rory", 7100, "0.05");
        TestGame.config("server", "general.severityMultiplier", "1.3"); // death chance 0.585, less the 0.6 bonus below
        // Four runs in a row must all survive, which shows the bonus carries the crisis every time
        // rather than by luck.
        for (int i = 0; i < 4; i++) {
            // Salts and the care kit are used before the crisis, and ticking stops once recovery
            // is reported or 2400 ticks have passed.
            String shown = run("/disease give Rory contagion:cholera shock", "use contagion:rehydration_salts", "use contagion:care_kit",
                    "player") + tickUntil("[Rory] You have recovered", 2400) + run("/disease status", "player");
            inOrder(shown, "[Rory] This is the critical stage.", "symptom_attack_damage", "[Rory] You survived the crisis of Unknown illness.",
                    "[Rory] You can keep water down again.", "[Rory] You have recovered from Unknown illness.",
                    "[Rory] Immune to Cholera (20 days)", "Rory health");
            // In the last player dump, taken after recovery, no symptom_ modifier is left.
            assertFalse(shown.substring(shown.lastIndexOf("Rory health")).contains("symptom_"), shown);
        }
    }

    @Test
    void aFailedProgressRollFightsTheDiseaseOff() {
        join("Fay", 7200, "0.05");
        TestGame.config("server", "general.severityMultiplier", "0.0"); // a roll on to pneumonia never kills Fay
        String shown = "";
        for (int i = 0; i < 12 && !shown.contains("fought off"); i++) { // the peak progresses on 15% of rolls
            // Giving the peak again restarts the stage each try, and 600 ticks are enough for its
            // roll.
            shown = run("/disease give Fay contagion:influenza peak", "tick 600");
        }
        inOrder(shown, "[Fay] Your body fought off Unknown illness.", "[Fay] The fever is gone. You are recovering.");
        // The roll that failed ended the disease, so the pneumonia stage is never reached.
        assertFalse(shown.contains("reached your lungs"), shown);
    }

    @Test
    void aRecoveryMayRelapseOneToThreeDaysLater() {
        join("Remy", 7300, "0.05");
        Disease tb = ModDiseases.TUBERCULOSIS.get();
        // A live view of the current player's record: the loop condition sees relapses as soon as
        // they are scheduled.
        Map<Disease, Long> relapses = DiseaseManager.record(TestGame.get().player).pendingRelapses();
        for (int i = 0; i < 60 && relapses.isEmpty(); i++) { // tuberculosis relapses after 20% of recoveries
            // Every try must still recover. Only some recoveries schedule a relapse.
            assertTrue(run("/disease give Remy contagion:tuberculosis recovery", "tick 1000").contains("[Remy] You have recovered"));
        }
        // The wait is the scheduled game time minus the current one. The assertion below bounds it
        // between 23000 and 72000 ticks.
        long wait = relapses.get(tb) - TestGame.get().player.level().getGameTime();
        assertTrue(wait >= 23000 && wait <= 72000, "relapse in " + wait);
        // One tick short of the scheduled time, nothing has come back yet.
        assertFalse(run("tick " + (wait - 1)).contains("come back"));
        // Ticking 101 more passes the scheduled time, and the disease restarts in its Active
        // stage.
        inOrder(run("tick 101", "/disease status"), "[Remy] Tuberculosis has come back.", "[Remy] A nagging cough starts",
                "[Remy] Tuberculosis - Active");
    }

    @Test
    void anAntibioticCoursePausesTheStageUntilTooLongBetweenDoses() {
        join("Abe", 7400, "0.05"); // severe lasts at most 480 ticks; severity 0 keeps every pill down
        TestGame.config("server", "general.severityMultiplier", "0.0");
        // After 6000 ticks, far past the stage's length, Cholera is still Severe because one dose
        // of the course has been taken.
        inOrder(run("/disease give Abe contagion:cholera severe", "use contagion:antibiotics", "tick 6000", "/disease status"),
                "[Abe] Unknown illness: dose 1 of 2 taken.", "[Abe] Cholera - Severe");
        // A long wait with no second dose resets the course, and the stage then moves on within at
        // most 600 more ticks.
        String shown = run("tick 42100") + tickUntil("run dry", 600);
        inOrder(shown, "[Abe] Too long between doses. The course for Unknown illness must start again.", "[Abe] Your body has run dry.");
    }
}
