/*
 * Checks the first-join field guide and the outbreak-zone notice across logins, reading everything
 * from the text that TestGame verbs print. run joins that output into one string. guides counts
 * guide ids on the inventory line of the player verb.
 */
package net.valreren.contagion.life;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.valreren.contagion.TestGame;
import org.junit.jupiter.api.Test;

/** Logging in and out: the field guide on the first join only, the outbreak zone forgotten on logout. */
class LoginTest {

    private static String run(String... verbs) {
        return String.join("\n", TestGame.run(verbs));
    }

    /** How many guides the inventory line of the `player` verb lists. */
    private static int guides(String shown) {
        // orElseThrow fails the test when no inventory line was printed.
        String inventory = shown.lines().filter(l -> l.startsWith("inventory")).findFirst().orElseThrow();
        // The limit -1 keeps trailing empty pieces, so pieces minus one equals the number of
        // occurrences. For example, "inventory contagion:disease_guide" splits into two pieces,
        // giving 1.
        return inventory.split("contagion:disease_guide", -1).length - 1;
    }

    @Test
    void firstJoinGivesTheGuideOnceAndARejoinHearsItsZoneAgain() {
        // Dev starts the measles outbreak at 5000, 5000 and then returns to spawn, so only the
        // joining player enters the zone.
        run("as Dev", "tp 5000 64 5000", "/disease outbreak contagion:measles 10 5", "tp 0.5 64 0.5");
        try {
            String first = run("join Newbie", "tp 5000 64 5000", "tick 20", "player");
            assertTrue(first.contains("[Newbie action bar] You entered an outbreak zone of Measles."), first);
            assertEquals(1, guides(first), first);
            // After quitting and rejoining, the zone message must be heard again because logout
            // forgets the zone. The guide count stays 1 because this is not a first join.
            String again = run("quit Newbie", "join Newbie", "tp 5000 64 5000", "tick 20", "player");
            assertTrue(again.contains("[Newbie action bar] You entered an outbreak zone of Measles."), again);
            assertEquals(1, guides(again), again);
        } finally {
            // Runs even on failure, so the measles outbreak and the player never outlive this
            // test.
            run("quit Newbie", "as Dev", "/disease outbreak stop contagion:measles");
        }
    }

    @Test
    void noGuideWhenTheConfigSaysSo() {
        TestGame.config("server", "general.giveGuideOnFirstJoin", "false");
        try {
            String shown = run("join Unguided", "player");
            assertEquals(0, guides(shown), shown);
        } finally {
            // The config is restored before quitting, so a failed assertion cannot leave the guide
            // switched off.
            TestGame.resetConfigs();
            run("quit Unguided", "as Dev");
        }
    }
}
