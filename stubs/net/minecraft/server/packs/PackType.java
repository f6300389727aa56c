// Stand-in for Minecraft's PackType: only what the mod uses.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    /** getDirectory: "assets" or "data". */
    public String m_10305_() {
        return directory;
    }
}
