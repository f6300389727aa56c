// Stand-in for Minecraft's TextureManager: keeps the registered textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    /** register: replaces, and closes, a texture already under the id. */
    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = this.byPath.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    /** release */
    public void m_118513_(ResourceLocation id) {
        AbstractTexture texture = this.byPath.remove(id);
        if (texture != null) {
            texture.close();
        }
    }

    /** getTexture, or null when none is registered under the id */
    @Nullable
    public AbstractTexture m_118506_(ResourceLocation id) {
        // Null for a missing id; Minecraft's loads and registers one.
        return this.byPath.get(id);
    }
}
