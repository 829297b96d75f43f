// Stand-in for Forge: ForgeConfigSpec, only what psixos uses.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraftforge.fml.config.SimpleToml;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The values a mod's config holds, grouped in sections; loads and saves them as a TOML file. */
public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger("ForgeConfigSpec");

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, List<String>> sectionComments;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, List<String>> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = sectionComments;
        for (ConfigValue<?> value : values) value.spec = this;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public Path getFile() {
        return file;
    }

    public boolean isLoaded() {
        return file != null;
    }

    /** Reads the file when it exists; each missing or invalid value takes its default and the file is rewritten. */
    public void load(Path file) {
        this.file = file;
        Map<List<String>, Object> raw = Map.of();
        boolean exists = Files.exists(file);
        if (exists) {
            try {
                raw = SimpleToml.read(Files.readString(file, StandardCharsets.UTF_8),
                        problem -> LOGGER.warn("Config {}: {}", file, problem));
            } catch (IOException e) {
                LOGGER.warn("Config {} could not be read, using defaults", file, e);
                for (ConfigValue<?> value : values) value.reset();
                return;
            }
        }
        boolean correct = exists;
        for (ConfigValue<?> value : values) {
            Object found = raw.get(value.getPath());
            if (!value.accept(found)) {
                if (found != null) LOGGER.warn("Config {}: {} = {} is not valid, using the default",
                        file, String.join(".", value.getPath()), found);
                value.reset();
                correct = false;
            }
        }
        if (!correct) save();
    }

    /** Writes all current values to the loaded file; nothing happens before load. */
    public void save() {
        if (file == null) return;
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, toToml(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("Config {} could not be saved", file, e);
        }
    }

    public String toToml() {
        // Sections in the order they were pushed, each with the values directly in it.
        Map<List<String>, List<ConfigValue<?>>> sections = new LinkedHashMap<>();
        sections.put(List.of(), new ArrayList<>());
        for (List<String> path : sectionComments.keySet()) sections.put(path, new ArrayList<>());
        for (ConfigValue<?> value : values) {
            List<String> path = value.getPath();
            sections.computeIfAbsent(path.subList(0, path.size() - 1), p -> new ArrayList<>()).add(value);
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<List<String>, List<ConfigValue<?>>> section : sections.entrySet()) {
            List<String> path = section.getKey();
            if (!path.isEmpty()) {
                if (out.length() > 0) out.append('\n');
                comment(out, sectionComments.getOrDefault(path, List.of()));
                out.append(path.stream().map(SimpleToml::key).collect(Collectors.joining(".", "[", "]\n")));
            }
            for (ConfigValue<?> value : section.getValue()) {
                comment(out, value.comment);
                out.append(SimpleToml.key(value.getPath().get(value.getPath().size() - 1)))
                        .append(" = ").append(SimpleToml.format(value.get())).append('\n');
            }
        }
        return out.toString();
    }

    private static void comment(StringBuilder out, List<String> lines) {
        for (String line : lines) out.append('#').append(line).append('\n');
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, List<String>> sectionComments = new LinkedHashMap<>();
        private List<String> comment = List.of();

        /** The comment goes to the next push or define. */
        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        /** The key of a translated label in the config screen; not used here. */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String name) {
            return push(split(name));
        }

        public Builder push(List<String> names) {
            path.addAll(names);
            List<String> current = List.copyOf(path);
            List<String> old = sectionComments.get(current);
            sectionComments.put(current, comment.isEmpty() && old != null ? old : comment);
            comment = List.of();
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > path.size()) throw new IllegalArgumentException("pop(" + count + ") but only " + path.size() + " pushed");
            for (int i = 0; i < count; i++) path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(fullPath(key), defaultValue, takeComment()));
        }

        /** A value of the default's own class (e.g. a String). */
        public <T> ConfigValue<T> define(String key, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<T>(fullPath(key), defaultValue, takeComment(),
                    raw -> type.isInstance(raw) ? castTo(raw) : null));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(key), defaultValue, min, max, withLine("Range: " + min + " ~ " + max)));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(key), defaultValue, min, max, withLine("Range: " + min + " ~ " + max)));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String key, V defaultValue) {
            String allowed = Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .map(Enum::name).collect(Collectors.joining(", "));
            return add(new EnumValue<>(fullPath(key), defaultValue, withLine("Allowed Values: " + allowed)));
        }

        /** A list whose every element must pass elementValidator; otherwise the whole list takes its default. */
        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> defaultValue,
                                                              Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(fullPath(key), List.copyOf(defaultValue), takeComment(),
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator)
                            ? castTo(List.copyOf(list)) : null));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, new LinkedHashMap<>(sectionComments));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> other : values) {
                if (other.getPath().equals(value.getPath())) {
                    throw new IllegalArgumentException("Config key defined twice: " + String.join(".", value.getPath()));
                }
            }
            values.add(value);
            return value;
        }

        private List<String> fullPath(String key) {
            List<String> out = new ArrayList<>(path);
            out.addAll(split(key));
            return List.copyOf(out);
        }

        private List<String> takeComment() {
            List<String> out = comment;
            comment = List.of();
            return out;
        }

        private List<String> withLine(String line) {
            List<String> out = new ArrayList<>(takeComment());
            out.add(line);
            return out;
        }

        private static List<String> split(String dotted) {
            return List.of(dotted.split("\\."));
        }

        @SuppressWarnings("unchecked")
        private static <T> T castTo(Object value) {
            return (T) value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final List<String> comment;
        private final Function<Object, T> reader;
        private ForgeConfigSpec spec;
        private T value;

        /** reader turns a value read from the file into a T, or gives null when it is not valid. */
        protected ConfigValue(List<String> path, T defaultValue, List<String> comment, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = List.copyOf(comment);
            this.reader = reader;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        /**
         * Gives the value held in memory, which is the default until load reads the file; Forge
         * instead throws IllegalStateException when get is called before the config is loaded.
         */
        @Override
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            this.value = value;
        }

        /** Saves the whole config file this value belongs to. */
        public void save() {
            if (spec != null) spec.save();
        }

        void reset() {
            value = defaultValue;
        }

        boolean accept(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            if (read == null) return false;
            value = read;
            return true;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, List<String> comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    /**
     * A number outside min..max takes the default here, whereas Forge's range check clamps it to
     * the nearer bound.
     */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, List<String> comment) {
            super(path, defaultValue, comment, raw -> (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max
                    ? ((Number) raw).intValue() : null);
        }
    }

    /**
     * As with IntValue, an out-of-range number becomes the default here rather than being clamped
     * to min or max as Forge does.
     */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max, List<String> comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T defaultValue, List<String> comment) {
            super(path, defaultValue, comment, raw -> {
                if (!(raw instanceof String name)) return null;
                for (T constant : defaultValue.getDeclaringClass().getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(name)) return constant;
                }
                return null;
            });
        }
    }
}
