/*
 * Checks each way a player catches a disease through the game's own events, and the guards that
 * block each one. certain runs before every test and sets a chance multiplier of 10, HARDCORE
 * difficulty and no exposure cooldown, so a single event infects. Tests that need a chance below
 * one override these settings. Each route is usually checked twice, with the player cleared in
 * between, so one lucky roll cannot pass. Where protection lowers the chance, a test repeats the
 * event and asserts that fewer than all tries infected. Each test uses a Spot at its own x, which
 * close clears.
 */
package net.valreren.contagion.spread;

import static net.valreren.contagion.spread.Spot.config;
import static net.valreren.contagion.spread.Spot.run;
import static net.valreren.contagion.spread.Spot.sick;
import static net.valreren.contagion.spread.Spot.sickWithin;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.valreren.contagion.TestGame;
import net.valreren.contagion.registry.ModBlocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each route through the game's own events, made certain by the server config, and its guards. */
class TransmissionTest {

    private Spot s;

    @BeforeEach
    void certain() {
        config("general.infectionChanceMultiplier", "10.0");
        config("general.difficulty", "\"HARDCORE\"");
        config("transmission.exposureCooldownSeconds", "0");
    }

    @AfterEach
    void close() {
        s.close();
    }

    @Test
    void carrierBitesInfectLessWhileIncubatingAndNotForADisabledDisease() {
        s = new Spot(-2100);
        // A symptomatic bite is 0.5 x 2 = certain; an incubating one is a quarter of that.
        config("general.infectionChanceMultiplier", "2.0");
        config("general.difficulty", "\"NORMAL\"");
        s.join("BiteAnn", 0);
        String rabid = s.spawn("wolf", 2, 64);
        run("/disease infect @e[type=wolf,distance=..3] contagion:rabies symptomatic");
        // Two bites, with a clear between them, show the symptomatic bite infects on each try.
        for (int i = 0; i < 2; i++) {
            assertTrue(run("bite " + rabid).contains("[BiteAnn] You were bitten."));
            assertTrue(sick("BiteAnn", "Rabies"));
            run("/disease clear BiteAnn");
        }
        // The incubating wolf is tested 20 blocks away from the symptomatic one.
        run("tp " + (s.x + 20) + " 64 " + s.x);
        String incubating = s.spawn("wolf", 22, 64);
        run("/disease infect @e[type=wolf,distance=..3] contagion:rabies");
        int caught = 0;
        // Three new players take four bites each, 12 in all. At a quarter of a certain chance, all
        // 12 infecting has odds of 0.25^12, about 6e-8. Spot.join makes each new player the one
        // who is bitten.
        for (int p = 0; p < 3; p++) {
            s.join("Bitten" + p, 20);
            for (int i = 0; i < 4; i++) {
                if (run("bite " + incubating).contains("You were bitten.")) {
                    caught++;
                    // Clearing after each catch means every bite starts on a healthy player.
                    run("/disease clear Bitten" + p);
                }
            }
        }
        assertTrue(caught < 12, "incubating bites always infected");
        // With rabies disabled, the same certain symptomatic bite no longer gives it.
        config("general.disabledDiseases", "[\"contagion:rabies\"]");
        run("as BiteAnn", "bite " + rabid);
        assertFalse(sick("BiteAnn", "Rabies"));
    }

    @Test
    void dirtyWoundsGiveTetanusOncePerCooldownAndNotWithTheRouteOff() {
        s = new Spot(-2200);
        s.join("WoundAnn", 0);
        String zombie = s.spawn("zombie", 2, 64);
        String wolf = s.spawn("wolf", -2, 64);
        // An arrow, a cactus and a zombie bite each give tetanus outright.
        for (String hurt : new String[] {"damage minecraft:arrow", "damage minecraft:cactus", "bite " + zombie}) {
            run(hurt);
            assertTrue(sick("WoundAnn", "Tetanus"), hurt);
            run("/disease clear WoundAnn");
        }
        // Generic damage and a healthy wolf's bite give none.
        run("damage minecraft:generic", "bite " + wolf);
        assertFalse(sick("WoundAnn", "Tetanus"));
        // A 45-second cooldown is 900 ticks. A second arrow right after a cure infects nothing,
        // but one after tick 900 does.
        config("transmission.exposureCooldownSeconds", "45");
        String cure = "/disease cure WoundAnn contagion:tetanus";
        run("damage minecraft:arrow", cure, "damage minecraft:arrow");
        assertFalse(sick("WoundAnn", "Tetanus"));
        run("tick 900", "damage minecraft:arrow");
        assertTrue(sick("WoundAnn", "Tetanus"));
        // Curing and waiting 900 ticks clears the cooldown, so the route switch alone explains the
        // missing infection.
        run(cure, "tick 900");
        config("transmission.wounds", "false");
        run("damage minecraft:arrow");
        assertFalse(sick("WoundAnn", "Tetanus"));
    }

    @Test
    void hittingAnInfectedCreatureInfectsAndAVaccineMostlyProtects() {
        s = new Spot(-2300);
        s.join("ContactAnn", 0);
        String cow = s.spawn("cow", 2, 64);
        run("/disease infect @e[type=cow,distance=..3] contagion:anthrax");
        for (int i = 0; i < 2; i++) {
            assertTrue(run("attack " + cow).contains("[ContactAnn] You touched a sick animal."));
            assertTrue(sick("ContactAnn", "Anthrax"));
            run("/disease clear ContactAnn");
        }
        run("/disease vaccine ContactAnn contagion:anthrax");
        // Seven attacks, re-vaccinating after each catch. Seven catches would mean the vaccine
        // never helped, and at least one attack must print the protection message.
        int caught = 0;
        String shown = "";
        for (int i = 0; i < 7; i++) {
            shown += run("attack " + cow);
            if (sick("ContactAnn", "Anthrax")) {
                caught++;
                run("/disease clear ContactAnn", "/disease vaccine ContactAnn contagion:anthrax");
            }
        }
        assertTrue(caught < 7 && shown.contains("Your vaccination protected you from Anthrax."), shown);
    }

    @Test
    void fightsPassAdvancedDiseasesBothWaysUnlessGearedOrSwitchedOff() {
        s = new Spot(-2400);
        // Fluid 0.35 x 3 is certain bare-skinned; full hazmat leaves about a sixth of it.
        config("general.infectionChanceMultiplier", "3.0");
        config("general.difficulty", "\"NORMAL\"");
        // FightBen stands one block from FightAnn, who joins last and becomes the current player.
        s.join("FightBen", 1);
        s.join("FightAnn", 0);
        run("/disease give FightBen contagion:ebola wet");
        // Ann strikes Ben, then Ben strikes Ann, and Ann catches Ebola both times, so fluids pass
        // in both directions.
        for (String fight : new String[] {"as FightAnn", "as FightBen"}) {
            String shown = run(fight, "attack " + (fight.endsWith("Ann") ? "FightBen" : "FightAnn"), "as FightAnn");
            assertTrue(shown.contains("[FightAnn] Infected fluids touched you."), shown);
            assertTrue(sick("FightAnn", "Ebola"));
            run("/disease clear FightAnn");
        }
        // The hazmat pieces go on FightAnn, the current player after the loop.
        run("wear contagion:hazmat_hood", "wear contagion:hazmat_suit", "wear contagion:hazmat_pants", "wear contagion:hazmat_boots");
        int caught = 0;
        // With about a sixth of 1.05 left (about 0.175), all 12 attacks infecting has odds below
        // 1e-9.
        for (int i = 0; i < 12; i++) {
            if (run("attack FightBen").contains("Infected fluids")) {
                caught++;
                run("/disease clear FightAnn");
            }
        }
        assertTrue(caught < 12, "hazmat never helped");
        // With player-to-player spread off, the same attack passes nothing.
        config("transmission.playerToPlayer", "false");
        run("attack FightBen");
        assertFalse(sick("FightAnn", "Ebola"));
    }

    @Test
    void riskyFoodInfectsInsideAnOutbreakOrEverywhereWhenTheTuningSaysSo() {
        s = new Spot(-2500);
        String[] eaters = {"FoodCid", "FoodDan", "FoodBen", "FoodAnn"};
        for (String name : eaters) {
            // FoodAnn joins last, so she is the current player who eats the chicken below.
            s.join(name, 0);
            run("damage minecraft:generic 10");
        }
        run("tick 700");
        for (int i = 0; i < 2; i++) {
            // Raw chicken gives salmonellosis on both tries with no outbreak near.
            assertTrue(run("eat minecraft:chicken").contains("result: CONSUME"));
            assertTrue(sick("FoodAnn", "Salmonellosis"));
            run("/disease clear FoodAnn");
        }
        // Beef outside an outbreak gives no anthrax. Once an anthrax outbreak covers the spot,
        // both remaining eaters catch it.
        assertTrue(run("as FoodBen", "eat minecraft:beef").contains("result: CONSUME"));
        assertFalse(sick("FoodBen", "Anthrax"));
        run("/disease outbreak contagion:anthrax 16 10");
        for (String name : new String[] {"FoodCid", "FoodDan"}) {
            run("as " + name, "eat minecraft:beef", "as FoodBen");
            assertTrue(sick(name, "Anthrax"), name);
        }
    }

    @Test
    void coughingCarriersAndPatientsInfectThoseNearbyButNotSpectators() {
        s = new Spot(-2600);
        s.join("AirSpec", 0);
        // The gamemode applies to AirSpec, who joined just before; AirAnn joins next as a survival
        // player.
        run("gamemode spectator");
        s.join("AirAnn", 0);
        s.spawn("villager", 2, 64);
        run("/disease infect @e[type=villager,distance=..3] contagion:influenza symptomatic");
        for (int i = 0; i < 2; i++) {
            // sickWithin 60 waits up to 6000 ticks in steps of 100.
            assertTrue(sickWithin(60, "AirAnn", "Influenza"));
            run("/disease clear AirAnn");
        }
        assertFalse(sick("AirSpec", "Influenza"));
        s.join("AirBob", 30);
        // AirAnn gives AirBob influenza at its peak, then stands two blocks from him at x+32.
        run("as AirAnn", "/disease give AirBob contagion:influenza peak", "tp " + (s.x + 32) + " 64 " + s.x);
        for (int i = 0; i < 2; i++) {
            assertTrue(sickWithin(60, "AirAnn", "Influenza"));
            run("/disease clear AirAnn");
        }
    }

    @Test
    void standingInAContaminatedPuddleInfectsButNotInCreative() {
        s = new Spot(-2700);
        config("general.durationMultiplier", "20.0");
        s.join("PudBob", 10);
        s.join("PudAnn", 0);
        run("/disease give PudBob contagion:ebola wet");
        BlockPos feet = new BlockPos(s.x + 10, 64, s.x);
        // Waits up to 100 rounds of 100 ticks for the contaminated fluid block to appear at
        // PudBob's feet.
        for (int i = 0; i < 100 && TestGame.get().server.overworld().getBlockState(feet).getBlock() != ModBlocks.CONTAMINATED_FLUID.get(); i++) {
            run("tick 100");
        }
        // PudBob moves 20 blocks off, so the puddle is the only nearby source.
        run("as PudBob", "tp " + (s.x + 30) + " 64 " + s.x, "as PudAnn");
        for (int i = 0; i < 2; i++) {
            assertFalse(sick("PudAnn", "Ebola"));
            // PudAnn steps onto the puddle's block centre at x+10.5 for one tick, then back.
            String shown = run("tp " + (s.x + 10.5) + " 64 " + s.x, "tick 1", "tp " + s.x + " 64 " + s.x);
            assertTrue(shown.contains("[PudAnn] Infected fluids touched you."), shown);
            assertTrue(sick("PudAnn", "Ebola"));
            run("/disease clear PudAnn");
        }
        // In creative mode, standing in the same puddle for 20 ticks gives nothing.
        run("gamemode creative", "tp " + (s.x + 10.5) + " 64 " + s.x, "tick 20");
        assertFalse(sick("PudAnn", "Ebola"));
    }

    @Test
    void closeContactWithHemorrhagicPatientsAndCarriersInfects() {
        s = new Spot(-2800);
        // CloseBob and CloseSpec stand one block from CloseAnn. The gamemode line turns CloseSpec
        // into a spectator.
        s.join("CloseBob", 1);
        s.join("CloseSpec", 1);
        run("gamemode spectator");
        s.join("CloseAnn", 0);
        run("/disease give CloseBob contagion:ebola wet");
        for (int i = 0; i < 2; i++) {
            // Up to 30 rounds of 100 ticks beside the wet patient.
            assertTrue(sickWithin(30, "CloseAnn", "Ebola"));
            run("/disease clear CloseAnn");
        }
        assertFalse(sick("CloseSpec", "Ebola"));
        // CloseAnn moves to x+30, away from CloseBob, next to a bat spawned at x+31.
        run("tp " + (s.x + 30) + " 64 " + s.x);
        s.spawn("bat", 31, 64);
        run("/disease infect @e[type=bat,distance=..3] contagion:ebola symptomatic");
        for (int i = 0; i < 2; i++) {
            // Twenty ticks beside the symptomatic Ebola bat are enough for the touch message and
            // the infection.
            assertTrue(run("tick 20").contains("[CloseAnn] You touched a sick animal."));
            assertTrue(sick("CloseAnn", "Ebola"));
            run("/disease clear CloseAnn");
        }
    }
}
