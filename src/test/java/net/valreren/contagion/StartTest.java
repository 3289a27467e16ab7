/*
 * A single boot check. It runs the disease list command, which starts the shared game, and then
 * checks that twelve diseases are registered, that the guide and rabid wolf egg items are bound,
 * that the health_record attachment type exists, and that the listing names Rabies and Tetanus.
 */
package net.valreren.contagion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.valreren.contagion.registry.ModDiseases;
import net.valreren.contagion.registry.ModItems;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void bootRegistersEverythingAndListsTheTwelveDiseases() {
        // The command runs first, so the game has booted before the registries are read.
        List<String> shown = TestGame.run("/disease list");
        assertEquals(12, ModDiseases.REGISTRY.size());
        assertTrue(ModItems.DISEASE_GUIDE.isBound() && ModItems.RABID_WOLF_SPAWN_EGG.isBound());
        assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(Contagion.id("health_record")));
        String all = String.join("\n", shown);
        assertTrue(all.contains("Rabies") && all.contains("Tetanus"), all);
    }
}
