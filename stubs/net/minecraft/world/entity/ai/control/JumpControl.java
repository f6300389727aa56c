// Stand-in for Minecraft's JumpControl: a mob's wish to jump.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;
    protected boolean f_24897_;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    /** jump */
    public void m_24901_() {
        this.f_24897_ = true;
    }

    /** tick */
    public void m_8124_() {
        // Only clears the wish; the game also sets the mob jumping first.
        this.f_24897_ = false;
    }
}
