// Stand-in for Minecraft's Component: a text, literal or by translation key with its arguments.
package net.minecraft.network.chat;

public interface Component {
    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, null, true, new Object[0]);
    }

    /** translatable, with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, null, true, args);
    }

    /** translatableWithFallback */
    static MutableComponent m_264568_(String key, String fallback) {
        return new MutableComponent(key, fallback, true, new Object[0]);
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, false, new Object[0]);
    }

    /** empty */
    static MutableComponent m_237119_() {
        // Here equal to literal(""), unlike the game's empty contents.
        return m_237113_("");
    }

    /** The plain text: a literal as written; a translatable as its key (or fallback), no language being loaded. */
    String getString();
}
