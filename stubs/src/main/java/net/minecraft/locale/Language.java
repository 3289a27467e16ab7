// Stand-in for Minecraft's Language: translations read from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;

public final class Language {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        try {
            for (String ns : new String[] {"minecraft", "contagion"}) {
                Enumeration<URL> files = Language.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read lang files", e);
        }
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    /** Vanilla texts are not shipped: "entity.minecraft.cave_spider" reads "Cave Spider", deaths get a plain line. */
    public String getOrDefault(String key) {
        String value = entries.get(key);
        // Where Minecraft would return the key, a missing death.attack key gets a generic line
        // here: "death.attack.fall" gives "%1$s died (fall)", since substring(13) drops the
        // 13-character "death.attack." prefix, and a key ending in ".player" gives the killed-by
        // line.
        if (value == null && key.startsWith("death.attack.")) {
            return key.endsWith(".player") ? "%1$s was killed by %2$s" : "%1$s died (" + key.substring(13) + ")";
        }
        // Minecraft's getOrDefault returns the key itself for any missing entry, but this stub
        // does so only for other keys. A missing entity, item, block or effect key of the
        // minecraft namespace is built into a title-cased name instead, e.g.
        // "item.minecraft.iron_ingot" splits "iron_ingot" into "Iron" and "Ingot" and gives "Iron
        // Ingot".
        if (value != null || !key.matches("(entity|item|block|effect)\\.minecraft\\.[a-z_]+")) return value != null ? value : key;
        StringBuilder name = new StringBuilder();
        for (String word : key.substring(key.lastIndexOf('.') + 1).split("_")) {
            name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    /** The translation of key with its %s / %1$s / %d arguments filled in. */
    public String format(String key, Object[] args) {
        String pattern = getOrDefault(key);
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }
}
