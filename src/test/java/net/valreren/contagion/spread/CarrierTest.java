/*
 * Checks how creatures become carriers and what carriers do. Each test works on its own Spot so
 * that players and creatures of different tests stay apart. Tests drive the server through
 * Spot.run verbs and read creature state back from the entities verb through Spot.entity, where a
 * healthy creature shows disease=Optional.empty. close tears the Spot down after each test. mob
 * turns an id from spawn into the live Mob when a test needs its target or attributes.
 */
package net.valreren.contagion.spread;

import static net.valreren.contagion.spread.Spot.config;
import static net.valreren.contagion.spread.Spot.entity;
import static net.valreren.contagion.spread.Spot.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.valreren.contagion.TestGame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The carrier life cycle of creatures: spawn roll, incubation, signs, frenzy and spread, death and samples. */
class CarrierTest {

    /**
     * Each test assigns its own Spot first, and close tears it down.
     */
    private Spot s;

    @AfterEach
    void close() {
        s.close();
    }

    private static Mob mob(String id) {
        return (Mob) TestGame.get().server.overworld().getEntity(Integer.parseInt(id));
    }

    /** The lines that tell of something at an x starting with this prefix. */
    private static String here(String shown, String x) {
        // Keeps lines with " at " followed by the prefix and drops player lines. For example,
        // prefix -35 matches a cow at -3548 near Spot -3550.
        return String.join("\n", shown.lines().filter(l -> l.contains(" at " + x) && !l.contains("minecraft:player")).toList());
    }

    @Test
    void naturalSpawnsCarryEbolaOnlyInItsBiomesAndMarburgOnlyOutOfTheSky() {
        s = new Spot(-3150);
        // A carrier multiplier of 20 lets natural rolls succeed, so a healthy result reflects the
        // biome or height rule rather than chance.
        config("carriers.carrierSpawnMultiplier", "20.0");
        s.join("SpawnOp", 0);
        // In plains a natural bat carries nothing. In jungle a plain spawn stays healthy while a
        // natural one carries Ebola.
        assertTrue(entity(s.spawn("bat", 2, 64, "natural")).contains("disease=Optional.empty"));
        run("biome minecraft:jungle");
        assertTrue(entity(s.spawn("bat", 2, 64)).contains("disease=Optional.empty"));
        assertTrue(entity(s.spawn("bat", 2, 64, "natural")).contains("contagion:ebola"));
        run("biome minecraft:plains", "/disease outbreak contagion:marburg 16 10");
        // Inside a Marburg outbreak, a natural bat at y 40 carries Marburg but one at y 70 stays
        // healthy.
        assertTrue(entity(s.spawn("bat", 2, 40, "natural")).contains("contagion:marburg"));
        assertTrue(entity(s.spawn("bat", 2, 70, "natural")).contains("disease=Optional.empty"));
    }

    @Test
    void aSickPetTellsItsOwnerThenDiesWithoutASample() {
        s = new Spot(-3250);
        // Durations shrunk to 0.05 bring signs within 700 ticks and death within 1200 more.
        config("general.durationMultiplier", "0.05");
        s.join("PetAnn", 0);
        String wolf = s.spawn("wolf", 2, 64);
        String shown = "";
        // Taming with bones is random, so bones are fed until the output says tamed, for up to 40
        // tries.
        for (int i = 0; i < 40 && !shown.contains("tamed"); i++) {
            shown = run("useon " + wolf + " minecraft:bone");
        }
        run("/disease infect @e[type=wolf,distance=..3] contagion:rabies");
        assertTrue(entity(wolf).contains("symptomatic=false"));
        assertTrue(run("tick 700").contains("[PetAnn] Wolf looks sick."));
        assertTrue(entity(wolf).contains("symptomatic=true"));
        run("tick 1200");
        // An empty entities line means the wolf is gone. Nothing near -32xx afterwards means no
        // sample item was dropped either.
        assertEquals("", entity(wolf));
        assertEquals("", here(run("entities"), "-32"));
    }

    @Test
    void symptomaticCarriersShowTheirSigns() {
        s = new Spot(-3350);
        // Carriers must neither die nor attack during the 6000 ticks of watching.
        config("carriers.carriersDie", "false");
        config("carriers.rabidAnimalsAggressive", "false");
        s.join("SignOp", 0);
        String[][] carriers = {{"wolf", "rabies"}, {"villager", "influenza"}, {"bat", "ebola"}, {"cow", "anthrax"}, {"rabbit", "plague"}};
        for (int i = 0; i < carriers.length; i++) {
            // Creatures are spaced 4 blocks apart. Because each one is a different type, the
            // infect selector within 30 blocks hits only the creature just spawned.
            s.spawn(carriers[i][0], 4 * i + 2, 64);
            run("/disease infect @e[type=" + carriers[i][0] + ",distance=..30] contagion:" + carriers[i][1] + " symptomatic");
        }
        String[] signs = {"particle contagion:foam", "particle contagion:cough", "particle contagion:blood",
                "particle minecraft:dust x2", "particle minecraft:dust x3", "sound minecraft:entity.wolf.growl",
                "sound contagion:symptom.cough"};
        // The result of this first sounds and particles call is discarded, so only the watch
        // rounds below are collected.
        run("sounds", "particles");
        String seen = "";
        for (int i = 0; i < 60; i++) {
            // Signs appear by chance, so 60 rounds of 100 ticks are collected, keeping only lines
            // near x -33xx.
            seen += here(run("tick 100", "sounds", "particles"), "-33");
        }
        for (String sign : signs) {
            assertTrue(seen.contains(sign), sign);
        }
    }

    @Test
    void aggressiveCarriersHuntOtherSpeciesFasterAndSpreadByBiting() {
        s = new Spot(-3450);
        config("carriers.creatureSpreadMultiplier", "20.0");
        s.join("HuntOp", 0);
        // Creative mode keeps the player out of the rabid wolf's choice of target, leaving the
        // fox.
        run("gamemode creative");
        String rabid = s.spawn("wolf", 2, 64);
        run("/disease infect @e[type=wolf,distance=..3] contagion:rabies symptomatic");
        // The packmate is another wolf at the same point and must stay healthy, because rabid
        // hunting targets other species.
        String packmate = s.spawn("wolf", 2, 64);
        String fox = s.spawn("fox", 12, 64);
        for (int i = 0; i < 80 && mob(rabid).getTarget() == null; i++) {
            run("tick 5");
        }
        assertEquals(mob(fox), mob(rabid).getTarget());
        for (int i = 0; i < 10 && !entity(fox).contains("contagion:rabies"); i++) {
            run("tick 20");
        }
        assertTrue(entity(fox).contains("contagion:rabies"));
        assertTrue(entity(packmate).contains("disease=Optional.empty"));
        run("tick 20");
        // 0.375 is 1.25 times the wolf's base movement speed of 0.3.
        assertEquals(0.375, mob(rabid).getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
    }

    @Test
    void aPlayersKillOfACarrierMayDropASampleAndAHealthyKillNever() {
        s = new Spot(-3550);
        s.join("KillAnn", 0);
        String cow = s.spawn("cow", 2, 64);
        // Ten attacks kill the healthy cow, and nothing at all must remain near -35xx.
        for (int hit = 0; hit < 10; hit++) {
            run("attack " + cow);
        }
        assertEquals("", here(run("entities"), "-35"));
        boolean dropped = false;
        // A sample drops only by chance, so up to 20 infected cows are killed until one leaves an
        // Anthrax Sample.
        for (int i = 0; i < 20 && !dropped; i++) {
            cow = s.spawn("cow", 2, 64);
            run("/disease infect @e[type=cow,distance=..3] contagion:anthrax");
            for (int hit = 0; hit < 10; hit++) {
                run("attack " + cow);
            }
            dropped = here(run("entities"), "-35").contains("1 x Anthrax Sample");
        }
        assertTrue(dropped);
    }
}
