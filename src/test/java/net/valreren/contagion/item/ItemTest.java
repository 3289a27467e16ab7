/*
 * Uses the mod's items through the launcher verbs: "use" in the air, "useon" on a player or entity
 * id, and "useblock" on a block. Assertions match the chat, tooltip and inventory text that comes
 * back. Each test enters its own op players at x from 12000 in steps of 100. Creatures are placed
 * 30 blocks along z from there, either with spawn or by hatching a mod spawn egg, and both helpers
 * return the entity id that later useon lines target. leave clears and disconnects the players,
 * discards every non-player entity beyond x 11900, and resets the configs. Where an outcome rests
 * on chance, the test repeats it a bounded number of times until both outcomes have shown.
 */
package net.valreren.contagion.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.valreren.contagion.TestGame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The mod's items as a player uses them from the launcher: in the air, on players, on creatures and on blocks. */
class ItemTest {

    /**
     * Players entered by this test. leave clears and disconnects each one.
     */
    private final List<String> names = new ArrayList<>();

    /** Clears and sends off this test's players, takes away its creatures and puts the configs back. */
    @AfterEach
    void leave() {
        names.forEach(name -> run("as Dev", "/disease clear " + name, "quit " + name));
        run("as Dev");
        // Only entities past x 11900, this class's region, are removed. The matches are collected
        // before any is discarded.
        TestGame.get().server.overworld().getEntities().stream().filter(e -> !(e instanceof Player) && e.getX() > 11900)
                .toList().forEach(Entity::discard);
        TestGame.resetConfigs();
    }

    private static String run(String... verbs) {
        return String.join("\n", TestGame.run(verbs));
    }

    /** A fresh player (may run /disease) at (x, 64, x), away from other tests; it is the current player. */
    private void enter(String name, int x) {
        // Op level 2 lets the player run /disease, and "as" makes them the current player.
        run("join " + name, "tp " + x + " 64 " + x, "op " + name + " 2", "as " + name);
        names.add(name);
    }

    private static String spawn(String type, int x) {
        // The creature is placed 30 blocks along z from (x, 64, x), and the second word of the
        // launcher's reply is taken as its id.
        return run("spawn " + type + " " + x + " 64 " + (x + 30)).split(" ")[1];
    }

    /** Uses a spawn egg on the ground at (x, 63, x + 30) and returns the id of the newest creature of the type. */
    private static String hatch(String egg, String type, int x) {
        run("useblock contagion:" + egg + " " + x + " 63 " + (x + 30));
        // The first word of each matching "entities" line is parsed as a numeric id, and the
        // highest is taken as the newest. orElseThrow fails the test if the egg hatched nothing.
        return run("entities").lines().filter(l -> l.contains(" minecraft:" + type + " "))
                .map(l -> l.split(" ")[0]).max((a, b) -> Integer.parseInt(a) - Integer.parseInt(b)).orElseThrow();
    }

    @Test
    void bloodTestKitAndScannerReadPlayersAndCreatures() {
        enter("Patient", 12000);
        enter("Doctor", 12000);
        // The doctor stands beside the patient; no chance of catching it keeps the self test clean.
        TestGame.config("server", "general.infectionChanceMultiplier", "0.0");
        run("/disease give Patient contagion:influenza onset");
        String tested = run("useon Patient contagion:blood_test_kit");
        // The result goes to both players: the patient gets it plain, and the doctor gets it with
        // the patient's name in brackets.
        assertTrue(tested.contains("[Patient] Positive: Influenza (Onset)")
                && tested.contains("[Doctor] [Patient] Positive: Influenza (Onset)"), tested);
        assertTrue(run("useon Patient contagion:diagnostic_scanner").contains("[Doctor] Patient shows signs of illness."));
        // A second passes before the next use, as between uses in the other tests. The doctor then
        // tests themself.
        String self = run("tick 20", "use contagion:blood_test_kit");
        assertTrue(self.contains("[Doctor] Blood test: Doctor") && self.contains("[Doctor] No infection found."), self);
        String wolf = hatch("rabid_wolf_spawn_egg", "wolf", 12000);
        String creature = run("useon " + wolf + " contagion:diagnostic_scanner", "useon " + wolf + " contagion:blood_test_kit",
                "useon " + spawn("cow", 12001) + " contagion:diagnostic_scanner", "player");
        // Splitting with limit -1 keeps the trailing piece, so the count of pieces minus one is
        // the number of matches: one each from the scanner and the kit on the wolf.
        assertEquals(2, creature.split("\\[Doctor] Infected with Rabies and showing symptoms\\.", -1).length - 1, creature);
        assertTrue(creature.contains("[Doctor] Scan: Cow\n[Doctor] No infection found."), creature);
        // Three scans wore the scanner; each kit was used up.
        assertTrue(creature.contains("diagnostic_scanner (worn 3/128)") && !creature.contains("blood_test_kit"), creature);
    }

    @Test
    void syringeDrawsSamplesAtTheOperatorsRisk() {
        enter("Sampler", 12100);
        // A healthy cow gives no sample, and the syringe stays in the inventory.
        String none = run("useon " + spawn("cow", 12100) + " contagion:syringe", "player");
        assertTrue(none.contains("Cow carries nothing to sample.") && none.contains("1 contagion:syringe"), none);
        TestGame.config("server", "general.infectionChanceMultiplier", "10.0");
        String drawn = run("useon " + hatch("ebola_bat_spawn_egg", "bat", 12100) + " contagion:syringe", "player");
        // The drawn sample uses up the syringe. Its tooltip names the pathogen.
        assertTrue(drawn.contains("You drew a sample of Ebola.") && !drawn.contains("contagion:syringe"), drawn);
        assertTrue(drawn.contains("tooltip contagion:ebola_sample: Ebola Sample | Pathogen: Ebola | Handle with care!"), drawn);
        // Contact and fluid chances 0.25 and 0.35, scaled by the sampling risk and ten times: the operator catches it.
        assertTrue(run("/disease status Sampler").contains("Ebola - Exposure"));
        enter("Donor", 12100);
        // The sender switches back, so the sampler draws from the donor, who carries latent
        // tuberculosis.
        run("/disease give Donor contagion:tuberculosis latent", "as Sampler");
        assertTrue(run("useon Donor contagion:syringe").contains("You drew a sample of Tuberculosis."));
    }

    @Test
    void vaccinesProtectCureFailOrComeTooLateAndCanBeDisabled() {
        enter("Vaxxed", 12200);
        // The influenza vaccine protects for 15 days when used in the air.
        assertTrue(run("use contagion:influenza_vaccine").contains("[Vaxxed] You are protected from Influenza for 15 days."));
        run("/disease give Vaxxed contagion:tuberculosis latent");
        // At the latent stage, the vaccine is refused as too late.
        assertTrue(run("tick 20", "use contagion:tuberculosis_vaccine").contains("Too late: the vaccine cannot stop Tuberculosis now."));
        // At exposure it works three times in ten: both outcomes show within a bounded number of tries.
        String tries = "";
        for (int i = 0; i < 80 && !(tries.contains("in time") && tries.contains("did not stop")); i++) {
            // Each try gives the disease again at Exposure, waits a second, then vaccinates. At
            // most 80 tries are made.
            tries += run("/disease give Vaxxed contagion:tuberculosis") + run("tick 20", "use contagion:tuberculosis_vaccine");
        }
        assertTrue(tries.contains("The vaccine stopped Tuberculosis in time.") && tries.contains("The vaccine did not stop Tuberculosis."));
        // Each vaccine used above was consumed, so none is left in the inventory.
        assertFalse(run("player").contains("_vaccine"));

        String sick = hatch("rabid_fox_spawn_egg", "fox", 12200);
        String fox = spawn("fox", 12201);
        // One sick fox, one healthy fox vaccinated twice, and a cow cover the four replies
        // asserted below.
        String shots = run("useon " + sick + " contagion:rabies_vaccine", "useon " + fox + " contagion:rabies_vaccine",
                "useon " + fox + " contagion:rabies_vaccine", "useon " + spawn("cow", 12202) + " contagion:rabies_vaccine");
        assertTrue(shots.contains("Fox is already sick. Too late to vaccinate.") && shots.contains("Fox is now vaccinated against Rabies.")
                && shots.contains("Fox is already vaccinated.") && shots.contains("Cow does not need this vaccine."), shots);

        // Only Ebola is listed as enabled, so the measles vaccine is refused. Its tooltip marks it
        // as disabled on this server.
        TestGame.config("common", "availability.enabledVaccines", "[\"contagion:ebola\"]");
        String off = run("use contagion:measles_vaccine", "player");
        assertTrue(off.contains("The Measles vaccine is disabled on this server.")
                && off.contains("Protects against measles. | Can be used on others. | Disabled on this server"), off);
    }

    @Test
    void treatmentsEaseImproveOrCureAndAreKeptWhenUseless() {
        enter("Sick", 12300);
        String none = run("use contagion:antiviral_serum", "player");
        // With nothing to treat, the serum reports no effect, and the player dump shows its
        // tooltip.
        assertTrue(none.contains("[Sick] It had no effect.")
                && none.contains("Fights viral infections. Works best early. | Can be used on others."), none);
        run("/disease give Sick contagion:influenza onset");
        String before = run("player");
        String eased = run("use contagion:fever_reducer", "tick 20", "use contagion:rehydration_salts", "tick 20",
                "use contagion:care_kit", "player");
        // The fever reducer and the salts each ease symptoms, so the count is 2. The care kit
        // reports an improvement instead.
        assertEquals(2, eased.split(": symptoms eased\\.", -1).length - 1, eased);
        assertTrue(eased.contains(": your condition improved.") && !eased.contains("fever_reducer") && !eased.contains("care_kit"), eased);
        // saturation takes the last value in each dump, so the value after treatment must exceed
        // the one before.
        assertTrue(saturation(eased) > saturation(before), before + eased);
        // Tuberculosis takes no antiviral: the serum is kept.
        run("/disease clear Sick", "/disease give Sick contagion:tuberculosis latent");
        String kept = run("tick 20", "use contagion:antiviral_serum", "player");
        // The serum had no effect on tuberculosis, so it is still in the inventory.
        assertTrue(kept.contains("[Sick] It had no effect.") && kept.contains("1 contagion:antiviral_serum"), kept);
        String cured = "";
        // Each try gives rabies again and waits a second before the serum. It stops at the first
        // cure, after at most 30 tries.
        for (int i = 0; i < 30 && !cured.contains("cured of Rabies"); i++) {
            cured += run("/disease give Sick contagion:rabies") + run("tick 20", "use contagion:antiviral_serum");
        }
        assertTrue(cured.contains("You are cured of Rabies."), cured);
        String creative = run("gamemode creative", "tick 20", "use contagion:fever_reducer", "player", "gamemode survival");
        // In creative mode, the used fever reducer is not consumed.
        assertTrue(creative.contains(": symptoms eased.") && creative.contains("1 contagion:fever_reducer"), creative);

        String vet = run("useon " + hatch("anthrax_cow_spawn_egg", "cow", 12300) + " contagion:fever_reducer",
                "useon " + hatch("rabid_wolf_spawn_egg", "wolf", 12301) + " contagion:antiviral_serum");
        // The fever reducer has no effect on the cow with anthrax, while the serum cures the rabid
        // wolf.
        assertTrue(vet.contains("It has no effect on Cow.") && vet.contains("Wolf is cured."), vet);
    }

    /**
     * Returns the last "saturation" number in the text, or -1 when none is shown.
     */
    private static double saturation(String shown) {
        Matcher m = Pattern.compile("saturation ([0-9.]+)").matcher(shown);
        double last = -1;
        while (m.find()) last = Double.parseDouble(m.group(1));
        return last;
    }

    @Test
    void antibioticCourseCountsDosesRefusesEarlyOnesAndEnds() {
        enter("Course", 12400);
        run("/disease give Course contagion:tuberculosis latent");
        String first = run("use contagion:antibiotics", "tick 20", "use contagion:antibiotics", "player");
        // The second dose, taken a second after the first, is refused as too soon, and the
        // inventory then shows one antibiotics left.
        assertTrue(first.contains(": dose 1 of 2 taken.") && first.contains(": too soon for another dose.")
                && first.contains("1 contagion:antibiotics"), first);
        String last = run("tick 4800", "use contagion:antibiotics");
        // After the wait, the next dose either cures the disease or fails the treatment, and the
        // test accepts either.
        assertTrue(last.contains("You are cured of Tuberculosis.") || last.contains(": the treatment failed."), last);
    }

    @Test
    void disinfectantSprayCleansPuddles() {
        enter("Cleaner", 12500);
        String sprayed = run("useblock contagion:contaminated_fluid 12500 63 12500", "useblock contagion:contaminated_fluid 12501 63 12501",
                "useblock contagion:disinfectant_spray 12500 63 12500", "useblock contagion:disinfectant_spray 12500 63 12500", "player");
        // Two puddles are placed, and the first spray cleans both. The scanner-style wear shows
        // 1/48, so the second spray, which found nothing, did not wear it.
        assertTrue(sprayed.contains("Cleaned 2 contaminated puddles.") && sprayed.contains("disinfectant_spray (worn 1/48)"), sprayed);
        // Only one "Cleaned" line appears, because the second spray had no puddle left to report.
        assertEquals(1, sprayed.split("Cleaned", -1).length - 1, sprayed);
    }

    @Test
    void fieldGuideOpensItsScreen() {
        // Pressing escape twice as Dev closes any open screen, so no manual is showing before the
        // guide is used.
        assertFalse(run("as Dev", "esc", "esc", "screen").contains("FIELD MANUAL"));
        // The guide opens its screen on use, and the trailing esc closes it again.
        String screen = run("use contagion:disease_guide", "screen", "esc");
        assertTrue(screen.contains("BIOHAZARD FIELD MANUAL"), screen);
    }

    @Test
    void infectedSpawnEggsHatchSymptomaticCarriers() {
        enter("Breeder", 12600);
        String sheep = hatch("anthrax_sheep_spawn_egg", "sheep", 12600);
        String shown = run("use contagion:plague_rabbit_spawn_egg", "entities", "player");
        // The hatched sheep stands at the egg's target block and carries anthrax with
        // symptomatic=true.
        assertTrue(shown.contains("\n" + sheep + " minecraft:sheep at 12600 64 12630 ")
                && shown.contains("Disease[contagion:anthrax]], symptomatic=true"), shown);
        // The used egg is gone; one used in the air hatches nothing and stays.
        assertTrue(!shown.contains("anthrax_sheep_spawn_egg") && shown.contains("1 contagion:plague_rabbit_spawn_egg"), shown);
    }

    @Test
    void protectiveGearIsWornAndListsItsProtection() {
        enter("Suited", 12700);
        String worn = run("use contagion:hazmat_suit", "use contagion:surgical_mask", "player");
        assertTrue(worn.contains("armour chest 1 contagion:hazmat_suit") && worn.contains("armour head 1 contagion:surgical_mask")
                && worn.lines().filter(l -> l.startsWith("inventory")).noneMatch(l -> l.contains("hazmat") || l.contains("mask")), worn);
        // The mask's tooltip lists its protection against body fluids and airborne spread.
        assertTrue(worn.contains("Surgical Mask | Infection protection: |  Body fluids: 10% |  Airborne: 60%"), worn);
    }
}
