// Stand-in for Minecraft's FrameType: the frame of an advancement, by its name in the file.
package net.minecraft.advancements;

public enum FrameType {
    TASK("task"),
    CHALLENGE("challenge"),
    GOAL("goal");

    private final String name;

    FrameType(String name) {
        this.name = name;
    }

    /** getName: its name in the file. */
    public String getName() {
        return name;
    }
}
