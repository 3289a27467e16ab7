/*
 * Drives outbreaks through the server tick loop: random starts from config, zone messages, pulses
 * that bring infected creatures, carrier boosts inside a zone, and the end. remember stops every
 * outbreak and snapshots the overworld's entities and day time before each test. restore resets
 * configs, stops outbreaks, returns Dev to survival at spawn and restores the time. It also
 * discards every non-player entity missing from the snapshot, so creatures from pulses and spawn
 * verbs do not leak into later tests.
 */
package net.valreren.contagion.life;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.valreren.contagion.TestGame;
import net.valreren.contagion.entity.CarrierManager;
import net.valreren.contagion.outbreak.Outbreak;
import net.valreren.contagion.outbreak.OutbreakManager;
import net.valreren.contagion.registry.ModDiseases;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Outbreaks: random starts by config, announcements, pulses, zone boosts, the end. */
class OutbreakTest {

    /**
     * Snapshot of overworld entities taken before each test; restore discards non-players absent
     * from it.
     */
    private List<Entity> before;
    /**
     * Day time before the test, put back afterwards because the pulse test sets it to 18000.
     */
    private long dayTime;

    private static String run(String... verbs) {
        return String.join("\n", TestGame.run(verbs));
    }

    private static ServerLevel level() {
        return TestGame.get().server.overworld();
    }

    private static List<Outbreak> outbreaks() {
        return OutbreakManager.get(TestGame.get().server).outbreaks();
    }

    /** The entity a `spawn` verb reported. */
    private static Entity spawned(String shown) {
        // Takes the text after "spawned " up to the next space as the numeric entity id.
        return level().getEntity(Integer.parseInt(shown.split("spawned ")[1].split(" ")[0]));
    }

    @BeforeEach
    void remember() {
        // Stopping all outbreaks first means the random-start test begins with none active, so its
        // count of 1 is its own.
        run("as Dev", "/disease outbreak stop");
        before = level().getEntities();
        dayTime = level().getDayTime();
    }

    @AfterEach
    void restore() {
        TestGame.resetConfigs();
        run("as Dev", "/disease outbreak stop", "gamemode survival", "tp 0.5 64 0.5", "time " + dayTime);
        level().getEntities().stream().filter(e -> !(e instanceof Player) && !before.contains(e)).forEach(Entity::discard);
    }

    @Test
    void randomOutbreakStartsByConfigKeepsTheCapAndEndsAfterItsTime() {
        // A check every minute with a certain start, a fixed radius of 30 and a fixed duration of
        // 2 minutes makes the outcome predictable.
        TestGame.config("server", "outbreaks.checkIntervalMinutes", "1");
        TestGame.config("server", "outbreaks.startChance", "1.0");
        TestGame.config("server", "outbreaks.minRadius", "30");
        TestGame.config("server", "outbreaks.maxRadius", "30");
        TestGame.config("server", "outbreaks.minDurationMinutes", "2");
        TestGame.config("server", "outbreaks.maxDurationMinutes", "2");
        // Dev moves to 8000, 8000, well away from the positions used by the other tests.
        run("gamemode creative", "tp 8000 64 8000");
        String shown = "";
        // Up to 130 rounds of 20 ticks is 2600 ticks, more than two one-minute checks. The loop
        // ends on the start message, and the sounds output of that same round must list the
        // outbreak sound.
        for (int i = 0; i < 130 && !shown.contains("has started near"); i++) shown = run("tick 20", "sounds");
        assertTrue(shown.contains("sound contagion:event.outbreak"), shown);
        assertEquals(1, outbreaks().size());
        Outbreak outbreak = outbreaks().get(0);
        assertEquals(30, outbreak.radius());
        // Two minutes at 20 ticks a second: 2 × 60 × 20 = 2400.
        assertEquals(2400, outbreak.endTime() - outbreak.startTime());
        // 1200 ticks is one more minute, so another check runs with start chance 1.0, yet the
        // count must stay at 1.
        run("tick 1200");
        assertEquals(1, outbreaks().size(), "maxActive 1 holds");
        // With start chance 0, the remaining 1200 ticks end the outbreak without a replacement
        // starting.
        TestGame.config("server", "outbreaks.startChance", "0.0");
        shown = run("tick 1200");
        assertTrue(shown.contains("The outbreak of " + outbreak.disease().displayName().getString() + " is over."), shown);
        assertTrue(outbreaks().isEmpty());
    }

    @Test
    void zonesAnnounceAndPulseCreaturesPacksBatsAndVermin() {
        // Three outbreaks share the spot around 6000, 6000, and time 18000 makes it night. The fox
        // is spawned 3 blocks from Dev and is given no disease by command.
        Entity fox = spawned(run("gamemode creative", "tp 6000 64 6000", "time 18000", "/disease outbreak contagion:rabies 40 60",
                "/disease outbreak contagion:ebola 40 60", "/disease outbreak contagion:plague 40 60", "spawn fox 6003 64 6000"));
        // Twenty ticks are enough for Dev to hear the rabies zone entry.
        StringBuilder shown = new StringBuilder(run("tick 20"));
        assertTrue(shown.toString().contains("You entered an outbreak zone of Rabies."), shown.toString());
        // Each round of up to 40 resets the time and runs 600 ticks. Output is appended because
        // each kind of pulse may show in a different round. The loop stops once all three messages
        // are seen and the fox is infected.
        for (int i = 0; i < 40 && !(shown.toString().contains("A rabid pack howls nearby!") && shown.toString().contains("Sick bats swarm")
                && shown.toString().contains("Plague vermin crawl") && CarrierManager.state(fox).isInfected()); i++) {
            shown.append(run("time 18000", "tick 600"));
        }
        assertTrue(shown.toString().contains("A rabid pack howls nearby!") && shown.toString().contains("Sick bats swarm")
                && shown.toString().contains("Plague vermin crawl"), shown.toString());
        // The fox was never infected by command, so carrying rabies shows a pulse reached it.
        assertTrue(CarrierManager.state(fox).carries(ModDiseases.RABIES.get()));
        // Returning to spawn puts Dev outside every zone.
        assertTrue(run("tp 0.5 64 0.5", "tick 20").contains("You left the outbreak zone."));
    }

    /** Rabies spawn chance 0.04 x 0.25 x boost 100 and bite chance 0.5 x infection multiplier 2 both reach 1 in the zone. */
    @Test
    void insideAZoneBitesAlwaysInfectAndNaturalSpawnsCarry() {
        TestGame.config("server", "carriers.carrierSpawnMultiplier", "0.25");
        TestGame.config("server", "outbreaks.carrierSpawnBoost", "100.0");
        try {
            Entity wolf = spawned(run("join Hiker", "tp 7500 64 7500", "as Dev", "tp 7500 64 7500",
                    "/disease outbreak contagion:rabies 10 5", "spawn wolf 7502 64 7500 natural"));
            assertTrue(CarrierManager.state(wolf).carries(ModDiseases.RABIES.get()));
            // Dev first makes the wolf symptomatic so the bite uses the symptomatic chance. Status
            // then shows Rabies in its Exposure stage for Hiker.
            String shown = run("/disease infect @e[type=minecraft:wolf,distance=..3] contagion:rabies symptomatic",
                    "as Hiker", "bite " + wolf.getId(), "as Dev", "/disease status Hiker");
            assertTrue(shown.contains("Rabies - Exposure"), shown);
        } finally {
            // Clearing Hiker before quitting keeps the saved record healthy for any later join.
            run("as Dev", "/disease clear Hiker", "quit Hiker");
        }
    }
}
