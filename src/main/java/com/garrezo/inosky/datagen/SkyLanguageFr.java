/*
 * Generates the French (fr_fr) language file for the inosky namespace during Forge data
 * generation. A static sorted map holds every translation key with its French text. When the
 * framework calls addTranslations, the class first runs the English SkyLanguage provider with its
 * add method redirected into a local map, then compares the two key sets. If any key is present on
 * one side only, generation stops with an exception naming both differences, and no French entry
 * is written. Otherwise every French pair is passed to the provider's add in key order, and the
 * PackOutput kept by the constructor is what makes building the English provider possible.
 */
package com.garrezo.inosky.datagen;

import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.LanguageProvider;

/**
 * Forge's LanguageProvider turns the pairs given to add into a JSON language file for the mod id
 * and locale passed to super. This subclass supplies those pairs only from TEXTS, and only after
 * the key check in addTranslations succeeds.
 */
public class SkyLanguageFr extends LanguageProvider {

    /** Every French text, by its key. The keys must be exactly the English file's, or generation fails. */
    private static final Map<String, String> TEXTS = new TreeMap<>();

    static {
        // The static initializer fills TEXTS once, when the class is loaded, so the map is
        // complete before any instance's addTranslations reads it. Insertion order has no effect
        // because the TreeMap sorts by key; writing the entries alphabetically just makes a key
        // named in the exception message easy to find. Putting the same key twice keeps only the
        // later text and raises no error, and the key-set check cannot notice it, since the set of
        // keys stays the same.
        TEXTS.put("advancements.inosky.birka.description", "Poser le pied sur Bilca, l'île natale d'Ener");
        // Advancement texts come in pairs, a .description and a .title per advancement id. Both
        // keys must also exist in the English provider, so adding an advancement here without its
        // English pair, or the reverse, makes addTranslations throw.
        TEXTS.put("advancements.inosky.birka.title", "Bilca");
        TEXTS.put("advancements.inosky.companion.description", "Apprivoiser un renard des nuages ou un chien géant");
        TEXTS.put("advancements.inosky.companion.title", "Compagnon des nuages");
        TEXTS.put("advancements.inosky.dial.description", "Obtenir un dial");
        TEXTS.put("advancements.inosky.dial.title", "Un coquillage au pouvoir");
        TEXTS.put("advancements.inosky.enel.description", "Battre Ener sur l'Arche Maxime");
        TEXTS.put("advancements.inosky.enel.title", "Dieu est vaincu");
        TEXTS.put("advancements.inosky.express_shrimp.description", "Faire monter son bateau par le Homard Express");
        TEXTS.put("advancements.inosky.express_shrimp.title", "Homard Express");
        TEXTS.put("advancements.inosky.gedatsu.description", "Remporter l'Ordalie des Marais contre Gedatsu");
        TEXTS.put("advancements.inosky.gedatsu.title", "Gedatsu vaincu");
        TEXTS.put("advancements.inosky.gedatsu_hard.description", "Remporter l'Ordalie des Marais contre Gedatsu en difficile");
        TEXTS.put("advancements.inosky.gedatsu_hard.title", "Gedatsu vaincu en difficile");
        TEXTS.put("advancements.inosky.giant_jack.description", "Grimper au sommet du Giant Jack");
        TEXTS.put("advancements.inosky.giant_jack.title", "Giant Jack");
        TEXTS.put("advancements.inosky.golden_bell.description", "Faire sonner la Cloche d'Or pour que toute l'île l'entende");
        TEXTS.put("advancements.inosky.golden_bell.title", "La cloche sonne");
        TEXTS.put("advancements.inosky.golden_shandora.description", "Trouver Shandora intacte et dorée");
        TEXTS.put("advancements.inosky.golden_shandora.title", "La cité d'or");
        TEXTS.put("advancements.inosky.great_serpent.description", "Tuer le python géant d'Upper Yard");
        TEXTS.put("advancements.inosky.great_serpent.title", "Python géant");
        TEXTS.put("advancements.inosky.heavens_gate.description", "Arriver à la porte au sommet des nuages");
        TEXTS.put("advancements.inosky.heavens_gate.title", "Porte du Paradis");
        TEXTS.put("advancements.inosky.octopus_landing.description", "Redescendre sur la Mer Bleue sous un Octo-Ballon");
        TEXTS.put("advancements.inosky.octopus_landing.title", "Atterrissage en douceur");
        TEXTS.put("advancements.inosky.ohm.description", "Remporter l'Ordalie du Fer contre Ohm");
        TEXTS.put("advancements.inosky.ohm.title", "Ohm vaincu");
        TEXTS.put("advancements.inosky.ohm_hard.description", "Remporter l'Ordalie du Fer contre Ohm en difficile");
        TEXTS.put("advancements.inosky.ohm_hard.title", "Ohm vaincu en difficile");
        TEXTS.put("advancements.inosky.ordeal_stele.description", "Apprendre l'Ordalie d'un Prélat sur sa stèle");
        TEXTS.put("advancements.inosky.ordeal_stele.title", "Gravé dans la pierre");
        TEXTS.put("advancements.inosky.ride_bird.description", "Monter un oiseau que tu as apprivoisé");
        TEXTS.put("advancements.inosky.ride_bird.title", "En plein ciel");
        TEXTS.put("advancements.inosky.root.description", "Monter jusqu'à Skypiea par un Knock-Up Stream");
        // Some values keep their English form, as this title does. The check compares keys only,
        // never texts, so an untranslated value or one identical to the English passes without
        // notice.
        TEXTS.put("advancements.inosky.root.title", "Sky Island");
        TEXTS.put("advancements.inosky.sanctuary.description", "Atteindre le sanctuaire où siège Ener");
        TEXTS.put("advancements.inosky.sanctuary.title", "Sanctuaire divin");
        TEXTS.put("advancements.inosky.satori.description", "Remporter l'Ordalie des Ballons contre Satori");
        TEXTS.put("advancements.inosky.satori.title", "Satori vaincu");
        TEXTS.put("advancements.inosky.satori_hard.description", "Remporter l'Ordalie des Ballons contre Satori en difficile");
        TEXTS.put("advancements.inosky.satori_hard.title", "Satori vaincu en difficile");
        TEXTS.put("advancements.inosky.shandora.description", "Trouver les ruines de Shandora");
        TEXTS.put("advancements.inosky.shandora.title", "Shandora");
        TEXTS.put("advancements.inosky.shura.description", "Remporter l'Ordalie des Fils contre Shura");
        TEXTS.put("advancements.inosky.shura.title", "Shura vaincu");
        TEXTS.put("advancements.inosky.shura_hard.description", "Remporter l'Ordalie des Fils contre Shura en difficile");
        TEXTS.put("advancements.inosky.shura_hard.title", "Shura vaincu en difficile");
        TEXTS.put("advancements.inosky.tame_bird.description", "Apprivoiser un oiseau Trois-Jo ou un oiseau céleste à pois");
        TEXTS.put("advancements.inosky.tame_bird.title", "Ami à plumes");
        TEXTS.put("advancements.inosky.upper_yard.description", "Poser le pied sur la terre sacrée d'Upper Yard");
        TEXTS.put("advancements.inosky.upper_yard.title", "Upper Yard");
        TEXTS.put("advancements.inosky.waver.description", "Obtenir un waver pour filer sur la mer de nuages");
        TEXTS.put("advancements.inosky.waver.title", "Waver");
        TEXTS.put("advancements.inosky.weatheria.description", "Trouver la ville flottante des savants de la météo");
        TEXTS.put("advancements.inosky.weatheria.title", "Weatheria");
        // Keys are matched as exact strings, including the namespace segment and the type prefix
        // (biome, block, item, entity and so on). A typo in any part therefore counts as one
        // missing key and one extra key at the same time.
        TEXTS.put("biome.inosky.birka", "Bilca");
        TEXTS.put("block.inosky.amber_awning_cloth", "Toile d'auvent ambre");
        TEXTS.put("block.inosky.amber_door", "Porte ambre");
        TEXTS.put("block.inosky.amber_shell_tile", "Tuile de coquillage ambre");
        TEXTS.put("block.inosky.amber_shell_tile_stairs", "Escalier en tuiles de coquillage ambre");
        TEXTS.put("block.inosky.amber_shutter", "Volet ambre");
        TEXTS.put("block.inosky.ashen_cloud", "Nuage cendré");
        TEXTS.put("block.inosky.awning_cloth", "Toile d'auvent");
        TEXTS.put("block.inosky.ball_cloud", "Nuage sphérique");
        TEXTS.put("block.inosky.ball_dial", "Sphéro-Dial");
        // A .desc entry is a separate key next to the block's name key. It needs an English
        // counterpart of exactly the same spelling, independent of whether the name key is
        // present.
        TEXTS.put("block.inosky.ball_dial.desc", "Utilise-le. Une boule de nuage te porte sous les pieds quelques secondes. Accroupi, tu le poses");
        TEXTS.put("block.inosky.birkan_brick", "Brique bilcane");
        TEXTS.put("block.inosky.birkan_brick_slab", "Dalle en briques bilcanes");
        TEXTS.put("block.inosky.birkan_brick_stairs", "Escalier en briques bilcanes");
        TEXTS.put("block.inosky.birkan_chevron_frieze", "Frise bilcane à chevrons");
        TEXTS.put("block.inosky.birkan_cross_frieze", "Frise bilcane à croix");
        TEXTS.put("block.inosky.birkan_diamond_frieze", "Frise bilcane à losanges");
        TEXTS.put("block.inosky.birkan_plaster", "Enduit bilcan");
        TEXTS.put("block.inosky.birkan_plaster_slab", "Dalle d'enduit bilcan");
        TEXTS.put("block.inosky.birkan_rose_window", "Rosace bilcane");
        TEXTS.put("block.inosky.cloud_brick", "Brique de nuage");
        TEXTS.put("block.inosky.cloud_farmland", "Terre labourée de nuage");
        TEXTS.put("block.inosky.cloud_glass", "Verre de nuage");
        TEXTS.put("block.inosky.cloud_pillar", "Pilier de nuage");
        TEXTS.put("block.inosky.cloud_pillar_wall", "Muret de pilier de nuage");
        TEXTS.put("block.inosky.conch", "Conque");
        TEXTS.put("block.inosky.conch_lantern", "Lanterne-conque");
        TEXTS.put("block.inosky.coral_door", "Porte corail");
        TEXTS.put("block.inosky.coral_shell_tile", "Tuile de coquillage corail");
        TEXTS.put("block.inosky.coral_shell_tile_stairs", "Escalier en tuiles de coquillage corail");
        TEXTS.put("block.inosky.coral_shutter", "Volet corail");
        TEXTS.put("block.inosky.cut_cloud", "Nuage taillé");
        TEXTS.put("block.inosky.cut_cloud_slab", "Dalle de nuage taillé");
        TEXTS.put("block.inosky.cut_cloud_stairs", "Escalier de nuage taillé");
        TEXTS.put("block.inosky.flavor_dial", "Flavor-Dial");
        TEXTS.put("block.inosky.flavor_dial.desc", "Pose-le. Les animaux alentour viennent à lui comme à leur nourriture");
        TEXTS.put("block.inosky.gilded_stone_bricks", "Briques de pierre dorées");
        TEXTS.put("block.inosky.heat_dial", "Heat-Dial");
        TEXTS.put("block.inosky.heat_dial.desc", "Utilise-le avec de la nourriture crue dans l'autre main, elle cuit aussitôt. Brûle longtemps dans un four. Accroupi, tu le poses");
        TEXTS.put("block.inosky.iron_cloud", "Nuage de fer");
        TEXTS.put("block.inosky.iron_plate", "Plaque de fer");
        TEXTS.put("block.inosky.island_cloud", "Îlo-Nimbus");
        TEXTS.put("block.inosky.jet_dial", "Jet-Dial");
        TEXTS.put("block.inosky.jet_dial.desc", "Utilise-le. Il te projette loin là où tu regardes. L'atterrissage ne fait pas mal. Accroupi, tu le poses");
        TEXTS.put("block.inosky.knock_up_core", "Cœur de Knock-Up Stream");
        TEXTS.put("block.inosky.knock_up_stream", "Knock-Up Stream");
        // The numbered tooltip keys are three independent entries, and the provider knows nothing
        // about their sequence. Adding a fourth line means adding tooltip.4 in both languages.
        TEXTS.put("block.inosky.knock_up_stream.tooltip.1", "Entre en éruption au rythme du Knock-Up Stream.");
        TEXTS.put("block.inosky.knock_up_stream.tooltip.2", "Envoie à Skypiea à ses propres X et Z. Construis l'arrivée là-haut.");
        TEXTS.put("block.inosky.knock_up_stream.tooltip.3", "Créatif uniquement.");
        TEXTS.put("block.inosky.lamp_dial", "Lampe-Dial");
        TEXTS.put("block.inosky.lamp_dial.desc", "Pose-le. Il éclaire");
        TEXTS.put("block.inosky.lilac_awning_cloth", "Toile d'auvent lilas");
        TEXTS.put("block.inosky.lilac_door", "Porte lilas");
        TEXTS.put("block.inosky.lilac_shell_tile", "Tuile de coquillage lilas");
        TEXTS.put("block.inosky.lilac_shell_tile_stairs", "Escalier en tuiles de coquillage lilas");
        TEXTS.put("block.inosky.lilac_shutter", "Volet lilas");
        TEXTS.put("block.inosky.milky_cloud", "Nuage de Milky Road");
        TEXTS.put("block.inosky.milky_curb", "Bordure de Milky Road");
        TEXTS.put("block.inosky.scorched_cloud", "Nuage brûlé");
        TEXTS.put("block.inosky.sea_cloud", "Océo-Nimbus");
        TEXTS.put("block.inosky.shell_tile", "Tuile de coquillage");
        TEXTS.put("block.inosky.shell_tile_stairs", "Escalier en tuiles de coquillage");
        TEXTS.put("block.inosky.shrine_plaque", "Plaque du sanctuaire");
        TEXTS.put("block.inosky.string_cloud", "Nuage-fil");
        TEXTS.put("block.inosky.swamp_cloud", "Nuage-marais");
        TEXTS.put("block.inosky.thunder_drum", "Tambour du tonnerre");
        TEXTS.put("block.inosky.tone_dial", "Audio-Dial");
        TEXTS.put("block.inosky.tone_dial.desc", "Pose-le. Il sonne quand un monstre ou un joueur approche");
        TEXTS.put("block.inosky.turquoise_awning_cloth", "Toile d'auvent turquoise");
        TEXTS.put("block.inosky.turquoise_door", "Porte turquoise");
        TEXTS.put("block.inosky.turquoise_shutter", "Volet turquoise");
        TEXTS.put("block.inosky.vearth_urn", "Urne de Vearth");
        TEXTS.put("block.inosky.vision_dial", "Visio-Dial");
        TEXTS.put("block.inosky.vision_dial.desc", "Utilise-le. Tu obtiens une photo qui garde le lieu. Accroupi, tu le poses");
        TEXTS.put("block.inosky.water_dial", "Hydro-Dial");
        TEXTS.put("block.inosky.water_dial.desc", "Utilise-le. Son jet d'eau éteint le feu et repousse ceux qui sont dedans. Accroupi, tu le poses");
        TEXTS.put("block.inosky.weather_cloud", "Nuage météo");
        // Unlike its neighbours, this key has no inosky segment. The comparison does not care
        // about key shape, only that the English provider uses exactly the same string.
        TEXTS.put("challenge.category.gods_priests", "Les Prélats de Dieu");
        TEXTS.put("challenge.inosky.enel", "Ener");
        TEXTS.put("challenge.inosky.enel.objective", "Passer la dernière Ordalie. Vaincre Ener sur son Arche");
        TEXTS.put("challenge.inosky.enel.opens", "Les quatre Prélats sont vaincus. Dieu t'attend sur son Arche, regarde dans les défis");
        TEXTS.put("challenge.inosky.enel_hard", "Ener (difficile)");
        TEXTS.put("challenge.inosky.gedatsu", "Gedatsu");
        TEXTS.put("challenge.inosky.gedatsu.objective", "Passer l'Ordalie des Marais. Vaincre Gedatsu");
        TEXTS.put("challenge.inosky.gedatsu_hard", "Gedatsu (difficile)");
        TEXTS.put("challenge.inosky.ohm", "Ohm");
        TEXTS.put("challenge.inosky.ohm.objective", "Passer l'Ordalie du Fer. Vaincre Ohm");
        TEXTS.put("challenge.inosky.ohm_hard", "Ohm (difficile)");
        TEXTS.put("challenge.inosky.satori", "Satori");
        TEXTS.put("challenge.inosky.satori.objective", "Passer l'Ordalie des Ballons. Vaincre Satori");
        TEXTS.put("challenge.inosky.satori_hard", "Satori (difficile)");
        TEXTS.put("challenge.inosky.shura", "Shura");
        TEXTS.put("challenge.inosky.shura.objective", "Passer l'Ordalie des Fils. Vaincre Shura");
        TEXTS.put("challenge.inosky.shura_hard", "Shura (difficile)");
        TEXTS.put("datapack.inosky.no_sky_islands", "Sky Island retire les îles célestes de Mine Mine no Mi");
        // %1$s is an explicit positional placeholder for the first format argument, so it stays
        // bound to that argument wherever it sits in the sentence. The .player variant is a
        // distinct key that must be listed too, even though its French text here is identical.
        TEXTS.put("death.attack.inosky.hard_landing", "%1$s est tombé du ciel sans Octo-Ballon");
        TEXTS.put("death.attack.inosky.hard_landing.player", "%1$s est tombé du ciel sans Octo-Ballon");
        TEXTS.put("effect.inosky.smothered", "Étouffé");
        TEXTS.put("entity.inosky.balloon_octopus", "Octo-Ballon");
        TEXTS.put("entity.inosky.balloon_sky_fish", "Poisson céleste ballon");
        TEXTS.put("entity.inosky.birkan", "Bilcan");
        TEXTS.put("entity.inosky.birkan_craftsman", "Artisan bilcan de dials");
        TEXTS.put("entity.inosky.birkan_guard", "Garde bilcan");
        TEXTS.put("entity.inosky.birkan_merchant", "Marchand bilcan");
        TEXTS.put("entity.inosky.cloud_fox", "Renard des nuages");
        TEXTS.put("entity.inosky.cloud_wolf", "Loup céleste");
        TEXTS.put("entity.inosky.divine_commander", "Commandant des Soldats Divins");
        TEXTS.put("entity.inosky.divine_soldier", "Soldat Divin");
        TEXTS.put("entity.inosky.enel", "Ener");
        TEXTS.put("entity.inosky.express_shrimp", "Homard Express");
        TEXTS.put("entity.inosky.fuza", "Fuza");
        TEXTS.put("entity.inosky.gedatsu", "Gedatsu");
        TEXTS.put("entity.inosky.giant_dog", "Chien géant");
        TEXTS.put("entity.inosky.giant_sky_fish", "Poisson céleste géant");
        TEXTS.put("entity.inosky.great_serpent", "Python géant");
        TEXTS.put("entity.inosky.holy", "Holy");
        TEXTS.put("entity.inosky.ohm", "Ohm");
        TEXTS.put("entity.inosky.satori", "Satori");
        TEXTS.put("entity.inosky.shandia_chief", "Chef shandia");
        TEXTS.put("entity.inosky.shandia_warrior", "Guerrier shandia");
        TEXTS.put("entity.inosky.shura", "Shura");
        TEXTS.put("entity.inosky.sky_dot_bird", "Oiseau céleste à pois");
        TEXTS.put("entity.inosky.sky_fish", "Poisson céleste");
        TEXTS.put("entity.inosky.sky_lamprey", "Anguilliforme céleste");
        TEXTS.put("entity.inosky.sky_lobster", "Langouste céleste");
        TEXTS.put("entity.inosky.sky_shark", "Requin céleste");
        TEXTS.put("entity.inosky.skypiean_merchant", "Marchand skypién");
        TEXTS.put("entity.inosky.skypiean_villager", "Skypién");
        TEXTS.put("entity.inosky.south_bird", "South Bird");
        TEXTS.put("entity.inosky.surprise_cloud", "Nuage surprise");
        TEXTS.put("entity.inosky.three_jo_bird", "Oiseau Trois-Jo");
        TEXTS.put("entity.inosky.waver", "Waver");
        TEXTS.put("entity.inosky.waver_dealer", "Vendeur de wavers");
        TEXTS.put("entity.inosky.weather_master", "Maître de l'art de la météo");
        TEXTS.put("entity.inosky.weather_vendor", "Vendeur de météo");
        TEXTS.put("entity.inosky.weatheria_scientist", "Savant de Weatheria");
        TEXTS.put("entity.inosky.white_beret_captain", "Capitaine des Bérets Blancs");
        TEXTS.put("entity.inosky.white_beret_guard", "Béret Blanc");
        // Plain %s slots are filled by the format arguments in order. In the clear-sky price line
        // below, the first argument lands before extols and the second before min. A translation
        // that reorders the words must keep the slots in the same sequence, since the key check
        // does not look inside the values.
        TEXTS.put("gui.inosky.weather_service.balance", "Tes extols %s");
        TEXTS.put("gui.inosky.weather_service.below", "Elle tombera sur la Mer Bleue, tout en bas.");
        TEXTS.put("gui.inosky.weather_service.clear", "Ciel dégagé - %s extols, %s min");
        TEXTS.put("gui.inosky.weather_service.greeting", "Oi, oi, oi, oi ! Quel temps veux-tu ?");
        TEXTS.put("gui.inosky.weather_service.rain", "Pluie - %s extols, %s min");
        TEXTS.put("gui.inosky.weather_service.resting", "Les instruments se reposent. Reviens dans %s min.");
        TEXTS.put("gui.inosky.weather_service.thunder", "Orage - %s extols, %s min");
        TEXTS.put("gui.inosky.weather_service.title", "La météo de Weatheria");
        TEXTS.put("inosky.enel.lightning_body", "Les coups traversent la foudre. Frappe-le avec le Haki, ou quand il brille");
        TEXTS.put("inosky.enel.raigo", "Raigo");
        TEXTS.put("inosky.enel.raigo_begins", "Le Raigo se forme au-dessus de l'Arche. Bats Ener avant qu'il ne tombe");
        TEXTS.put("inosky.golden_bell.peace", "La Cloche d'Or sonne sur l'île. Les Shandias d'ici ne t'en veulent plus");
        TEXTS.put("inosky.great_serpent.swallowed", "Avalé tout entier. Frappe-le de l'intérieur pour sortir");
        TEXTS.put("item.inosky.ark_pottery_sherd", "Tesson de poterie de l'Arche");
        TEXTS.put("item.inosky.balloon_octopus", "Octo-Ballon");
        TEXTS.put("item.inosky.balloon_octopus.desc", "Pose-le sur un bateau ou un navire. Il tombe lentement du ciel. Une seule chute. Sans lui, l'atterrissage fait mal");
        // Each spawn egg item key stands apart from its entity key. Removing an entity from the
        // English provider leaves its egg key here as an extra key, unless it is deleted too.
        TEXTS.put("item.inosky.balloon_sky_fish_spawn_egg", "Œuf d'apparition de poisson céleste ballon");
        TEXTS.put("item.inosky.beanstalk_pottery_sherd", "Tesson de poterie du haricot");
        TEXTS.put("item.inosky.bell_pottery_sherd", "Tesson de poterie de la cloche");
        TEXTS.put("item.inosky.bird_pottery_sherd", "Tesson de poterie d'oiseau");
        TEXTS.put("item.inosky.birkan_craftsman_spawn_egg", "Œuf d'apparition d'artisan bilcan de dials");
        TEXTS.put("item.inosky.birkan_guard_spawn_egg", "Œuf d'apparition de garde bilcan");
        TEXTS.put("item.inosky.birkan_merchant_spawn_egg", "Œuf d'apparition de marchand bilcan");
        TEXTS.put("item.inosky.birkan_spawn_egg", "Œuf d'apparition de Bilcan");
        TEXTS.put("item.inosky.burn_bazooka", "Burn-Bazooka");
        TEXTS.put("item.inosky.cloud_fox_spawn_egg", "Œuf d'apparition de renard des nuages");
        TEXTS.put("item.inosky.cloud_pottery_sherd", "Tesson de poterie de nuage");
        TEXTS.put("item.inosky.cloud_wolf_spawn_egg", "Œuf d'apparition de loup céleste");
        TEXTS.put("item.inosky.conch_pottery_sherd", "Tesson de poterie de conque");
        TEXTS.put("item.inosky.divine_commander_spawn_egg", "Œuf d'apparition de commandant des Soldats Divins");
        TEXTS.put("item.inosky.divine_soldier_spawn_egg", "Œuf d'apparition de Soldat Divin");
        TEXTS.put("item.inosky.eisen_whip", "Eisen Whip");
        TEXTS.put("item.inosky.geyser_pottery_sherd", "Tesson de poterie de geyser");
        TEXTS.put("item.inosky.giant_dog_spawn_egg", "Œuf d'apparition de chien géant");
        TEXTS.put("item.inosky.giant_sky_fish_spawn_egg", "Œuf d'apparition de poisson céleste géant");
        TEXTS.put("item.inosky.great_serpent_spawn_egg", "Œuf d'apparition de python géant");
        TEXTS.put("item.inosky.heat_javelin", "Heat-Javelot");
        TEXTS.put("item.inosky.sea_cloud_bucket", "Seau d'Océo-Nimbus");
        TEXTS.put("item.inosky.serpent_fang", "Croc de python géant");
        TEXTS.put("item.inosky.serpent_pottery_sherd", "Tesson de poterie de serpent");
        TEXTS.put("item.inosky.shandia_bow", "Arc shandia");
        TEXTS.put("item.inosky.shandia_chief_spawn_egg", "Œuf d'apparition de chef shandia");
        TEXTS.put("item.inosky.shandia_pottery_sherd", "Tesson de poterie shandia");
        TEXTS.put("item.inosky.shandia_shield", "Bouclier shandia");
        TEXTS.put("item.inosky.shandia_spear", "Lance shandia");
        TEXTS.put("item.inosky.shandia_warrior_spawn_egg", "Œuf d'apparition de guerrier shandia");
        TEXTS.put("item.inosky.sky_dot_bird_spawn_egg", "Œuf d'apparition d'oiseau céleste à pois");
        TEXTS.put("item.inosky.sky_fish_spawn_egg", "Œuf d'apparition de poisson céleste");
        TEXTS.put("item.inosky.sky_lamprey_spawn_egg", "Œuf d'apparition d'anguilliforme céleste");
        TEXTS.put("item.inosky.sky_lobster_spawn_egg", "Œuf d'apparition de langouste céleste");
        TEXTS.put("item.inosky.sky_shark_spawn_egg", "Œuf d'apparition de requin céleste");
        TEXTS.put("item.inosky.skypiean_merchant_spawn_egg", "Œuf d'apparition de marchand skypién");
        TEXTS.put("item.inosky.skypiean_villager_spawn_egg", "Œuf d'apparition de Skypién");
        TEXTS.put("item.inosky.south_bird_spawn_egg", "Œuf d'apparition de South Bird");
        TEXTS.put("item.inosky.three_jo_bird_spawn_egg", "Œuf d'apparition d'oiseau Trois-Jo");
        TEXTS.put("item.inosky.thunder_pottery_sherd", "Tesson de poterie du tonnerre");
        TEXTS.put("item.inosky.vision_photo", "Photo du Visio-Dial");
        // Five unnumbered %s slots are consumed left to right. If French word order ever needs the
        // arguments in a different order, the positional %1$s to %5$s form allows it while the
        // arguments themselves stay in place.
        TEXTS.put("item.inosky.vision_photo.taken_at", "Prise en %s %s %s, %s, dans %s");
        // The same word appears under both the entity and item prefixes (see entity.inosky.waver).
        // These are separate keys, and each must exist in the English provider.
        TEXTS.put("item.inosky.waver", "Waver");
        TEXTS.put("item.inosky.weather_master_spawn_egg", "Œuf d'apparition de maître de l'art de la météo");
        TEXTS.put("item.inosky.weather_vendor_spawn_egg", "Œuf d'apparition de vendeur de météo");
        TEXTS.put("item.inosky.weatheria_scientist_spawn_egg", "Œuf d'apparition de savant de Weatheria");
        TEXTS.put("item.inosky.white_beret_captain_spawn_egg", "Œuf d'apparition de capitaine des Bérets Blancs");
        TEXTS.put("item.inosky.white_beret_guard_spawn_egg", "Œuf d'apparition de Béret Blanc");
        // Key lookups are case-sensitive, so the camel-case itemGroup prefix has to match the
        // English key letter for letter.
        TEXTS.put("itemGroup.inosky.skypiea", "Skypiea");
        TEXTS.put("key.inosky.descend", "Descendre à dos d'oiseau");
        // The two %s slots are filled in argument order, like every unnumbered placeholder in
        // these texts. The count of slots should stay the same as in the English value, which the
        // key check does not compare.
        TEXTS.put("message.inosky.birkan_merchant.bought", "Le marchand prend %s nuage brûlé contre %s extols.");
        TEXTS.put("message.inosky.birkan_merchant.enough", "Le marchand a tout le nuage brûlé que ses fours peuvent cuire.");
        TEXTS.put("message.inosky.birkan_merchant.purse_full", "Ta bourse ne peut pas contenir le prix d'un bloc.");
        TEXTS.put("message.inosky.weather_service.not_ready", "Les instruments doivent se reposer une journée. Reviens demain !");
        TEXTS.put("message.inosky.weather_service.sold.clear", "Les nuages s'écartent au-dessus de la Mer Bleue.");
        TEXTS.put("message.inosky.weather_service.sold.rain", "La pluie commence à tomber sur la Mer Bleue.");
        TEXTS.put("message.inosky.weather_service.sold.thunder", "Un orage se forme au-dessus de la Mer Bleue.");
        TEXTS.put("message.inosky.weather_service.too_poor", "Pas d'extols, pas de météo, j'en ai peur.");
        // Entries added after these still end up in key order when written, because TEXTS sorts
        // itself regardless of where a put appears in this block.
        TEXTS.put("ordeal.inosky.iron.closing", "La cage aux barbelés blancs se referme !");
        TEXTS.put("ordeal.inosky.iron.sit", "Holy s'assoit. Il obéit à n'importe qui !");
        TEXTS.put("ordeal.inosky.string.bound", "Les nuages-fils te retiennent !");
        TEXTS.put("ordeal.inosky.swamp.careless", "Gedatsu a trop révulsé les yeux. Il ne voit plus rien !");
    }

    /** Kept to build the English provider whose keys are checked against. */
    private final PackOutput output;

    /**
     * The mod id and locale passed to super decide where Forge writes the file, under the inosky
     * assets as fr_fr.json. Both must match the namespace of the keys and the locale the game
     * loads.
     */
    public SkyLanguageFr(PackOutput output) {
        super(output, "inosky", "fr_fr");
        // Saved because addTranslations runs later and needs the same PackOutput to construct the
        // English provider used for the key comparison.
        this.output = output;
    }

    /**
     * LanguageProvider calls this when data generation runs the provider. It gathers the English
     * keys, computes both one-sided differences and throws if either is non-empty. Only then does
     * it add the French pairs, so a mismatch never reaches add and yields no fr_fr content.
     */
    @Override
    protected void addTranslations() {
        // Only the keys of this map are used; the English texts are collected but never compared.
        // A repeated English key simply overwrites its earlier value here, the later one winning.
        final Map<String, String> english = new TreeMap<>();
        // An anonymous SkyLanguage whose add is overridden, so every entry its addTranslations
        // passes through add(String, String) is recorded here instead of in that provider's own
        // table. The instance is only used to call addTranslations, never run as a provider.
        // Calling that protected method works because the anonymous subclass sits in this package.
        new SkyLanguage(output) {
            @Override
            public void add(String key, String value) {
                // Replaces the inherited add entirely; each key and value go only into the local
                // map.
                english.put(key, value);
            }
        }.addTranslations();

        // Keys the English provider defines that TEXTS lacks, meaning English texts with no French
        // yet. Copying into a new TreeSet leaves english untouched and keeps the list sorted for
        // the message.
        TreeSet<String> missing = new TreeSet<>(english.keySet());
        missing.removeAll(TEXTS.keySet());
        // The reverse difference: French keys with no English source, such as a renamed or deleted
        // key still left in the static block.
        TreeSet<String> extra = new TreeSet<>(TEXTS.keySet());
        extra.removeAll(english.keySet());
        // Example: if English gains block.inosky.new_tile and TEXTS does not, missing is
        // [block.inosky.new_tile] and extra is [], so this branch throws. With both sets empty,
        // the key sets are equal and generation continues.
        if (!missing.isEmpty() || !extra.isEmpty()) {
            // Throwing here aborts the provider before any add call. The message prints both
            // sorted sets, for example No French for [a.b], no English for [].
            throw new IllegalStateException("French texts out of step with the English ones. "
                    + "No French for " + missing + ", no English for " + extra);
        }

        // Passes each pair to the inherited add in sorted key order. The keys come from a map, so
        // each one reaches the base class at most once from here.
        TEXTS.forEach(this::add);
    }
}
