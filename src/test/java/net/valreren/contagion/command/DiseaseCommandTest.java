/*
 * Drives the /disease command tree by typing chat lines through TestGame.run and matching the text
 * it returns, where each line starts with the receiving player's name in brackets. Each test calls
 * group first, which joins its own players at a spot of its own and makes the first one the
 * level-2 op who sends the commands. The ALL selector then reaches only that group. After every
 * test, leave stops all outbreaks as Dev, clears and disconnects each player listed in joined, and
 * makes Dev the sender again, so the next test starts from empty records.
 */
package net.valreren.contagion.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.valreren.contagion.TestGame;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.DiseaseManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The /disease commands as typed in chat, each test with players of its own at a spot of its own. */
class DiseaseCommandTest {

    /**
     * Matches every player within two blocks of the sender. The groups stand 100 blocks apart on
     * both axes, so it never reaches another test's players.
     */
    private static final String ALL = "@a[distance=..2]";
    /**
     * Names joined by this test. leave reads them to clear and disconnect each player, and the
     * diagnose test reads them to look the players up. JUnit makes a new instance per test by
     * default, so the list starts empty each time.
     */
    private final List<String> joined = new ArrayList<>();

    /** Joins the players at (spot, 64, spot); the first is made op at level 2 and runs the commands. */
    private void group(int spot, String... names) {
        for (String name : names) {
            // Each player is teleported right after joining, so the whole group ends up on the
            // same block.
            TestGame.run("join " + name, "tp " + spot + " 64 " + spot);
            joined.add(name);
        }
        // Level 2 is what makes the command visible: the level-1 test below gets an
        // unknown-command error instead. The "as" line makes the first name the sender for every
        // later run in the test.
        TestGame.run("op " + names[0] + " 2", "as " + names[0]);
    }

    private static String run(String... lines) {
        // Lines are joined with newlines so an assertion can span lines, as "Health record of
        // ...:\n[...] No active disease." does.
        return String.join("\n", TestGame.run(lines));
    }

    @AfterEach
    void leave() {
        // Stopping every outbreak as Dev, before anyone quits, keeps an outbreak started by a test
        // from outliving it.
        TestGame.run("as Dev", "/disease outbreak stop");
        // Each player's record is cleared before they quit, so nothing they caught carries over.
        joined.forEach(name -> TestGame.run("/disease clear " + name, "quit " + name));
        TestGame.run("as Dev");
    }

    @Test
    void listShowsEveryDiseaseAndMarksDisabledOnes() {
        // The finally block puts the configs back even when an assertion fails, so the disabled
        // disease does not leak into later tests.
        try {
            TestGame.config("server", "general.disabledDiseases", "[\"contagion:marburg\"]");
            String shown = run("/disease list");
            assertTrue(shown.startsWith("[Dev] Diseases:"), shown);
            // Counting lines, header included, pins the number of entries, so adding or dropping a
            // disease makes this fail.
            assertEquals(13, shown.lines().count(), shown);
            assertTrue(shown.contains("[Dev]  - Marburg Fever (contagion:marburg) Extreme [disabled]"), shown);
            // The trailing newline proves Rabies has no " [disabled]" suffix: only the disease
            // named in the config is marked.
            assertTrue(shown.contains("[Dev]  - Rabies (contagion:rabies) Extreme\n"), shown);
        } finally {
            TestGame.resetConfigs();
        }
    }

    @Test
    void statusOfSelfAndOfAnotherPlayer() {
        group(1100, "StatOp", "StatAnn");
        String shown = run("/disease give StatAnn contagion:rabies furious", "/disease vaccine StatAnn contagion:tetanus",
                "/disease status", "/disease status StatAnn");
        // Status with no argument reports on the sender, who was given nothing.
        assertTrue(shown.contains("[StatOp] Health record of StatOp:\n[StatOp] No active disease."), shown);
        assertTrue(shown.contains("[StatOp] Health record of StatAnn:\n[StatOp] Rabies - Furious, next change in "), shown);
        // No duration was given on the command line, yet Tetanus shows 40 days.
        assertTrue(shown.contains("[StatOp] Vaccinated against Tetanus (40 days)"), shown);
        // An unknown name fails in the selector, before the command itself runs.
        assertTrue(run("/disease status Nobody").contains("[StatOp] No player was found"));
    }

    @Test
    void giveStartsEveryoneOverAtTheChosenStageAndTellsOtherOps() {
        group(1200, "GiveOp", "GiveAnn", "GiveBen");
        String shown = run("/disease give " + ALL + " contagion:rabies prodromal");
        assertTrue(shown.contains("[GiveAnn] The old bite tingles and you feel feverish."), shown);
        // Three players, the op included, stand within two blocks, so all three are counted.
        assertTrue(shown.contains("[GiveOp] Gave Rabies to 3 players"), shown);
        // The bracketed echo is what another op sees of the command's feedback. Dev receives it.
        assertTrue(shown.contains("[Dev] [GiveOp: Gave Rabies to 3 players]"), shown);
        // The non-op member of the group gets the infection message but never the op echo.
        assertFalse(shown.contains("[GiveAnn] [GiveOp:"), shown);
        assertTrue(run("/disease status GiveBen").contains("Rabies - Prodromal"));
        // Giving without a stage puts an already-infected player back at Exposure instead of
        // keeping Prodromal.
        run("/disease give GiveBen contagion:rabies");
        assertTrue(run("/disease status GiveBen").contains("Rabies - Exposure"));
        assertTrue(run("/disease give GiveBen contagion:nope").contains("[GiveOp] Unknown disease: contagion:nope"));
        assertTrue(run("/disease give GiveBen contagion:rabies bite").contains("[GiveOp] Unknown stage: bite"));
        // The two rejected gives above changed nothing, so the stage set before them is still
        // there.
        assertTrue(run("/disease status GiveBen").contains("Rabies - Exposure"));
    }

    @Test
    void cureCountsOnlyThoseWhoHadTheDisease() {
        group(1300, "CureOp", "CureAnn", "CureBen");
        run("/disease give CureAnn contagion:influenza", "/disease give CureBen contagion:influenza");
        // Three players are in range, but only two were given Influenza.
        String shown = run("/disease cure " + ALL + " contagion:influenza");
        // The op had no Influenza, so no cure message goes to them.
        assertTrue(shown.contains("[CureAnn] You are cured of Influenza.") && !shown.contains("[CureOp] You are"), shown);
        // Only the two who had the disease are counted, not the three in range.
        assertTrue(shown.contains("[CureOp] Cured Influenza in 2 players"), shown);
        assertTrue(run("/disease status CureBen").contains("No active disease."));
    }

    @Test
    void vaccineProtectsEveryoneUnlessTheDiseaseHasNone() {
        group(1400, "VaxOp", "VaxAnn");
        assertTrue(run("/disease vaccine " + ALL + " contagion:measles").contains("[VaxOp] Vaccinated against Measles: 2 players"));
        assertTrue(run("/disease status VaxAnn").contains("[VaxOp] Vaccinated against Measles ("));
        // A disease without a vaccine is refused as a whole, and nothing is recorded for anyone.
        assertTrue(run("/disease vaccine " + ALL + " contagion:marburg").contains("[VaxOp] Marburg Fever has no vaccine."));
        assertFalse(run("/disease status VaxAnn").contains("Marburg"));
    }

    @Test
    void clearEmptiesTheRecords() {
        group(1500, "ClrOp", "ClrAnn");
        run("/disease give " + ALL + " contagion:cholera", "/disease vaccine " + ALL + " contagion:measles");
        // Both players are counted. The status check below shows that the diseases and the
        // vaccines are both gone.
        assertTrue(run("/disease clear " + ALL).contains("[ClrOp] Cleared the records of 2 players"));
        String shown = run("/disease status ClrAnn");
        assertTrue(shown.contains("No active disease.") && !shown.contains("Vaccinated"), shown);
    }

    @Test
    void diagnoseRevealsTheDiseases() {
        group(1600, "DiaOp", "DiaAnn");
        run("/disease give " + ALL + " contagion:plague");
        // Both players in range are counted, whatever they carry.
        assertTrue(run("/disease diagnose " + ALL).contains("[DiaOp] Diagnosed 2 players"));
        // joined includes the op, so every player in the group is checked through the manager's
        // record, not through chat text.
        for (String name : joined) {
            var player = TestGame.get().server.getPlayerList().getPlayerByName(name);
            // allMatch holds on an empty list too, but plague was given to both players, so each
            // of them has at least one instance to check.
            assertTrue(DiseaseManager.record(player).activeDiseases().stream().allMatch(DiseaseInstance::isDiagnosed));
        }
    }

    @Test
    void infectMakesCreaturesCarriersAndSkipsPlayers() {
        // The op is the only player here, so the @e selectors below find the op plus the three
        // creatures, and the op is not counted.
        group(1700, "InfOp");
        run("spawn wolf", "spawn wolf", "spawn zombie");
        // Two wolves and a zombie make 3. The player in range is skipped.
        assertTrue(run("/disease infect @e[distance=..4] contagion:rabies").contains("[InfOp] Infected with Rabies: 3 creatures"));
        // The optional stage word makes one wolf a symptomatic plague carrier, replacing its
        // rabies.
        assertTrue(run("/disease infect @e[type=wolf,distance=..4,limit=1] contagion:plague symptomatic")
                .contains("[InfOp] Infected with Plague: 1 creatures"));
        // The spawned creatures are listed at 1702 64 1700, and filtering on that text keeps
        // exactly the three of them.
        List<String> near = TestGame.run("entities").stream().filter(l -> l.contains(" at 1702 64 1700 ")).toList();
        assertEquals(3, near.size(), near.toString());
        // Only the one wolf switched: it now carries plague with symptomatic=true.
        assertEquals(1, near.stream().filter(l -> l.contains("contagion:plague]], symptomatic=true")).count(), near.toString());
        // The other wolf and the zombie keep rabies, which the plain infect set with
        // symptomatic=false.
        assertEquals(2, near.stream().filter(l -> l.contains("contagion:rabies]], symptomatic=false")).count(), near.toString());
        assertTrue(run("/disease infect @e[distance=..4] contagion:nope").contains("[InfOp] Unknown disease: contagion:nope"));
        // The cow selector matches no entity, so the selector's own error is shown.
        assertTrue(run("/disease infect @e[type=cow,distance=..4] contagion:rabies").contains("[InfOp] No entity was found"));
    }

    @Test
    void outbreaksStartListAndStop() {
        group(1800, "OutOp");
        String shown = run("/disease outbreak contagion:plague", "/disease outbreak contagion:cholera 32 5", "/disease outbreak list");
        // With no radius or duration given, the outbreak uses radius 64 for 30 minutes. The
        // cholera line sets 32 and 5.
        assertTrue(shown.contains("[OutOp] Started an outbreak of Plague, radius 64, for 30 minutes"), shown);
        // As with give, the op feedback is echoed to Dev.
        assertTrue(shown.contains("[Dev] [OutOp: Started an outbreak of Cholera, radius 32, for 5 minutes]"), shown);
        // The outbreak is centred on the sender's x and z, 1800.
        assertTrue(shown.contains("[OutOp] Plague at 1800, 1800, radius 64 in minecraft:overworld, 30 min left"), shown);
        assertTrue(shown.contains("[OutOp] Cholera at 1800, 1800, radius 32 in minecraft:overworld, 5 min left"), shown);
        shown = run("/disease outbreak stop contagion:plague", "/disease outbreak list");
        // Naming a disease stops only that outbreak. The count 1 and the list that follows show
        // Cholera still running.
        assertTrue(shown.contains("[OutOp] Stopped 1 outbreaks") && !shown.contains("Plague at") && shown.contains("Cholera at"), shown);
        shown = run("/disease outbreak stop", "/disease outbreak list");
        // A bare stop ends whatever is left, announces the end, and leaves an empty list.
        assertTrue(shown.contains("[OutOp] The outbreak of Cholera is over.") && shown.contains("[OutOp] No active outbreaks."), shown);
        assertTrue(run("/disease outbreak contagion:nope").contains("[OutOp] Unknown disease: contagion:nope"));
    }

    @Test
    void playersBelowLevelTwoDoNotSeeTheCommand() {
        group(1900, "PermBob");
        // Lowering the op level to 1 after group hides the command entirely. The parser then
        // reports it as unknown, not as forbidden.
        run("op PermBob 1");
        assertEquals("[PermBob] Unknown or incomplete command, see below for error\n[PermBob] disease list<--[HERE]",
                run("/disease list"));
    }

    @Test
    void syntaxErrorsPrintAsTheGamePrintsThem() {
        group(2000, "SynOp");
        // The Brigadier-style message and caret line come back exactly as the game formats them,
        // with no added text.
        assertEquals("[SynOp] Incorrect argument for command\n[SynOp] disease statu<--[HERE]", run("/disease statu"));
        assertEquals("[SynOp] Unknown or incomplete command, see below for error\n[SynOp] ...sease give<--[HERE]",
                run("/disease give"));
        // The radius argument is checked against a minimum of 8, so 4 is rejected by the parser.
        assertEquals("[SynOp] Integer must not be less than 8, found 4\n[SynOp] ...on:plague 4<--[HERE]",
                run("/disease outbreak contagion:plague 4"));
        // status takes a single player, so @a fails in the selector.
        assertEquals("[SynOp] Only one player is allowed, but the provided selector allows more than one\n"
                + "[SynOp] ...se status @a<--[HERE]", run("/disease status @a"));
    }
}
