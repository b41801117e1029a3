// Stand-in of NeoForge's net.neoforged.neoforge.common.ModConfigSpec, written from the mod's callers.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.neoforged.fml.config.IConfigSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The keys of one config file, in the order they were defined, each with its default, its comment
 * and its rule. {@link #load} reads the toml file, writes every missing key with its default and
 * comment (the whole file when it is missing), and puts the default back in place of any value that
 * breaks its rule. Before a load every value reads as its default.
 */
public class ModConfigSpec implements IConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String[]> sectionComments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String[]> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    @Override
    public synchronized void load(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            boolean existed = Files.exists(file);
            CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().sync().build();
            try {
                config.load();
            } catch (ParsingException e) {
                Path backup = file.resolveSibling(file.getFileName() + ".bak");
                LOGGER.warn("Config file {} cannot be read ({}); it is moved to {} and written again with the defaults",
                        file, e.getMessage(), backup);
                config.close();
                Files.move(file, backup, StandardCopyOption.REPLACE_EXISTING);
                existed = false;
                config = CommentedFileConfig.builder(file).preserveInsertionOrder().sync().build();
                config.load();
            }
            boolean changed = !existed;
            for (ConfigValue<?> value : values) {
                Object raw = config.get(value.path);
                Object fix = value.accept(raw);
                if (fix != null) {
                    if (raw != null)
                        LOGGER.warn("Config value {} in {} is invalid ({}); using the default {}",
                                String.join(".", value.path), file.getFileName(), raw, fix);
                    config.set(value.path, fix);
                    changed = true;
                }
            }
            if (changed) {
                for (ConfigValue<?> value : values) config.setComment(value.path, value.fileComment());
                for (Map.Entry<List<String>, String[]> section : sectionComments.entrySet())
                    config.setComment(section.getKey(), commentText(List.of(section.getValue())));
                config.save();
            }
            config.close();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot load config " + file, e);
        }
    }

    private static String commentText(List<String> lines) {
        return lines.stream().map(l -> " " + l).collect(Collectors.joining("\n"));
    }

    /** Defines keys in order; {@link #push}/{@link #pop} open and close a section ({@code [a.b]} in the file). */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String[]> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            this.comment = lines;
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment.length > 0) sectionComments.put(List.copyOf(currentPath), comment);
            comment = new String[0];
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size())
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when there are only " + currentPath.size());
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, takeComment(), min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(fullPath(path), defaultValue, takeComment()));
        }

        /**
         * This stub ignores newElementSupplier; in NeoForge it supplies the element that is added
         * when a list entry is created in the config screen.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ListValue<T>(fullPath(path), defaultValue, takeComment(), elementValidator));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty())
                throw new IllegalStateException("A push has no pop: " + String.join(".", currentPath));
            return new ModConfigSpec(values, sectionComments);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> other : values)
                if (other.path.equals(value.path))
                    throw new IllegalArgumentException("Config key defined twice: " + String.join(".", value.path));
            if (!value.isValid(value.defaultRaw()))
                throw new IllegalArgumentException("Default of " + String.join(".", value.path) + " breaks its own rule");
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private List<String> takeComment() {
            List<String> lines = List.of(comment);
            comment = new String[0];
            return lines;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    /** One key: {@link #get()} is its loaded value, or its default before the file is loaded. */
    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final List<String> comment;
        volatile T loaded;

        ConfigValue(List<String> path, T defaultValue, List<String> comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /**
         * Before a load this stub returns the default, whereas NeoForge throws an
         * IllegalStateException when a value is read before its config is loaded.
         */
        @Override
        public T get() {
            T value = loaded;
            return value != null ? value : defaultValue;
        }

        /** Takes the value read from the file (null when missing); returns what to write instead, or null if it is fine. */
        Object accept(Object raw) {
            boolean ok = raw != null && isValid(raw);
            loaded = fromFile(ok ? raw : defaultRaw());
            return ok ? null : defaultRaw();
        }

        Object defaultRaw() { return toFile(defaultValue); }

        /** Whether a value read from the file keeps this key's rule. */
        boolean isValid(Object raw) { return true; }

        @SuppressWarnings("unchecked")
        T fromFile(Object raw) { return (T) raw; }

        Object toFile(T value) { return value; }

        /** The extra comment lines that state the rule. */
        List<String> ruleLines() { return List.of(); }

        String fileComment() {
            List<String> lines = new ArrayList<>(comment);
            lines.addAll(ruleLines());
            lines.add("Default: " + defaultRaw());
            return commentText(lines);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, List<String> comment) {
            super(path, defaultValue, comment);
        }

        /**
         * Only a Boolean passes in this stub; NeoForge also accepts the strings true and false,
         * with case ignored.
         */
        @Override
        boolean isValid(Object raw) { return raw instanceof Boolean; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, List<String> comment, int min, int max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean isValid(Object raw) {
            return (raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max;
        }

        @Override
        Integer fromFile(Object raw) { return ((Number) raw).intValue(); }

        @Override
        List<String> ruleLines() { return List.of("Range: " + min + " ~ " + max); }
    }

    /** Stored in the file by constant name (case ignored when read). */
    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue, List<String> comment) {
            super(path, defaultValue, comment);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        boolean isValid(Object raw) { return fromFile(raw) != null; }

        @Override
        T fromFile(Object raw) {
            if (!(raw instanceof String s)) return null;
            for (T constant : type.getEnumConstants())
                if (constant.name().equalsIgnoreCase(s.trim())) return constant;
            return null;
        }

        @Override
        Object toFile(T value) { return value.name(); }

        @Override
        List<String> ruleLines() {
            return List.of("Allowed Values: " + Arrays.stream(type.getEnumConstants()).map(Enum::name)
                    .collect(Collectors.joining(", ")));
        }
    }

    /** A list whose every element passes the element rule; an empty list is allowed. */
    static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;

        ListValue(List<String> path, List<? extends T> defaultValue, List<String> comment, Predicate<Object> elementValidator) {
            super(path, List.copyOf(defaultValue), comment);
            this.elementValidator = elementValidator;
        }

        @Override
        boolean isValid(Object raw) {
            return raw instanceof List<?> list && list.stream().allMatch(elementValidator);
        }

        @Override
        @SuppressWarnings("unchecked")
        List<? extends T> fromFile(Object raw) { return List.copyOf((List<? extends T>) raw); }
    }
}
