// Stand-in for Forge's DeferredRegister: only what the mod uses.
package net.minecraftforge.registries;

public class DeferredRegister<T> {
}
