package com.garrezo.inosky.gametest;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.TestFunction;

import org.slf4j.Logger;

/**
 * Choosing which game tests a run performs, and splitting the run between processes.
 *
 * <p>Both act on a collection of {@link TestFunction}s and change nothing there: they form a
 * smaller list out of the one given, and only when their system property is set and not blank.
 */
public final class SkyTestSelection {

    /**
     * The selector: game test classes of this package, by their simple name, and test methods, by
     * their method name, separated by commas. The two can be mixed; a selection that matches no
     * test is an error.
     */
    public static final String PROPERTY = "inosky.tests";

    /**
     * Split the run across processes: {@code K/N} runs game test shard K of N and nothing another
     * shard would perform. Tests are dealt out by their cost, so the shards take about as long.
     */
    public static final String SHARD_PROPERTY = "inosky.shard";

    /** What a test without an entry in {@link #COST} is assumed to cost, in milliseconds. */
    private static final int LIGHT = 200;

    /** Measured cost of the heavier tests, in milliseconds, keyed by lowercased method name. */
    private static final Map<String, Integer> COST = Map.ofEntries(
            Map.entry("nothinggrowsonthecloudofabeachortheshelf", 30000),
            Map.entry("thecloudseaisnotaflatsheet", 6997),
            Map.entry("thecloudseashelvesoutatacoast", 23109),
            Map.entry("anislandmeetsthecloudsea", 6532),
            Map.entry("islandheightsagreewiththeirbiome", 20384),
            Map.entry("thebeachislowcloudanddialsgrowonlythere", 6222),
            Map.entry("aseafrontisbuiltonitsbeach", 4063),
            Map.entry("nostoneroundavillage", 9067),
            Map.entry("ahiddenvillagestandsdryonthesea", 3171),
            Map.entry("shandorahasitsponeglyphitscryptanditshalls", 3011),
            Map.entry("aruinisbuiltonitsground", 3745),
            Map.entry("anangelislandiscloudallthewaythrough", 12337),
            Map.entry("islandsriseinthreelevels", 5477),
            Map.entry("agiantjackcanbeclimbedtothegoldenbell", 5491),
            Map.entry("thelookoutkeepsitsladderplacedchunkbychunk", 8447));

    private static final String PACKAGE = SkyTestSelection.class.getPackageName();
    private static final Logger LOGGER = LogUtils.getLogger();

    private SkyTestSelection() {}

    /**
     * The tests this JVM performs: all of them without the two properties, and fewer with either -
     * selection first, then the shard.
     */
    public static Collection<TestFunction> filter(Collection<TestFunction> all) {
        Collection<TestFunction> selected = select(all);
        String shard = System.getProperty(SHARD_PROPERTY);
        // A blank shard property counts as unset, the same as a blank selector.
        return shard == null || shard.isBlank() ? selected : shard(selected, shard);
    }

    private static Collection<TestFunction> select(Collection<TestFunction> all) {
        String spec = System.getProperty(PROPERTY);
        if (spec == null || spec.isBlank()) {
            return all;
        }
        Set<String> wanted = resolve(spec);
        // Tests are matched by lowercased method name only, so two classes with a method of the
        // same name are selected together.
        List<TestFunction> kept = all.stream()
                .filter(test -> wanted.contains(methodOf(test.m_128075_())))
                .toList();
        // Only a non-blank selector can reach this check; an empty collection with no selector is
        // returned as it is.
        if (kept.isEmpty()) {
            // A selection that matches nothing is most likely a misspelling.
            throw new IllegalArgumentException("-D" + PROPERTY + "=" + spec
                    + " selects none of the " + all.size()
                    + " game tests: a class of " + PACKAGE + " by its simple name,"
                    + " or a test method's name");
        }
        LOGGER.info("{} game tests selected by -D{}={} (of {})",
                kept.size(), PROPERTY, spec, all.size());
        return kept;
    }

    /**
     * One process's part of a division by {@code K/N}: the tests are sorted by cost, dearest first
     * (then by name), each is dealt to the currently lightest shard, and shard K keeps what lands
     * on it. Deterministic, so every process given the same tests agrees on the split.
     */
    static List<TestFunction> shard(Collection<TestFunction> tests, String spec) {
        String[] parts = spec.trim().split("/");
        int choice;
        int nodes;
        try {
            // A spec without a slash leaves one part, and the index error lands here as a
            // malformed value.
            choice = Integer.parseInt(parts[0].trim());
            nodes = Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("-D" + SHARD_PROPERTY + "=" + spec
                    + " is not K/N, as in 1/2", e);
        }
        // Checked after parsing, so "1/2/3" parses but is refused for having three parts.
        if (parts.length != 2 || nodes < 1 || choice < 1 || choice > nodes) {
            throw new IllegalArgumentException("-D" + SHARD_PROPERTY + "=" + spec
                    + " is not K/N with 1 <= K <= N");
        }
        List<TestFunction> ordered = new ArrayList<>(tests);
        // Cost descending, then the registered name, so every process builds the same order
        // whatever order the collection came in.
        ordered.sort(Comparator.comparingInt((TestFunction t) -> -cost(t))
                .thenComparing(TestFunction::m_128075_));
        long[] load = new long[nodes];
        List<TestFunction> kept = new ArrayList<>();
        for (TestFunction test : ordered) {
            // Ties go to the lowest index: with 2 shards and costs 30000, 23109, 20384, shard 1
            // takes 30000, shard 2 takes 23109 and then 20384, reaching 43493.
            int lightest = 0;
            for (int i = 1; i < nodes; i++) {
                if (load[i] < load[lightest]) {
                    lightest = i;
                }
            }
            load[lightest] += cost(test);
            // Every shard's load is tracked even though only shard K's tests are kept, because
            // each deal depends on all the loads.
            if (lightest == choice - 1) {
                kept.add(test);
            }
        }
        LOGGER.info("shard {} of {}: {} of {} game tests, about {} s of the {} s measured",
                choice, nodes, kept.size(), tests.size(), load[choice - 1] / 1000,
                Arrays.stream(load).sum() / 1000);
        return kept;
    }

    /** What a test weighs: its entry in {@link #COST}, or {@link #LIGHT} if it has none. */
    static int cost(TestFunction test) {
        // The key is the lowercased method name, so a COST entry must be written all in lowercase
        // or it never matches.
        return COST.getOrDefault(methodOf(test.m_128075_()), LIGHT);
    }

    /**
     * The lowercased test method names a selection names: {@code Class#method} and a lowercase
     * token name one method, a capitalised token names every game test method of that class.
     */
    static Set<String> resolve(String spec) {
        Set<String> names = new HashSet<>();
        for (String token : spec.split(",")) {
            String t = token.trim();
            if (t.isEmpty()) {
                continue;
            }
            // Only the first '#' splits, so the method part keeps anything after it.
            int hash = t.indexOf('#');
            if (hash >= 0) {
                // Class#method: only the method part is matched.
                names.add(t.substring(hash + 1).toLowerCase(Locale.ROOT));
            } else if (Character.isUpperCase(t.charAt(0))) {
                names.addAll(testsOf(t));
            } else {
                names.add(t.toLowerCase(Locale.ROOT));
            }
        }
        return names;
    }

    private static Set<String> testsOf(String simpleName) {
        final Class<?> type;
        try {
            // Only classes of this package can be named, by their simple name.
            type = Class.forName(PACKAGE + "." + simpleName);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("-D" + PROPERTY + " names " + simpleName
                    + ", which is no class of " + PACKAGE, e);
        }
        Set<String> names = new HashSet<>();
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(GameTest.class)) {
                // Lowercased the same way methodOf reads a registered name.
                names.add(method.getName().toLowerCase(Locale.ROOT));
            }
        }
        return names;
    }

    /** The lowercased last dot-separated part of a registered test name. */
    static String methodOf(String testName) {
        // A name without a dot yields the whole name, since lastIndexOf gives -1.
        return testName.substring(testName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /** Logs how long a test took, in milliseconds. */
    public static void timed(String test, long nanos) {
        // Integer division truncates, so 1 999 999 ns logs as 1 ms.
        LOGGER.info("[test-timing] {} {} ms", test, nanos / 1_000_000);
    }
}
