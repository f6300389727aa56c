// Stand-in for Minecraft's BossEvent: a boss bar's name and progress, kept as set.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private Component name;
    private float progress = 1.0F;
    private final BossBarColor color;
    private final BossBarOverlay overlay;

    /**
     * The game's constructor also takes a UUID; this bar has no id.
     */
    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    /** setName */
    public void m_6456_(Component name) {
        this.name = name;
    }

    /** setProgress */
    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }

    public enum BossBarOverlay {
        PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20
    }
}
