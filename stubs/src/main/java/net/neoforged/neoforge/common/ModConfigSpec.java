// Stands in for NeoForge's ModConfigSpec: typed, validated config values backed by a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModConfigSpec {
    private static final Logger LOG = LoggerFactory.getLogger(ModConfigSpec.class);
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Every value in definition order, for listing (path, comment, default, current value). */
    public List<ConfigValue<?>> entries() {
        return values;
    }

    /** Loads the file, writing defaults for missing or invalid values (the file too when absent). */
    public void load(Path file) {
        CommentedConfig cfg = TomlFormat.newConfig(LinkedHashMap::new);
        boolean fresh = Files.notExists(file), dirty = fresh;
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            if (fresh) {
                LOG.info("Writing default config {}", file);
            } else {
                try {
                    new TomlParser().parse(file, cfg, ParsingMode.REPLACE, FileNotFoundAction.THROW_ERROR);
                } catch (ParsingException e) {
                    Path bak = file.resolveSibling(file.getFileName() + ".bak");
                    LOG.error("Config {} is not valid TOML ({}); moved to {}, using defaults", file, e.getMessage(), bak);
                    Files.move(file, bak, StandardCopyOption.REPLACE_EXISTING);
                    cfg.clear();
                    fresh = dirty = true;
                }
            }
            for (ConfigValue<?> v : values) {
                Object raw = cfg.get(v.path);
                // A wrong type and an out-of-range number both fall back to the default here,
                // whereas NeoForge clamps an out-of-range number to the nearest bound.
                if (!v.accept(raw)) {
                    if (!fresh) {
                        LOG.warn("Config {}: {} {}, using default {}", file.getFileName(), String.join(".", v.path),
                                raw == null ? "is missing" : "= " + raw + " is invalid", v.def);
                    }
                    for (int i = 1; i < v.path.size(); i++) { // a plain value where a section belongs is dropped
                        Object parent = cfg.get(v.path.subList(0, i));
                        if (parent != null && !(parent instanceof Config)) cfg.remove(v.path.subList(0, i));
                    }
                    cfg.set(v.path, v.def instanceof Enum<?> e ? e.name() : v.def);
                    dirty = true;
                }
                cfg.setComment(v.path, v.fileComment());
            }
            if (dirty) {
                new TomlWriter().write(cfg, file, WritingMode.REPLACE);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> section = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        /**
         * A pending comment(...) is not used for the section here but carries on to the next
         * defined value; NeoForge attaches it to the pushed section instead.
         */
        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            if (section.isEmpty()) throw new IllegalStateException("pop() without push()");
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(key(name), def, null, o -> o instanceof Boolean b ? b : null));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(key(name), def, "Range: " + min + " ~ " + max,
                    o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min
                            && ((Number) o).longValue() <= max ? ((Number) o).intValue() : null));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(key(name), def, "Range: " + min + " ~ " + max,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E def) {
            E[] all = def.getDeclaringClass().getEnumConstants();
            return add(new EnumValue<>(key(name), def, "Allowed Values: " + String.join(", ", Arrays.stream(all).map(Enum::name).toList()),
                    o -> Arrays.stream(all).filter(e -> e.name().equals(o)).findFirst().orElse(null)));
        }

        /** The element supplier only serves editors adding an element; the file check needs the validator alone. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> def,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            // One invalid element resets the whole list to the default here, whereas NeoForge
            // removes only the elements the validator rejects.
            return add(new ConfigValue<List<? extends T>>(key(name), List.copyOf(def), null,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator) ? List.copyOf((List<T>) l) : null));
        }

        public ModConfigSpec build() {
            if (!section.isEmpty()) throw new IllegalStateException("push() without pop(): " + section);
            return new ModConfigSpec(values);
        }

        private List<String> key(String name) {
            List<String> key = new ArrayList<>(section);
            key.add(name);
            return List.copyOf(key);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            ConfigValue<?> v = value;
            v.comment = comment.length == 0 ? null : String.join("\n", comment);
            comment = new String[0];
            values.add(v);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T def;
        private final String hint;
        private final Function<Object, T> reader;
        private String comment;
        private volatile T value;

        ConfigValue(List<String> path, T def, String hint, Function<Object, T> reader) {
            this.path = path;
            this.def = def;
            this.hint = hint;
            this.reader = reader;
        }

        public T get() {
            T v = value;
            if (v == null) throw new IllegalStateException("config not loaded: " + String.join(".", path));
            return v;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return def;
        }

        /** The text given to comment(...), or null. */
        public String getComment() {
            return comment;
        }

        private boolean accept(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            value = read == null ? def : read;
            return read != null;
        }

        private String fileComment() {
            String text = comment == null ? hint : hint == null ? comment : comment + "\n" + hint;
            return text == null ? null : " " + text.replace("\n", "\n ");
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean def, String hint, Function<Object, Boolean> reader) {
            super(path, def, hint, reader);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer def, String hint, Function<Object, Integer> reader) {
            super(path, def, hint, reader);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double def, String hint, Function<Object, Double> reader) {
            super(path, def, hint, reader);
        }
    }

    public static final class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, E def, String hint, Function<Object, E> reader) {
            super(path, def, hint, reader);
        }
    }
}
