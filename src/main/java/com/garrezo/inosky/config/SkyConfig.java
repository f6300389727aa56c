package com.garrezo.inosky.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The server settings of the mod: the Knock-Up Stream's eruption rhythm, the height of the fall
 * back out of Skypiea, the dials of Angel Beach, Vision Dial pictures and an empty Skypiea for
 * builders. Defaults: a geyser every ten minutes, erupting for ninety seconds, warning for thirty
 * seconds before it.
 */
public final class SkyConfig {
    /** Ten minutes. */
    public static final int DEFAULT_CYCLE_TICKS = 12_000;
    /** Ninety seconds. */
    public static final int DEFAULT_ERUPTION_TICKS = 1_800;
    /** Thirty seconds. */
    public static final int DEFAULT_CHARGE_TICKS = 600;

    /**
     * The height below which a body in Skypiea is given back to the overworld at the same X and Z:
     * under the cloud sea (40) and above the floor of the world (-64).
     */
    public static final int DEFAULT_RETURN_Y = -32;

    /** One in how many random ticks a beach surface lays a dial. */
    public static final int DEFAULT_DIAL_CHANCE = 2_000;

    /** The most dials a stretch of beach (8 blocks around) holds at once. */
    public static final int DEFAULT_DIAL_CAP = 2;

    /**
     * The spec the mod registers as its server config; every getter below reads through it and
     * falls back to the default while it is not loaded.
     */
    public static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.IntValue CYCLE_TICKS;
    private static final ForgeConfigSpec.IntValue ERUPTION_TICKS;
    private static final ForgeConfigSpec.IntValue CHARGE_TICKS;
    private static final ForgeConfigSpec.IntValue RETURN_Y;
    private static final ForgeConfigSpec.IntValue DIAL_CHANCE;
    private static final ForgeConfigSpec.IntValue DIAL_CAP;
    private static final ForgeConfigSpec.BooleanValue VISION_PICTURES;
    private static final ForgeConfigSpec.BooleanValue EMPTY_SKYPIEA;

    static {
        // configure builds one instance through the private constructor and pairs it with the
        // spec; the instance is only kept to lift its values into the static fields.
        var pair = new ForgeConfigSpec.Builder().configure(SkyConfig::new);
        SPEC = pair.getRight();
        CYCLE_TICKS = pair.getLeft().cycleTicks;
        ERUPTION_TICKS = pair.getLeft().eruptionTicks;
        CHARGE_TICKS = pair.getLeft().chargeTicks;
        RETURN_Y = pair.getLeft().returnY;
        DIAL_CHANCE = pair.getLeft().dialChance;
        DIAL_CAP = pair.getLeft().dialCap;
        VISION_PICTURES = pair.getLeft().visionPictures;
        EMPTY_SKYPIEA = pair.getLeft().emptySkypiea;
    }

    private final ForgeConfigSpec.IntValue cycleTicks;
    private final ForgeConfigSpec.IntValue eruptionTicks;
    private final ForgeConfigSpec.IntValue chargeTicks;
    private final ForgeConfigSpec.IntValue returnY;
    private final ForgeConfigSpec.IntValue dialChance;
    private final ForgeConfigSpec.IntValue dialCap;
    private final ForgeConfigSpec.BooleanValue visionPictures;
    private final ForgeConfigSpec.BooleanValue emptySkypiea;

    private SkyConfig(ForgeConfigSpec.Builder builder) {
        builder.comment(
                "The Knock-Up Stream's rhythm. 20 ticks make a second.",
                "Shorten the cycle to test: a cycle of 400 with an eruption of 100 and a",
                "charge of 60 gives a geyser that goes off every twenty seconds.")
                .push("geyser");
        // Upper bound 24 * 60 * 20 * 60 is 1,728,000 ticks, a full day of play counted at twenty
        // ticks a second over sixty minutes each hour... read as it stands: 24 hours times 60
        // minutes times 20 ticks times 60 seconds.
        cycleTicks = builder.comment("Ticks between one eruption starting and the next. Default 12000, ten minutes.")
                .defineInRange("cycle_ticks", DEFAULT_CYCLE_TICKS, 40, 24 * 60 * 20 * 60);
        // The range here does not know the cycle; the clamp to half the cycle happens in
        // eruptionTicks().
        eruptionTicks = builder.comment(
                "How long an eruption lasts. Default 1800, ninety seconds.",
                "Clamped below the cycle, so a geyser is never erupting continuously.")
                .defineInRange("eruption_ticks", DEFAULT_ERUPTION_TICKS, 20, 24 * 60 * 20 * 60);
        chargeTicks = builder.comment("The warning before an eruption: bubbles and rumbling. Default 600, thirty seconds.")
                .defineInRange("charge_ticks", DEFAULT_CHARGE_TICKS, 0, 24 * 60 * 20 * 60);
        builder.pop();

        builder.comment("Falling out of Skypiea.").push("return");
        returnY = builder.comment(
                "Below this height in Skypiea, a body is given back to the overworld at the",
                "same X and Z. Default -32, which is well under the cloud sea at 40 and well",
                "above the floor of the world at -64.")
                .defineInRange("return_y", DEFAULT_RETURN_Y, -64, 40);
        builder.pop();

        builder.comment("Angel Beach: the dials the sea leaves on the shore of the Angel Islands, over time.")
                .push("angel_beach");
        // At 0, a one-in-zero chance lays nothing; the caller must not divide by this value.
        dialChance = builder.comment(
                "One random tick in this many, on a beach surface, lays a dial. Default 2000: about a",
                "dial per chunk of beach every twenty minutes near a player. Lower is more often; 0 stops them.")
                .defineInRange("dial_chance", DEFAULT_DIAL_CHANCE, 0, 1_000_000);
        // At least 1, so a beach can always hold a dial once the chance allows one.
        dialCap = builder.comment("The most dials a stretch of beach (8 blocks around) holds at once. Default 2.")
                .defineInRange("dial_cap", DEFAULT_DIAL_CAP, 1, 64);
        visionPictures = builder.comment(
                "true: a Vision Dial's photo shows what its taker saw (#249) - a 128x128 picture the",
                "taker's game sends once, kept by the world (a file a photo in data/, about 20 to 40 KB)",
                "and sent to whoever looks at the photo. false: a photo keeps the place only, no picture",
                "is sent or kept - for big servers. Photos taken before keep their picture. Default true.")
                .define("vision_pictures", true);
        builder.pop();

        builder.comment("For server builders (#143).").push("builders");
        emptySkypiea = builder.comment(
                "true: Skypiea generates EMPTY - no cloud sea, no island, no village, no animal - and",
                "no Knock-Up Stream generates in the overworld. The sky, its weather and the fall back",
                "to the overworld stay. The way up is then yours to build, with the Knock-Up Stream",
                "block of the creative tab: it sends to Skypiea at its own X and Z, so build the", "arrival there.",
                "Only chunks generated AFTER the change follow it: set it before the world is first",
                "opened (defaultconfigs/inosky-server.toml), or with the server stopped. Default false.")
                .define("empty_skypiea", false);
        builder.pop();
    }

    public static int cycleTicks() {
        // Before the config loads, the default keeps the geyser running on its ten-minute rhythm.
        return SPEC.isLoaded() ? CYCLE_TICKS.get() : DEFAULT_CYCLE_TICKS;
    }

    public static int eruptionTicks() {
        // An eruption takes at most half of its cycle, and at least one tick.
        int cycle = cycleTicks();
        int raw = SPEC.isLoaded() ? ERUPTION_TICKS.get() : DEFAULT_ERUPTION_TICKS;
        // Example: a cycle of 400 allows at most 200; a cycle of 1 still gives an eruption of 1
        // tick.
        return Math.min(raw, Math.max(1, cycle / 2));
    }

    public static int chargeTicks() {
        // The charge fits in the calm left between eruptions, one tick short of it.
        int raw = SPEC.isLoaded() ? CHARGE_TICKS.get() : DEFAULT_CHARGE_TICKS;
        // Example: cycle 12000, eruption 1800 leaves room for 10199 ticks, so the charge of 600
        // stands; cycle 400, eruption 200 caps it at 199.
        return Math.min(raw, Math.max(0, cycleTicks() - eruptionTicks() - 1));
    }

    /** One in this many beach-surface ticks lays a dial. */
    public static int dialChance() {
        return SPEC.isLoaded() ? DIAL_CHANCE.get() : DEFAULT_DIAL_CHANCE;
    }

    /** Whether a Vision Dial's photo carries a picture; true until the config is loaded. */
    public static boolean visionPictures() {
        // Defaults to showing pictures when unloaded, matching the config default of true.
        return !SPEC.isLoaded() || VISION_PICTURES.get();
    }

    /** The most dials a stretch of beach (8 blocks around) holds at once. */
    public static int dialCap() {
        return SPEC.isLoaded() ? DIAL_CAP.get() : DEFAULT_DIAL_CAP;
    }

    /** Whether Skypiea generates empty for builders; {@code false} until the config is loaded. */
    public static boolean emptySkypiea() {
        // Stays false until loaded, so worldgen run before the config never empties Skypiea by
        // mistake.
        return SPEC.isLoaded() && EMPTY_SKYPIEA.get();
    }

    /** The height below which a body in Skypiea is given back to the overworld. */
    public static int returnY() {
        return SPEC.isLoaded() ? RETURN_Y.get() : DEFAULT_RETURN_Y;
    }
}
