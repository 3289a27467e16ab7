/*
 * Checks that a server restart keeps a player's infection and vaccination, a creature's carrier
 * state and a running outbreak. Dev sets all four up, the restart verb saves and starts the server
 * again, and the player rejoins so status and the outbreak list can be read back. The rabbit is
 * found again by UUID through entity, because the objects held from before the restart are not the
 * live ones.
 */
package net.valreren.contagion.life;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.valreren.contagion.TestGame;
import net.valreren.contagion.data.CarrierState;
import net.valreren.contagion.entity.CarrierManager;
import net.valreren.contagion.registry.ModDiseases;
import org.junit.jupiter.api.Test;

/** A restart saves to the run folder, stops, and starts again from it. */
class RestartTest {

    private static String run(String... verbs) {
        return String.join("\n", TestGame.run(verbs));
    }

    private static Entity entity(UUID id) {
        // orElseThrow fails the test when no loaded overworld entity has this UUID.
        return TestGame.get().server.overworld().getEntities().stream().filter(e -> e.getUUID().equals(id)).findFirst().orElseThrow();
    }

    @Test
    void restartKeepsInfectionVaccinationCarrierAndOutbreak() {
        String spawned = run("as Dev", "tp 0.5 64 0.5", "join Sleeper", "as Dev", "/disease give Sleeper contagion:influenza",
                "/disease vaccine Sleeper contagion:rabies", "spawn rabbit");
        // The number after "spawned " in the spawn output is the rabbit's entity id.
        Entity rabbit = TestGame.get().server.overworld().getEntity(Integer.parseInt(spawned.split("spawned ")[1].split(" ")[0]));
        // The outbreak is centred on Dev at 0.5, 64, 0.5, which the list later prints as "Plague
        // at 0, 0, radius 8".
        run("/disease infect @e[type=minecraft:rabbit,distance=..3] contagion:plague", "/disease outbreak contagion:plague 8 5");
        // Carrier state read before the restart, compared with equals afterwards.
        CarrierState carried = CarrierManager.state(rabbit);
        assertTrue(carried.carries(ModDiseases.PLAGUE.get()));
        try {
            // hud must mention the plague outbreak because Dev stands inside it. Rejoining Sleeper
            // loads the saved record that status shows.
            String after = run("restart", "hud", "join Sleeper", "as Dev", "/disease status Sleeper", "/disease outbreak list");
            assertTrue(after.contains("Outbreak: Plague"), after);
            assertTrue(after.contains("Influenza - Exposure") && after.contains("Vaccinated against Rabies"), after);
            assertTrue(after.contains("Plague at 0, 0, radius 8"), after);
            assertEquals(carried, CarrierManager.state(entity(rabbit.getUUID())));
        } finally {
            // The rabbit is looked up again by UUID, since the pre-restart object is not the one
            // in the world.
            entity(rabbit.getUUID()).discard();
            run("as Dev", "/disease clear Sleeper", "quit Sleeper", "/disease outbreak stop contagion:plague");
        }
    }
}
