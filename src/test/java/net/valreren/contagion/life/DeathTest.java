/*
 * Checks what a player's health record keeps after a death and respawn under three death settings.
 * Every test builds the same sick player through dieSick. A test may first change death settings
 * with TestGame.config. reset then restores the configs so the next test starts from the defaults.
 * Vaccination and immunity are checked against the overworld game time from now(), because those
 * checks take a time.
 */
package net.valreren.contagion.life;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.valreren.contagion.TestGame;
import net.valreren.contagion.data.PlayerHealthRecord;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.registry.ModDiseases;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Death and respawn: the record is copied to the new player, then the death config decides what stays. */
class DeathTest {

    /**
     * Runs after every test, passed or failed, so changed death settings never reach other tests
     * sharing the game. Switching back to Dev undoes the "as name" left by dieSick.
     */
    @AfterEach
    void reset() {
        TestGame.resetConfigs();
        TestGame.run("as Dev");
    }

    /**
     * A player far away with a silent influenza exposure, acute cholera, a rabies vaccination and tetanus immunity
     * dies and respawns; returns the respawned player's record.
     */
    private static PlayerHealthRecord dieSick(String name) {
        // Influenza is given with no stage, while cholera goes straight into its acute stage, so
        // the two diseases fall on different sides of the KEEP_SILENT rule. Dev runs the disease
        // commands.
        TestGame.run("join " + name, "tp 3000 64 3000", "as Dev", "/disease give " + name + " contagion:influenza",
                "/disease give " + name + " contagion:cholera acute", "/disease vaccine " + name + " contagion:rabies");
        ServerPlayer before = TestGame.get().server.getPlayerList().getPlayerByName(name);
        // Tetanus immunity is granted on the record itself with the FOREVER duration, so the
        // immunity checks after respawn do not hinge on how many ticks pass.
        DiseaseManager.record(before).grantImmunity(ModDiseases.TETANUS.get(), PlayerHealthRecord.FOREVER);
        // Respawning replaces the ServerPlayer object. That is why the old one is held in before
        // and the new one is read from TestGame.get().player.
        TestGame.run("as " + name, "tick 20", "die", "respawn");
        ServerPlayer after = TestGame.get().player;
        // A distinct object shows a real respawn took place, so the checks test what was copied to
        // the new player, not the old record.
        assertNotSame(before, after);
        TestGame.run("quit " + name);
        // The record is read from the captured after object even though the player has already
        // quit.
        return DiseaseManager.record(after);
    }

    private static long now() {
        return TestGame.get().server.overworld().getGameTime();
    }

    @Test
    void cureAllByDefaultKeepsVaccinationsAndImmunity() {
        PlayerHealthRecord record = dieSick("Corpse1");
        assertFalse(record.hasActiveDiseases());
        assertTrue(record.isVaccinated(ModDiseases.RABIES.get(), now()));
        assertTrue(record.isImmune(ModDiseases.TETANUS.get(), now()));
    }

    @Test
    void keepSilentKeepsOnlySilentStagesAndCanDropVaccinations() {
        // Config values are written as they appear in the config file, so an enum name carries its
        // own quotes.
        TestGame.config("server", "death.deathBehavior", "\"KEEP_SILENT\"");
        TestGame.config("server", "death.keepVaccinationsOnDeath", "false");
        PlayerHealthRecord record = dieSick("Corpse2");
        // Influenza, given without a stage, survives KEEP_SILENT, while the acute cholera does
        // not.
        assertTrue(record.isInfected(ModDiseases.INFLUENZA.get()));
        assertFalse(record.isInfected(ModDiseases.CHOLERA.get()));
        // Only vaccinations are switched off here, so the tetanus immunity still holds.
        assertTrue(record.vaccinations().isEmpty());
        assertTrue(record.isImmune(ModDiseases.TETANUS.get(), now()));
    }

    @Test
    void keepAllRestartsTheCurrentStageAndCanDropImmunity() {
        TestGame.config("server", "death.deathBehavior", "\"KEEP_ALL\"");
        TestGame.config("server", "death.keepImmunityOnDeath", "false");
        PlayerHealthRecord record = dieSick("Corpse3");
        var cholera = record.get(ModDiseases.CHOLERA.get());
        assertTrue(record.isInfected(ModDiseases.INFLUENZA.get()));
        // Under KEEP_ALL cholera stays acute, but its stage clock restarts at zero even though 20
        // ticks ran before death.
        assertEquals("acute", cholera.stage().id());
        assertEquals(0, cholera.ticksInStage());
        assertTrue(record.isVaccinated(ModDiseases.RABIES.get(), now()));
        assertTrue(record.immunities().isEmpty());
    }
}
