// Stand-in for Minecraft's EnumProperty: the values of an enum, by their serialized names.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        if (values.isEmpty()) throw new IllegalArgumentException("no values for " + name);
        // Unlike the game's, which keeps the values as a set and throws when two share a
        // serialized name, this stub keeps duplicates unchecked.
        this.values = List.copyOf(values);
    }

    /** create */
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> clazz) {
        return m_61594_(name, clazz, value -> true);
    }

    /** create(name, class, filter) */
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61594_(String name, Class<T> clazz, Predicate<T> filter) {
        return new EnumProperty<>(name, clazz, Arrays.stream(clazz.getEnumConstants()).filter(filter).collect(Collectors.toList()));
    }

    @Override
    public Collection<T> m_6908_() {
        return values;
    }

    @Override
    public String m_6940_(T value) {
        return value.m_7912_();
    }

    @Override
    public Optional<T> m_6215_(String name) {
        return values.stream().filter(value -> value.m_7912_().equals(name)).findFirst();
    }
}
