// Stand-in for Forge's RegistryObject: only what the mod uses.
package net.minecraftforge.registries;

import java.util.function.Supplier;

public class RegistryObject<T> implements Supplier<T> {
    private T value;

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present");
        return value;
    }
}
