// Stand-in for Forge's ExistingFileHelper: only what the mod uses.
package net.minecraftforge.common.data;

public class ExistingFileHelper {
}
