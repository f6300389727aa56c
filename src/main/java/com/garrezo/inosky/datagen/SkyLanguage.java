/*
 * Generates the English language file for Inosky. addTranslations pushes each translation key and
 * its display text into the provider, partly by hand and partly through helper classes.
 * SkyVillageLanguage and SkyBirkaData receive this provider, while SkyAdvancementProvider hands
 * back its own texts. Keys added through addBlock, addItem and addEffect take their key from the
 * registered object; the rest are written as literal strings. Texts containing %s or %1$s are
 * format patterns whose arguments are filled in where the text is shown.
 */
package com.garrezo.inosky.datagen;

import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEffects;

import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.LanguageProvider;

public class SkyLanguage extends LanguageProvider
{
    public SkyLanguage(PackOutput output)
    {
        // Targets the en_us locale under the inosky mod id.
        super(output, "inosky", "en_us");
    }

    @Override
    protected void addTranslations()
    {
        // SkyVillageLanguage.add receives this provider and writes its keys into the same file.
        // The provider refuses a key given twice, so keys added there and here must not overlap.
        SkyVillageLanguage.add(this);

        // Each advancement gets a title and a description.
        SkyAdvancementProvider.lang().forEach((advancementPath, text) -> {
            add("advancements.inosky." + advancementPath + ".title", text[0]);
            add("advancements.inosky." + advancementPath + ".description", text[1]);
        });

        // SkyBirkaData.names adds the Birka names through this provider, the same way its tags
        // reach SkyBlockTags.
        SkyBirkaData.names(this);

        add("itemGroup.inosky.skypiea", "Skypiea");
        // A key.* entry names a key binding as shown in the controls list.
        add("key.inosky.descend", "Descend on a Mount Bird");

        // addBlock takes the key from the registered block's description id, so the key follows
        // the registry name. The literal block.inosky.* keys further down do not follow a rename.
        addBlock(SkyBlocks.ISLAND_CLOUD, "Island Cloud");
        addBlock(SkyBlocks.MILKY_CLOUD, "Milky Cloud");
        addBlock(SkyBlocks.ASHEN_CLOUD, "Ashen Cloud");
        addBlock(SkyBlocks.SCORCHED_CLOUD, "Scorched Cloud");

        add("biome.inosky.birka", "Birka");

        addBlock(SkyBlocks.STRING_CLOUD, "String Cloud");
        add("ordeal.inosky.string.bound", "The String Clouds hold you!");

        addBlock(SkyBlocks.SWAMP_CLOUD, "Swamp Cloud");
        // addEffect likewise reads its key from the registered effect.
        addEffect(SkyEffects.SMOTHERED, "Smothered");
        add("ordeal.inosky.swamp.careless", "Gedatsu rolled his eyes too far back: he cannot see!");

        addBlock(SkyBlocks.IRON_CLOUD, "Iron Cloud");
        addBlock(SkyBlocks.IRON_PLATE, "Iron Plate");
        add("ordeal.inosky.iron.closing", "The White-Barbed cage closes in!");
        add("ordeal.inosky.iron.sit", "Holy sits: he obeys anyone!");

        addBlock(SkyBlocks.MILKY_CURB, "Milky Curb");
        addBlock(SkyBlocks.CLOUD_FARMLAND, "Cloud Farmland");

        addBlock(SkyBlocks.SEA_CLOUD, "Sea Cloud");
        addItem(SkyBlocks.SEA_CLOUD_BUCKET, "Sea Cloud Bucket");

        // Entities and their spawn eggs need separate keys, entity.inosky.<id> and
        // item.inosky.<id>_spawn_egg. The egg name is written out in full rather than derived from
        // the entity name.
        add("entity.inosky.white_beret_guard", "White Beret Guard");
        add("item.inosky.white_beret_guard_spawn_egg", "White Beret Guard Spawn Egg");

        add("entity.inosky.skypiean_villager", "Skypiean");
        add("item.inosky.skypiean_villager_spawn_egg", "Skypiean Spawn Egg");

        add("entity.inosky.skypiean_merchant", "Skypiean Merchant");
        add("item.inosky.skypiean_merchant_spawn_egg", "Skypiean Merchant Spawn Egg");

        add("entity.inosky.weather_master", "Master of the Art of Weather");
        add("item.inosky.weather_master_spawn_egg", "Master of the Art of Weather Spawn Egg");

        add("entity.inosky.weatheria_scientist", "Weatheria Scientist");
        add("item.inosky.weatheria_scientist_spawn_egg", "Weatheria Scientist Spawn Egg");

        // The weather service.
        add("entity.inosky.weather_vendor", "Weather Vendor");
        add("item.inosky.weather_vendor_spawn_egg", "Weather Vendor Spawn Egg");
        // The gui.* lines label the weather service screen, while the message.* lines below report
        // the outcome of a sale or a refusal.
        add("gui.inosky.weather_service.title", "Weatheria's Weather");
        add("gui.inosky.weather_service.greeting", "Oi, oi, oi, oi! What weather shall it be?");
        add("gui.inosky.weather_service.below", "It will fall on the Blue Sea below.");
        // The %s is replaced at display time by the first format argument, here the balance.
        add("gui.inosky.weather_service.balance", "Your extol: %s");
        add("gui.inosky.weather_service.resting", "The instruments are resting: come back in %s min.");
        // The two %s slots are filled in order, the extol price first and then the duration in
        // minutes, as the text sets them. The rain and thunder lines keep the same order.
        add("gui.inosky.weather_service.clear", "Clear sky - %s extol, %s min");
        add("gui.inosky.weather_service.rain", "Rain - %s extol, %s min");
        add("gui.inosky.weather_service.thunder", "Thunderstorm - %s extol, %s min");
        // There are three sold.* messages, one for each weather choice offered above: clear, rain
        // and thunder.
        add("message.inosky.weather_service.sold.clear", "The clouds part over the Blue Sea below.");
        add("message.inosky.weather_service.sold.rain", "Rain begins to fall on the Blue Sea below.");
        add("message.inosky.weather_service.sold.thunder", "A storm gathers over the Blue Sea below.");
        add("message.inosky.weather_service.not_ready", "The instruments need a day's rest. Come back tomorrow!");
        add("message.inosky.weather_service.too_poor", "No extol, no weather, I'm afraid.");

        add("entity.inosky.white_beret_captain", "White Beret Captain");

        add("item.inosky.white_beret_captain_spawn_egg", "White Beret Captain Spawn Egg");

        add("entity.inosky.shandia_warrior", "Shandia Warrior");
        add("item.inosky.shandia_warrior_spawn_egg", "Shandia Warrior Spawn Egg");

        add("entity.inosky.shandia_chief", "Shandia Chief");
        add("entity.inosky.divine_soldier", "Divine Soldier");
        add("item.inosky.divine_soldier_spawn_egg", "Divine Soldier Spawn Egg");
        add("entity.inosky.divine_commander", "Divine Soldier Commander");
        add("item.inosky.divine_commander_spawn_egg", "Divine Soldier Commander Spawn Egg");
        // Unlike the other keys, this one has no inosky segment, so whatever reads it must use
        // this exact string.
        add("challenge.category.gods_priests", "God's Priests");

        add("entity.inosky.satori", "Satori");
        add("entity.inosky.surprise_cloud", "Surprise Cloud");
        add("entity.inosky.shura", "Shura");
        add("entity.inosky.fuza", "Fuza");
        add("item.inosky.heat_javelin", "Heat Javelin");

        add("challenge.inosky.shura", "Shura");
        add("challenge.inosky.shura_hard", "Shura (Hard)");
        add("challenge.inosky.shura.objective", "Pass the Ordeal of String: defeat Shura");

        add("entity.inosky.gedatsu", "Gedatsu");
        add("challenge.inosky.gedatsu", "Gedatsu");
        add("challenge.inosky.gedatsu_hard", "Gedatsu (Hard)");
        add("challenge.inosky.gedatsu.objective", "Pass the Ordeal of Swamp: defeat Gedatsu");

        add("entity.inosky.ohm", "Ohm");
        add("entity.inosky.holy", "Holy");
        add("item.inosky.eisen_whip", "Eisen Whip");

        add("challenge.inosky.ohm", "Ohm");
        add("challenge.inosky.ohm_hard", "Ohm (Hard)");
        add("challenge.inosky.ohm.objective", "Pass the Ordeal of Iron: defeat Ohm");

        // The dials, each with a description line.
        add("block.inosky.lamp_dial", "Lamp Dial");
        // Each dial's name and its .desc line are literal keys, so both must be kept in step with
        // the dial's registered name by hand.
        add("block.inosky.lamp_dial.desc", "Put it down. It give light");
        add("block.inosky.heat_dial", "Heat Dial");
        add("block.inosky.heat_dial.desc", "Use with raw food in other hand. Food cook at once. Burn long in furnace. Sneak to put it down");
        add("block.inosky.jet_dial", "Jet Dial");
        add("block.inosky.jet_dial.desc", "Use it. It throw you far where you look. Landing do no harm. Sneak to put it down");
        add("block.inosky.ball_dial", "Ball Dial");
        add("block.inosky.ball_dial.desc", "Use it. Cloud ball under feet hold you some seconds. Sneak to put it down");
        add("block.inosky.tone_dial", "Tone Dial");
        add("block.inosky.tone_dial.desc", "Put it down. It ring when monster or player come near");
        add("block.inosky.water_dial", "Water Dial");
        add("block.inosky.water_dial.desc", "Use it. Water jet put out fire and push back who stand in it. Sneak to put it down");
        add("block.inosky.flavor_dial", "Flavor Dial");
        add("block.inosky.flavor_dial.desc", "Put it down. Animals around come to it like to food");
        add("block.inosky.vision_dial", "Vision Dial");
        add("block.inosky.vision_dial.desc", "Use it. You get photo that keep the place. Sneak to put it down");
        add("block.inosky.ball_cloud", "Ball Cloud");
        add("item.inosky.vision_photo", "Vision Photo");
        // Five %s slots, filled strictly in the order the caller supplies its arguments.
        add("item.inosky.vision_photo.taken_at", "Taken at %s %s %s, %s, in %s");

        add("entity.inosky.enel", "Enel");
        add("challenge.inosky.enel", "Enel");
        add("challenge.inosky.enel_hard", "Enel (Hard)");
        add("challenge.inosky.enel.objective", "Pass the last Ordeal: defeat Enel on his Ark");
        add("challenge.inosky.enel.opens", "Four priests are beaten. God wait for you on his Ark, look in challenges");
        add("inosky.enel.raigo", "Raigo");
        add("inosky.enel.raigo_begins", "Raigo gather over the Ark. Beat Enel before it fall");
        add("inosky.enel.lightning_body", "Blow go through lightning. Hit him with Haki, or when he glow");

        add("challenge.inosky.satori", "Satori");
        add("challenge.inosky.satori_hard", "Satori (Hard)");
        add("challenge.inosky.satori.objective", "Pass the Ordeal of Balls: defeat Satori");

        add("item.inosky.shandia_chief_spawn_egg", "Shandia Chief Spawn Egg");
        add("entity.inosky.south_bird", "South Bird");
        add("item.inosky.south_bird_spawn_egg", "South Bird Spawn Egg");

        add("entity.inosky.sky_dot_bird", "Sky Dot Bird");
        add("item.inosky.sky_dot_bird_spawn_egg", "Sky Dot Bird Spawn Egg");

        add("entity.inosky.three_jo_bird", "Three-Jo Bird");
        add("item.inosky.three_jo_bird_spawn_egg", "Three-Jo Bird Spawn Egg");

        add("entity.inosky.cloud_fox", "Cloud Fox");
        add("entity.inosky.sky_fish", "Sky Fish");
        add("item.inosky.sky_fish_spawn_egg", "Sky Fish Spawn Egg");

        add("entity.inosky.balloon_sky_fish", "Balloon Sky Fish");
        add("item.inosky.balloon_sky_fish_spawn_egg", "Balloon Sky Fish Spawn Egg");

        add("entity.inosky.giant_sky_fish", "Giant Sky Fish");
        add("item.inosky.giant_sky_fish_spawn_egg", "Giant Sky Fish Spawn Egg");
        add("entity.inosky.sky_lobster", "Sky Lobster");
        add("item.inosky.sky_lobster_spawn_egg", "Sky Lobster Spawn Egg");

        add("item.inosky.cloud_fox_spawn_egg", "Cloud Fox Spawn Egg");
        add("entity.inosky.giant_dog", "Giant Dog");
        add("entity.inosky.cloud_wolf", "Cloud Wolf");
        add("item.inosky.cloud_wolf_spawn_egg", "Cloud Wolf Spawn Egg");

        add("entity.inosky.sky_shark", "Sky Shark");
        add("item.inosky.sky_shark_spawn_egg", "Sky Shark Spawn Egg");
        add("entity.inosky.sky_lamprey", "Sky Lamprey");
        add("item.inosky.sky_lamprey_spawn_egg", "Sky Lamprey Spawn Egg");

        add("entity.inosky.great_serpent", "Great Serpent");
        add("item.inosky.great_serpent_spawn_egg", "Great Serpent Spawn Egg");
        add("item.inosky.serpent_fang", "Great Serpent Fang");
        add("inosky.great_serpent.swallowed", "Swallowed whole. Strike it from inside to get out");

        add("entity.inosky.express_shrimp", "Express Shrimp");
        add("inosky.golden_bell.peace", "The Golden Bell rings over the island. The Shandias here hold nothing against you now");
        // %1$s is the positional form of the first argument, the dying entity's name. The .player
        // variant below is the key used when a killer is credited, and here it shows the same
        // text.
        add("death.attack.inosky.hard_landing", "%1$s came down from sky with no octopus");
        add("death.attack.inosky.hard_landing.player", "%1$s came down from sky with no octopus");
        add("entity.inosky.balloon_octopus", "Balloon Octopus");
        // The entity and the item share their display text but use distinct keys, so each one is
        // needed; the same holds for Waver below.
        add("item.inosky.balloon_octopus", "Balloon Octopus");
        add("item.inosky.balloon_octopus.desc", "Put on boat or ship. It falls slow out of sky. One fall only. Without it landing hurts");

        add("entity.inosky.waver", "Waver");
        add("item.inosky.waver", "Waver");
        add("entity.inosky.waver_dealer", "Waver Dealer");
        add("item.inosky.giant_dog_spawn_egg", "Giant Dog Spawn Egg");
        add("item.inosky.shandia_spear", "Shandia Spear");
        add("item.inosky.shandia_bow", "Shandia Bow");
        add("item.inosky.shandia_shield", "Shandia Shield");

        add("item.inosky.burn_bazooka", "Burn Bazooka");

        addBlock(SkyBlocks.KNOCK_UP_CORE, "Knock-Up Core");
        addBlock(SkyBlocks.KNOCK_UP_STREAM, "Knock-Up Stream");
        add("block.inosky.knock_up_stream.tooltip.1", "Erupts on the Knock-Up Stream's rhythm.");
        add("block.inosky.knock_up_stream.tooltip.2", "Sends to Skypiea at its own X and Z: build the arrival there.");
        add("block.inosky.knock_up_stream.tooltip.3", "Creative only.");
    }
}
