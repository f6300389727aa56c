// Stand-in for Minecraft's TestFunction: one game test, by name.
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

public class TestFunction {
    private final String testName;
    private final Consumer<GameTestHelper> function;

    public TestFunction(String testName, Consumer<GameTestHelper> function) {
        this.testName = testName;
        this.function = function;
    }

    /** getTestName */
    public String m_128075_() {
        return testName;
    }
}
