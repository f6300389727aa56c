// Stand-in for Minecraft's SerializationContext: passed along when criteria are written; holds nothing.
package net.minecraft.advancements.critereon;

public class SerializationContext {
    /** INSTANCE */
    public static final SerializationContext f_64768_ = new SerializationContext();
}
