// Stand-in for Minecraft's DamageType: a kind of damage, known by its message id.
package net.minecraft.world.damagesource;

public class DamageType {
    private final String msgId;
    private final float exhaustion;

    public DamageType(String msgId, float exhaustion) {
        this.msgId = msgId;
        this.exhaustion = exhaustion;
    }

    /** msgId */
    public String f_268677_() {
        return msgId;
    }
}
