/*
 * Checks the once-a-second symptom pass on long stages: attribute modifiers and exhaustion, slower
 * healing and mining, refused drinks, bleeding damage, vomit puddles, coughs that spread the
 * disease, and rain and sprint reactions. Players join through CourseTest.join with
 * durationMultiplier 20, so a stage outlasts the ticks a test runs and the effects can be read
 * without the stage changing. The output is read from the launcher's "player", "sounds",
 * "particles" and "entities" dumps. Cleanup goes through CourseTest's leave, which sees this
 * class's players because the JOINED list is static.
 */
package net.valreren.contagion.course;

import static net.valreren.contagion.course.CourseTest.inOrder;
import static net.valreren.contagion.course.CourseTest.join;
import static net.valreren.contagion.course.CourseTest.run;
import static net.valreren.contagion.course.CourseTest.tickUntil;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.valreren.contagion.TestGame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The once-a-second symptom pass and the events it slows, on long stages (durationMultiplier 20). */
class SymptomTest {

    @AfterEach
    void leave() {
        // A fresh instance is made only to call the instance method. It clears the shared static
        // list filled by join.
        new CourseTest().leave();
    }

    @Test
    void symptomsSetAttributeModifiersAndExhaustionAndTreatmentsRelieveThem() {
        join("Sid", 7500, "20.0");
        // influenza onset: fever 0.4, chills 0.4, fatigue 0.3 slow; the fever reducer relieves fever and chills
        inOrder(run("/disease give Sid contagion:influenza onset", "tick 20", "player", "use contagion:fever_reducer", "tick 20", "player"),
                "movement_speed 0.089 modifiers [AttributeModifier[id=contagion:symptom_movement, amount=-0.106",
                "attack_speed 3.600 modifiers [AttributeModifier[id=contagion:symptom_attack_speed, amount=-0.1",
                "symptoms eased", "movement_speed 0.095 modifiers [AttributeModifier[id=contagion:symptom_movement, amount=-0.054",
                "attack_speed 3.760 modifiers [AttributeModifier[id=contagion:symptom_attack_speed, amount=-0.06");
        // Clearing the record removes every symptom modifier, leaving the base speed of 0.100.
        inOrder(run("/disease clear Sid", "player"), "movement_speed 0.100 modifiers []");
        TestGame.config("server", "general.severityMultiplier", "3.0"); // salmonellosis critical: 0.1275 exhaustion a second
        String shown = run("/disease give Sid contagion:salmonellosis critical", "tick 1200", "player");
        // After a minute of the critical stage, the dump still reads full health and food 20 with
        // saturation 4.0.
        assertTrue(shown.contains("Sid health 20.0/20.0 food 20 saturation 4.0"), shown);
    }

    @Test
    void healingAndMiningAreSlowedWhileSick() {
        join("Hal", 7600, "20.0");
        // influenza peak: healing 0.6 x 0.45 weaker; mining 0.5 x 0.15 + 0.4 x 0.25 + 0.3 x 0.3 slower
        inOrder(run("/disease give Hal contagion:influenza peak", "damage minecraft:generic 6", "tick 80", "player",
                "mine 7601 63 7601"), "Hal health 14.7/20.0", "mined Block{minecraft:grass_block} at 7601 63 7601 in 41 ticks");
        // Once cured, the same damage leaves 8.7, and 80 ticks bring it to 9.7, so 1.0 is healed
        // against 0.7 while sick. Mining takes 30 ticks at speed 1.00.
        inOrder(run("/disease clear Hal", "damage minecraft:generic 6", "tick 80", "player", "mine 7602 63 7602"),
                "Hal health 9.7/20.0", "in 30 ticks (speed 1.00)");
    }

    @Test
    void aSickPlayerSometimesCannotSwallow() {
        join("Sam", 7700, "20.0");
        TestGame.config("server", "general.severityMultiplier", "3.0"); // rabies furious: hydrophobia refuses 85%
        run("/disease give Sam contagion:rabies furious");
        String shown = "";
        // The drink is tried once a second, at most 15 times, until one is refused.
        for (int i = 0; i < 15 && !shown.contains("cannot swallow"); i++) {
            shown = run("tick 20", "use contagion:rehydration_salts"); // a second apart: a taken dose cools down
        }
        assertTrue(shown.contains("[Sam action bar] You cannot swallow the drink."), shown);
        // The last try was the refused one, so no symptom was eased in it.
        assertFalse(shown.contains("eased"), shown);
    }

    @Test
    void symptomDamageSparesTheLastHalfHeartUnlessSymptomsCanKill() {
        join("Bea", 7800, "20.0");
        TestGame.config("server", "general.severityMultiplier", "3.0"); // ebola wet: bleeding hurts 1 x 3
        // 18.5 damage leaves 1.5 health. Five minutes of bleeding never take the last of it.
        String shown = run("/disease give Bea contagion:ebola wet", "damage minecraft:generic 18.5", "tick 6000", "player");
        assertTrue(!shown.contains("Bea health 0.0") && !shown.contains("died"), shown);
        // With symptomsCanKill on, the same bleeding kills within 12000 ticks.
        TestGame.config("server", "death.symptomsCanKill", "true");
        assertTrue(tickUntil("[Bea] Bea died of disease", 12000).contains("died of disease"));
    }

    @Test
    void vomitingFluidDiseasesLeavesContaminatedPuddles() {
        join("Vic", 7900, "20.0");
        // The infection multiplier is raised so that touching the puddle surely infects.
        TestGame.config("server", "general.infectionChanceMultiplier", "10.0");
        run("/disease give Vic contagion:ebola wet");
        String shown = "";
        // Ticks in 200-tick steps, up to 40000, until the retch sound is heard at the vomiting
        // player's x. Only the last pass is kept for the checks below.
        for (int t = 0; t < 40000 && !shown.contains("retch (players) at 7900.0"); t += 200) {
            shown = run("tick 200", "sounds", "particles");
        }
        assertTrue(shown.contains("contagion:bile x0 at 7900.0"), shown);
        // A second player joins onto the puddle block, and one tick later the status, queried as
        // the sick player, shows them at Exposure.
        inOrder(run("join Pia", "tp 7900.5 64 7900.5", "tick 1", "as Vic", "/disease status Pia"),
                "[Pia] Infected fluids touched you.", "[Vic] Ebola - Exposure");
        // This player was never added to JOINED, so they are cleared and removed here.
        run("/disease clear Pia", "quit Pia");
    }

    @Test
    void coughingExhalesToPeopleAndCreaturesNearby() {
        join("Nia", 8000, "20.0");
        join("Cole", 8000, "20.0");
        TestGame.config("server", "general.infectionChanceMultiplier", "10.0");
        TestGame.config("server", "carriers.creatureSpreadMultiplier", "20.0");
        // A pig two blocks away is the creature target. all gathers every pass, while shown keeps
        // only the last one.
        String shown = run("spawn pig 8002 64 8000", "/disease give Cole contagion:influenza peak"), all = "";
        // Loops until one pass shows both the infected player's status and a pig carrying the
        // disease, or until 12000 ticks have passed.
        for (int t = 0; t < 12000 && !(shown.contains("Influenza - ") && shown.contains("carrier CarrierState[disease=Optional[")); t += 200) {
            all += shown = run("tick 200", "sounds", "particles", "/disease status Nia", "entities");
        }
        inOrder(all, "contagion:symptom.cough (players) at 8000.0", "particle contagion:cough x0", "[Cole] Influenza - ",
                "minecraft:pig at 8002 64 8000 health 10.0/10.0 carrier CarrierState[disease=Optional[Disease[contagion:influenza]]");
    }

    @Test
    void rainPanicsTheHydrophobicAndSprintingWindsTheBreathless() {
        join("Ray", 8100, "20.0");
        run("/disease give Ray contagion:rabies furious", "weather rain");
        // Rain triggers the panic within 2000 ticks, and the player dump shows the slowness effect
        // it applied.
        inOrder(tickUntil("panic", 2000) + run("player"), "[Ray action bar] The water! You panic and choke.", "effect slowness x2");
        // The sprint part runs on Dev at the same spot, after the rabies and the rain are cleared.
        run("weather clear", "/disease clear Ray", "as Dev", "/disease clear Dev", "tp 8100 64 8100");
        try { // the client follows Dev: the gasp cue plays there
            String shown = run("/disease give Dev contagion:influenza pneumonia", "sprint", "tick 120", "sounds");
            inOrder(shown, "[Dev action bar] You are out of breath.", "client sound contagion:");
            assertTrue(shown.contains("gasp"), shown);
        } finally {
            // The finally block returns Dev to a healthy, walking state at the spawn spot, even
            // when an assertion fails.
            run("/disease clear Dev", "sprint off", "tp 0.5 64 0.5");
        }
    }
}
