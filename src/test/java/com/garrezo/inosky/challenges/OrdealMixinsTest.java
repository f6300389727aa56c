/*
 * Reads inosky.mixins.json from the test classpath and checks that its common mixins list names
 * both ordeal mixins, that each resolves to a class in the config's package, loaded without being
 * initialized, and that the package is com.garrezo.inosky.mixins.
 */
package com.garrezo.inosky.challenges;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The stand-in host applies no mixins: the ordeals' two are owed only to the mixin config. */
class OrdealMixinsTest {
    @Test
    void theMixinConfigNamesBothOrdealMixinsOnEitherSide() throws Exception {
        JsonObject config;
        // getResourceAsStream returns null for a missing resource, so the assertNotNull turns that
        // into a clear failure before parsing.
        try (InputStream in = OrdealMixinsTest.class.getResourceAsStream("/inosky.mixins.json")) {
            assertNotNull(in, "no inosky.mixins.json");
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonArray common = config.getAsJsonArray("mixins");
        List<String> names = common.asList().stream().map(JsonElement::getAsString).toList();
        for (String mixin : List.of("OrdealsOutOfRandomDrawsMixin", "OrdealsOutOfTheRewardPoolMixin")) {
            assertTrue(names.contains(mixin), mixin + " is not in " + names);
            // Each name is joined to the config's package, so a mixin listed under a wrong package
            // or class name fails here.
            assertDoesNotThrow(() -> Class.forName(config.get("package").getAsString() + "." + mixin, false,
                    OrdealMixinsTest.class.getClassLoader()));
        }
        assertEquals("com.garrezo.inosky.mixins", config.get("package").getAsString());
    }
}
