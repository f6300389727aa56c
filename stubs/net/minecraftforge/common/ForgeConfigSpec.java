// Stand-in for Forge's ForgeConfigSpec: the values a builder defines, with defaults and ranges.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    /** Whether a config (file) has been given to this spec. */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Takes the values of a loaded config, by dotted path ("geyser.cycle_ticks"). A value that is
     * missing, of the wrong type or out of range falls back to its default, as Forge corrects a file.
     */
    public void acceptConfig(Map<String, Object> config) {
        for (Map.Entry<String, ConfigValue<?>> entry : values.entrySet()) {
            entry.getValue().load(config.get(entry.getKey()));
        }
        loaded = true;
    }

    /** A value of the spec: its default until a config is loaded, then the loaded one. */
    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        @SuppressWarnings("unchecked")
        void load(Object loaded) {
            value = loaded != null && validator.test(loaded) ? (T) loaded : defaultValue;
        }

        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return value;
        }

        /**
         * Works before the spec is built or loaded and only changes the field; Forge throws then,
         * and otherwise writes into the config.
         */
        public void set(T newValue) {
            value = newValue;
        }
    }

    /** An int value in a range. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, Predicate<Object> validator) {
            super(path, defaultValue, validator);
        }
    }

    /** A boolean value. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, value -> value instanceof Boolean);
        }
    }

    /** Defines values under the current path of pushed sections. */
    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        /** The comment Forge writes above the next value or section; not kept here. */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String section) {
            currentPath.add(section);
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop and empty path");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        /**
         * A min above max is accepted here, so every loaded value falls back to the default; Forge
         * throws IllegalArgumentException.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            String path = pathOf(name);
            return add(path, new IntValue(path, defaultValue, value -> value instanceof Integer i && i >= min && i <= max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            String path = pathOf(name);
            return add(path, new BooleanValue(path, defaultValue));
        }

        /** Runs the consumer on this builder and pairs what it makes with the built spec. */
        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T made = consumer.apply(this);
            return Pair.of(made, build());
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("The config sections " + currentPath + " were pushed but not popped");
            }
            ForgeConfigSpec spec = new ForgeConfigSpec(new LinkedHashMap<>(values));
            values.values().forEach(value -> value.spec = spec);
            return spec;
        }

        private String pathOf(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return String.join(".", path);
        }

        private <V extends ConfigValue<?>> V add(String path, V value) {
            if (values.containsKey(path)) {
                throw new IllegalArgumentException("Duplicate config value " + path);
            }
            values.put(path, value);
            return value;
        }
    }
}
