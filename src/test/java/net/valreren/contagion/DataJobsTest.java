/*
 * Integration tests that drive the shared TestGame server through data reloads and config edits. A
 * malformed cholera tuning file in a world datapack makes cholera fall back while rabies keeps its
 * shipped tuning. A server config edit marks measles as disabled in the command listing. Common
 * config switches add or remove recipes after a reload. After each test the configs are reset, the
 * bad file is deleted and the data reloaded, so one test's changes never reach the next.
 */
package net.valreren.contagion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.valreren.contagion.disease.DiseaseTuning;
import net.valreren.contagion.registry.ModDiseases;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.DataPacks;

/** Disease tuning, configs and recipe conditions, as a server owner meets them. */
class DataJobsTest {

    /**
     * Read from the contagion.run property when the test instance is built; if that is unset, the
     * default is the same path TestGame uses.
     */
    private final Path pack = Path.of(System.getProperty("contagion.run", "target/test-run"), "world", "datapacks", "bad");

    @AfterEach
    void restore() throws IOException {
        TestGame.resetConfigs();
        // Deleting the file is not enough on its own; the reload that follows is what re-reads
        // tuning without it.
        Files.deleteIfExists(pack.resolve("data/contagion/contagion/disease_tuning/cholera.json"));
        TestGame.run("reload");
    }

    @Test
    void tuningLoadsAndABadFileFallsBackOnReload() throws IOException {
        // Starts the game if it is not running, so the shipped tuning is loaded before cholera is
        // read.
        TestGame.get();
        DiseaseTuning shipped = ModDiseases.CHOLERA.get().tuning();
        assertNotEquals(DiseaseTuning.FALLBACK, shipped);
        assertTrue(shipped.carrier().isPresent());

        Path file = pack.resolve("data/contagion/contagion/disease_tuning/cholera.json");
        Files.createDirectories(file.getParent());
        // Writes a JSON array where a tuning object is expected, so parsing fails for this one
        // file only.
        Files.writeString(file, "[\"not a tuning object\"]");
        TestGame.run("reload");
        assertEquals(DiseaseTuning.FALLBACK, ModDiseases.CHOLERA.get().tuning());
        // Only the broken disease falls back; the other diseases keep their own files.
        assertNotEquals(DiseaseTuning.FALLBACK, ModDiseases.RABIES.get().tuning());
    }

    @Test
    void editedConfigChangesBehaviour() {
        // Relies on contagion.run having been set by TestGame already; the server config file must
        // exist for the edit below.
        assertTrue(Files.exists(Path.of(System.getProperty("contagion.run"), "config", "contagion-server.toml")));
        String before = String.join("\n", TestGame.run("/disease list"));
        assertFalse(before.contains("disabled"), before);

        // Rewrites the TOML value and reloads that config, and the next list command reads the new
        // value.
        TestGame.config("server", "general.disabledDiseases", "[\"contagion:measles\"]");
        String after = String.join("\n", TestGame.run("/disease list"));
        assertTrue(after.lines().anyMatch(l -> l.contains("Measles") && l.contains("disabled")), after);
        assertTrue(after.lines().noneMatch(l -> l.contains("Rabies") && l.contains("disabled")), after);
    }

    @Test
    void recipeConditionsFollowTheCommonConfig() {
        // Reloads first so the recipe set reflects the default common config restored by
        // resetConfigs.
        TestGame.run("reload");
        assertTrue(DataPacks.RECIPES.contains(Contagion.id("rabies_vaccine")));
        assertTrue(DataPacks.RECIPES.contains(Contagion.id("antibiotics")));
        assertTrue(DataPacks.RECIPES.contains(Contagion.id("hazmat_suit")));

        // Limiting vaccines to ebola drops rabies_vaccine, and turning treatment recipes off drops
        // antibiotics. hazmat_suit stays because it depends on neither switch.
        TestGame.config("common", "availability.enabledVaccines", "[\"contagion:ebola\"]");
        TestGame.config("common", "availability.treatmentRecipes", "false");
        TestGame.run("reload");
        assertFalse(DataPacks.RECIPES.contains(Contagion.id("rabies_vaccine")));
        assertTrue(DataPacks.RECIPES.contains(Contagion.id("ebola_vaccine")));
        assertFalse(DataPacks.RECIPES.contains(Contagion.id("antibiotics")));
        assertTrue(DataPacks.RECIPES.contains(Contagion.id("hazmat_suit")));
    }
}
