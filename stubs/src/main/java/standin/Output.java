// Part of the stand-in host: what the game shows a player, printed and kept for the verbs and tests.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Output {
    private static final List<String> LINES = new ArrayList<>();

    private Output() {}

    public static synchronized void show(String line) {
        System.out.println(line);
        LINES.add(line);
    }

    /** Everything shown since the last call. */
    public static synchronized List<String> drain() {
        List<String> lines = List.copyOf(LINES);
        LINES.clear();
        return lines;
    }
}
