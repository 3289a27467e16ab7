package net.valreren.contagion.spread;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.valreren.contagion.TestGame;

/** The players and creatures of one test, at (x, 64, x) away from everyone else; close() clears them and the configs. */
final class Spot {

    final int x;
    private final List<String> names = new ArrayList<>();

    Spot(int x) {
        this.x = x;
    }

    static String run(String... lines) {
        return String.join("\n", TestGame.run(lines));
    }

    static void config(String path, String value) {
        TestGame.config("server", path, value);
    }

    /** Joins a player at (x + dx, 64, x), op at level 2, and makes it the current player. */
    void join(String name, double dx) {
        run("join " + name, "tp " + (x + dx) + " 64 " + x, "op " + name + " 2", "as " + name);
        names.add(name);
    }

    /** Spawns a creature at (x + dx, y, x) and returns its entity id. */
    String spawn(String type, double dx, int y, String... natural) {
        String shown = run("spawn " + type + " " + (x + dx) + " " + y + " " + x + " " + String.join(" ", natural));
        return shown.substring(shown.indexOf("spawned ") + 8).split(" ")[0];
    }

    /** The `entities` line of this entity, or "" when it is gone. */
    static String entity(String id) {
        return run("entities").lines().filter(l -> l.startsWith(id + " ")).findFirst().orElse("");
    }

    /** Whether `/disease status` shows the player with this disease. */
    static boolean sick(String name, String disease) {
        return run("/disease status " + name).contains("] " + disease + " - ");
    }

    /** Ticks in steps of 100 (at most `steps`) until the player has the disease. */
    static boolean sickWithin(int steps, String name, String disease) {
        for (int i = 0; i < steps; i++) {
            if (sick(name, disease)) {
                return true;
            }
            run("tick 100");
        }
        return sick(name, disease);
    }

    void close() {
        run("as Dev", "/disease outbreak stop", "biome minecraft:plains");
        names.forEach(name -> run("/disease clear " + name, "quit " + name));
        run("as Dev");
        for (Entity e : List.copyOf(TestGame.get().server.overworld().getEntities())) {
            if (!(e instanceof Player) && Math.abs(e.getX() - x) < 64 && Math.abs(e.getZ() - x) < 64) {
                e.discard();
            }
        }
        TestGame.resetConfigs();
    }
}
