package net.valreren.contagion;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.fml.config.ModConfig;
import standin.Game;
import standin.Output;

/** One game per test run, started through the launcher's own path in target/test-run. */
public final class TestGame {

    private static Game game;

    private TestGame() {}

    public static synchronized Game get() {
        if (game == null) {
            try {
                Path run = Path.of("target", "test-run");
                System.setProperty("contagion.run", run.toString());
                if (Files.exists(run)) {
                    try (Stream<Path> files = Files.walk(run)) {
                        files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                    }
                }
                game = new Game();
                game.start();
                resetConfigs();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Output.drain();
        return game;
    }

    /**
     * Edits one value of a config file as a user would ("server", "death.deathBehavior", "\"KEEP_ALL\"")
     * and reloads that config.
     */
    public static void config(String type, String path, String value) {
        get();
        Path dir = Path.of(System.getProperty("contagion.run"), "config");
        Path file = dir.resolve("contagion-" + type + ".toml");
        String section = path.substring(0, path.lastIndexOf('.'));
        String key = path.substring(path.lastIndexOf('.') + 1);
        try {
            List<String> lines = new java.util.ArrayList<>(Files.readAllLines(file));
            String current = "";
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (line.startsWith("[")) {
                    current = line.substring(1, line.length() - 1);
                } else if (current.equals(section) && line.startsWith(key + " =")) {
                    lines.set(i, key + " = " + value);
                }
            }
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModConfig.all().stream().filter(c -> c.getFileName().equals(file.getFileName().toString()))
                .forEach(c -> c.load(dir));
    }

    /**
     * Puts every config back to its defaults, but starts no random outbreak: one started during a
     * long run of ticks would spread into the spots of the tests that follow.
     */
    public static void resetConfigs() {
        Path dir = Path.of(System.getProperty("contagion.run"), "config");
        for (ModConfig c : ModConfig.all()) {
            dir.resolve(c.getFileName()).toFile().delete();
            c.load(dir);
        }
        config("server", "outbreaks.startChance", "0.0");
    }

    /** Runs verb lines and returns what the game showed meanwhile. */
    public static List<String> run(String... lines) {
        Game g = get();
        for (String line : lines) {
            g.run(line);
        }
        return Output.drain();
    }
}
