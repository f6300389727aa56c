/*
 * Offers the no_sky_islands folder inside the mod jar as an optional server data pack. On an
 * AddPackFindersEvent for server data, addPackFinders resolves the folder and wraps it in a Pack
 * with the id inosky:no_sky_islands. It then registers a repository source that supplies that
 * pack.
 */
package com.garrezo.inosky.datagen;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.resource.PathPackResources;

/**
 * Offers the built-in "no_sky_islands" datapack from the mod jar as an optional server data pack.
 */
@Mod.EventBusSubscriber(modid = "inosky", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SkyDatapacks
{
    private static final String FOLDER = "no_sky_islands";

    private SkyDatapacks() { }

    @SubscribeEvent
    public static void addPackFinders(AddPackFindersEvent event)
    {
        // Client resource-pack passes return here, so the pack is offered only as server data.
        if (event.getPackType() != PackType.SERVER_DATA)
        {
            return;
        }

        // The folder ships inside the mod jar.
        Path source = ModList.get().getModFileById("inosky")
            .getFile().findResource("datapacks", FOLDER);
        String id = "inosky:" + FOLDER;
        // The display name comes from the translation key datapack.inosky.no_sky_islands, and the
        // pack is placed at Pack.Position.TOP.
        Pack pack = Pack.m_245429_(id, Component.m_237115_("datapack.inosky." + FOLDER), false,
            name -> new PathPackResources(name, true, source), PackType.SERVER_DATA, Pack.Position.TOP,
            PackSource.f_10528_);
        event.addRepositorySource(sink -> sink.accept(pack));
    }
}
