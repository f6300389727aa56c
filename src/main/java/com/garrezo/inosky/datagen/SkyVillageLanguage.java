/*
 * Fills a LanguageProvider with English names for the Sky Village blocks, the pottery sherd items
 * and one datapack string. Plain blocks get literal names. The coloured shell tiles, shutters,
 * doors and awnings take each shade's display word as a prefix, so a new shade in those enums or
 * maps is named with no edit here.
 */
package com.garrezo.inosky.datagen;

import com.garrezo.inosky.init.SkyLanterns;
import com.garrezo.inosky.init.SkyUrns;
import com.garrezo.inosky.init.SkyVillageBlocks;

import net.minecraftforge.common.data.LanguageProvider;

/**
 * English strings for the Sky Village palette. Coloured names are the shade's display word
 * ({@link SkyVillageBlocks.Paint}, {@link SkyVillageBlocks.ShellColour}) followed by the block name.
 */
public final class SkyVillageLanguage {

    private SkyVillageLanguage() {}

    /** Adds the Sky Village names. */
    public static void add(LanguageProvider lang) {
        lang.addBlock(SkyVillageBlocks.CLOUD_BRICK, "Cloud Brick");
        lang.addBlock(SkyVillageBlocks.CUT_CLOUD, "Cut Cloud");
        lang.addBlock(SkyVillageBlocks.CUT_CLOUD_SLAB, "Cut Cloud Slab");
        lang.addBlock(SkyVillageBlocks.CUT_CLOUD_STAIRS, "Cut Cloud Stairs");
        lang.addBlock(SkyVillageBlocks.CLOUD_PILLAR, "Cloud Pillar");
        lang.addBlock(SkyVillageBlocks.CLOUD_PILLAR_WALL, "Cloud Pillar Wall");
        lang.addBlock(SkyVillageBlocks.SHELL_TILE, "Shell Tile");
        lang.addBlock(SkyVillageBlocks.SHELL_TILE_STAIRS, "Shell Tile Stairs");
        // Each ShellColour constant names both its tile and its stairs: a shade whose display word
        // is Grey gives Grey Shell Tile and Grey Shell Tile Stairs.
        for (SkyVillageBlocks.ShellColour tile : SkyVillageBlocks.ShellColour.values()) {
            lang.addBlock(SkyVillageBlocks.COLOURED_SHELL_TILES.get(tile), tile.display + " Shell Tile");
            lang.addBlock(SkyVillageBlocks.COLOURED_SHELL_TILE_STAIRS.get(tile), tile.display + " Shell Tile Stairs");
        }
        for (SkyVillageBlocks.Paint paint : SkyVillageBlocks.Paint.values()) {
            lang.addBlock(SkyVillageBlocks.SHUTTERS.get(paint), paint.display + " Shutter");
            lang.addBlock(SkyVillageBlocks.PAINTED_DOORS.get(paint), paint.display + " Door");
        }
        lang.addBlock(SkyVillageBlocks.CLOUD_GLASS, "Cloud Glass");
        lang.addBlock(SkyVillageBlocks.GILDED_STONE_BRICKS, "Gilded Stone Bricks");
        lang.addBlock(SkyVillageBlocks.SHRINE_PLAQUE, "Shrine Plaque");
        lang.addBlock(SkyVillageBlocks.THUNDER_DRUM, "Thunder Drum");
        lang.addBlock(SkyVillageBlocks.CONCH_LANTERN, "Conch Lantern");
        lang.addBlock(SkyLanterns.CONCH, "Conch");
        lang.addBlock(SkyVillageBlocks.VEARTH_URN, "Vearth Urn");
        // A sherd is named after its motif id, capitalised.
        for (var sherd : SkyUrns.SHERDS.entrySet()) {
            // The name comes from the motif key's id. Only its first character is upper-cased, so
            // an id of spiral becomes Spiral Pottery Sherd, and the rest of the id keeps its case
            // and any underscores.
            String name = sherd.getKey().id();
            lang.addItem(sherd.getValue(), Character.toUpperCase(name.charAt(0)) + name.substring(1) + " Pottery Sherd");
        }
        lang.addBlock(SkyVillageBlocks.AWNING_CLOTH, "Awning Cloth");
        // Unlike the loops above, this walks the awning map itself, so names are added only for
        // the shades that map holds, each using its key's display word.
        SkyVillageBlocks.COLOURED_AWNINGS.forEach((paint, slab) -> lang.addBlock(slab, paint.display + " Awning Cloth"));
        lang.addBlock(SkyVillageBlocks.WEATHER_CLOUD, "Weather Cloud");
        // This is a raw translation key rather than a block or item name. Its string is the label
        // for the datapack that the key names.
        lang.add("datapack.inosky.no_sky_islands", "Sky Island: remove Mine Mine no Mi's own sky islands");
    }
}
