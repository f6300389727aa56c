// Stand-in for Minecraft's KeyMapping: a named key and whether it is held.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private final String category;
    private boolean down;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.category = category;
    }

    /** isDown */
    public boolean m_90857_() {
        return down;
    }

    /** setDown: the keyboard handler's press or release */
    public void m_7249_(boolean down) {
        this.down = down;
    }
}
