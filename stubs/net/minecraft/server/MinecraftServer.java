// Stand-in for Minecraft's MinecraftServer: its levels, registries, loot, recipes, advancements and data files.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootDataManager;

/**
 * Holds the server's shared managers and the levels given to addLevel, and there are none until it
 * is called. m_5705_ ticks only those levels, between Forge's server and level tick events. The
 * game's tickServer also runs functions, the network and the player list, and it autosaves.
 */
public class MinecraftServer {
    private final RegistryAccess.Frozen registries;
    private final long seed;
    private final Path worldFolder;
    private final ResourceManager resources;
    private final StructureTemplateManager structureTemplates;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final LootDataManager lootData = new LootDataManager();
    private final RecipeManager recipes = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    /**
     * Nothing in this stub changes this field, so m_129799_ always gives true, while the game's
     * server has a setter for it.
     */
    private boolean pvp = true;
    private int tickCount;

    public MinecraftServer(RegistryAccess.Frozen registries, long seed, Path worldFolder, ResourceManager resources,
            StructureTemplateManager structureTemplates) {
        this.registries = registries;
        this.seed = seed;
        this.worldFolder = worldFolder;
        this.resources = resources;
        this.structureTemplates = structureTemplates;
    }

    /** Adds a level, as the server does when it creates its levels. */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    /** The world seed. */
    public long seed() {
        return seed;
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** getLevel */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return new ArrayList<>(levels.values());
    }

    /** registryAccess */
    public RegistryAccess.Frozen m_206579_() {
        return registries;
    }

    /** getLootData */
    public LootDataManager m_278653_() {
        return lootData;
    }

    /** getRecipeManager */
    public RecipeManager m_129894_() {
        return recipes;
    }

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    /** getStructureManager: the template manager */
    public StructureTemplateManager m_236738_() {
        return structureTemplates;
    }

    /** getResourceManager */
    public ResourceManager m_177941_() {
        return resources;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.m_78187_());
    }

    /** isPvpAllowed */
    public boolean m_129799_() {
        return pvp;
    }

    /** tickServer: ticks every level once, Forge's server and level tick events around them */
    public void m_5705_(BooleanSupplier haveTime) {
        tickCount++;
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.TickEvent.ServerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        for (ServerLevel level : m_129785_()) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.LevelTickEvent(
                    net.minecraftforge.fml.LogicalSide.SERVER, net.minecraftforge.event.TickEvent.Phase.START, level));
            level.m_8793_(haveTime);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.LevelTickEvent(
                    net.minecraftforge.fml.LogicalSide.SERVER, net.minecraftforge.event.TickEvent.Phase.END, level));
        }
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.TickEvent.ServerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }
}
