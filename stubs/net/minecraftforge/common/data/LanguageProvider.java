// Stand-in for Forge's LanguageProvider: only what the mod uses.
package net.minecraftforge.common.data;

public class LanguageProvider {
}
