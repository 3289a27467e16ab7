package net.valreren.contagion;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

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
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Output.drain();
        return game;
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
