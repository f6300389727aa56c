package com.garrezo.inosky.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The client start, in its own JVM as a client is: the example with --client registers the
 * client subscribers, fires the client events SkyClient listens to, and makes every renderer.
 */
class ClientStartTest {

    @Test
    void theClientMakesARendererForEveryEntityType() throws IOException, InterruptedException {
        // A fresh JVM from the same java.home and class path, so the client start runs apart from
        // the test's own JVM.
        Process run = new ProcessBuilder(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraftforge.fml.loading.StandInHost", "--client"))
                .redirectErrorStream(true).start();
        // All output is read to the end before waitFor. Standard error is merged into it, so one
        // stream holds everything and the failure messages can show it.
        String out = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, run.waitFor(), out);
        // Every entity type of the mod gets a renderer; the urn's block entity gets its own.
        Matcher made = Pattern.compile("Client: (\\d+) entity renderers and (\\d+) block entity renderers").matcher(out);
        Matcher types = Pattern.compile("entity types: (\\d+)").matcher(out);
        assertTrue(made.find() && types.find(), out);
        // The two counts are compared as text, so each entity type must get exactly one renderer.
        assertEquals(types.group(1), made.group(1), out);
        assertEquals("1", made.group(2), out);
    }
}
