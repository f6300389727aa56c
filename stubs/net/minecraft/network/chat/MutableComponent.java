// Stand-in for Minecraft's MutableComponent: a component that keeps its content, arguments and formats.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    @Nullable
    private final String fallback;
    private final boolean translatable;
    private final Object[] args;
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String text, @Nullable String fallback, boolean translatable, Object[] args) {
        this.text = text;
        this.fallback = fallback;
        this.translatable = translatable;
        this.args = args;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        formats.add(format);
        return this;
    }

    @Override
    public String getString() {
        return translatable && fallback != null ? fallback : text;
    }

    @Override
    public boolean equals(Object other) {
        // Ignores the fallback and the formats added by m_130940_; Minecraft compares style,
        // siblings and the fallback too.
        return this == other || other instanceof MutableComponent component && component.text.equals(text)
            && component.translatable == translatable && Arrays.equals(component.args, args);
    }

    @Override
    public int hashCode() {
        return text.hashCode() * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return translatable ? "translation{key='" + text + "', args=" + Arrays.toString(args) + "}" : "literal{" + text + "}";
    }
}
