/*
 * Declares the mod's biome tags in the inosky namespace and fills them from the biome keys in
 * SkyWorldgenKeys. Each of the four regional tags takes one or two biome keys. IS_SKYPIEA is built
 * from those four tags plus the Weatheria biome, so a biome added to any regional tag also lands
 * in IS_SKYPIEA with no change to that line.
 */
package com.garrezo.inosky.datagen;

import com.garrezo.inosky.worldgen.SkyWorldgenKeys;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.BiomeTagsProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public class SkyBiomeTags extends BiomeTagsProvider {

	// Any Skypiean land: the four tags below, plus Weatheria's biome.
	public static final TagKey<Biome> IS_SKYPIEA = tag("is_skypiea");
	public static final TagKey<Biome> IS_CLOUD_SEA = tag("is_cloud_sea");
	public static final TagKey<Biome> IS_ANGEL_ISLAND = tag("is_angel_island");
	public static final TagKey<Biome> IS_UPPER_YARD = tag("is_upper_yard");
	public static final TagKey<Biome> IS_BIRKA = tag("is_birka");

	public SkyBiomeTags(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup,
			@Nullable ExistingFileHelper helper) {
		// The namespace passed here matches the one used by tag(), so the files this provider
		// writes share a namespace with the tag ids the keys name.
		super(output, lookup, "inosky", helper);
	}

	@Override
	protected void m_6577_(HolderLookup.Provider provider) {
		m_206424_(IS_CLOUD_SEA).m_255204_(SkyWorldgenKeys.CLOUD_SEA_BIOME);
		m_206424_(IS_ANGEL_ISLAND).m_211101_(SkyWorldgenKeys.ANGEL_ISLAND, SkyWorldgenKeys.ANGEL_BEACH);
		m_206424_(IS_UPPER_YARD).m_211101_(SkyWorldgenKeys.UPPER_YARD, SkyWorldgenKeys.UPPER_YARD_HEIGHTS);
		m_206424_(IS_BIRKA).m_255204_(SkyWorldgenKeys.BIRKA);

		m_206424_(IS_SKYPIEA).m_206428_(IS_CLOUD_SEA).m_206428_(IS_ANGEL_ISLAND).m_206428_(IS_UPPER_YARD)
				.m_206428_(IS_BIRKA).m_255204_(SkyWorldgenKeys.WEATHERIA_BIOME);
	}

	/**
	 * All five keys above are built through this helper, so they share the inosky namespace and
	 * the biome registry.
	 */
	private static TagKey<Biome> tag(String name) {
		return TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("inosky", name));
	}
}
