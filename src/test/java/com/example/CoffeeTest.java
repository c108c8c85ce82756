/*
 * Checks the coffee command through the shared test base. With the toggle on, it waits for the
 * Swing window, drives its combo boxes on the AWT thread and reads numbers back from the result
 * label. With it off, it expects only a chat line. Windows with the same title are disposed before
 * and after each test, so one test never finds another's window.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** JOB 3 (issue 6): `/hags coffee` opens the Grind & Steep window, which answers a method and a strength. */
class CoffeeTest extends HagsTestBase {
    private static final String TITLE = "HarriAddons: Grind & Steep";
    /**
     * Captures the grind in µm and the steep text, which seconds() turns into a number; it must
     * match the label format exactly.
     */
    private static final Pattern RESULT = Pattern.compile("Grind: .+ \\((\\d+) µm\\), Steep: (.+)");
    private boolean enabledWas;

    @BeforeEach
    void saveToggle() throws Exception {
        enabledWas = HarriAddonsGamingSuiteClient.CONFIG.coffee.enabled;
        // Disposing first keeps a window left over from an earlier run from satisfying
        // awaitWindow.
        disposeWindows();
    }

    @AfterEach
    void restore() throws Exception {
        HarriAddonsGamingSuiteClient.CONFIG.coffee.enabled = enabledWas;
        disposeWindows();
    }

    @Test
    void coffeeOpensTheWindowAndItsAnswerFollowsMethodAndStrength() throws Exception {
        HarriAddonsGamingSuiteClient.CONFIG.coffee.enabled = true;
        command("hags coffee");
        Frame window = awaitWindow();
        assertNotNull(window, "no window titled " + TITLE);

        // With the launcher's tables these read {250, 27}, {1000, 240} and {850, 288}.
        long[] espresso = choose(window, "Espresso", "Medium");
        long[] frenchPress = choose(window, "French Press", "Medium");
        long[] strong = choose(window, "French Press", "Strong");
        // {grind in µm, steep in s}: a press grinds coarser and steeps longer than espresso,
        // and a stronger brew grinds finer and steeps longer.
        assertTrue(espresso[0] < frenchPress[0] && espresso[1] < frenchPress[1],
                Arrays.toString(espresso) + " vs " + Arrays.toString(frenchPress));
        assertTrue(strong[0] < frenchPress[0] && strong[1] > frenchPress[1],
                Arrays.toString(strong) + " vs " + Arrays.toString(frenchPress));

        // Cold Brew at Mild gives Extra coarse (1610 µm) and 13 h 36 min.
        choose(window, "Cold Brew", "Mild"); // the longest result line: the window fits it again
        AtomicReference<int[]> widths = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            JLabel result = (JLabel) named(window, "result");
            widths.set(new int[] {result.getWidth(), result.getPreferredSize().width});
        });
        // An actual width below the preferred one would mean the window was not re-packed after
        // the text grew.
        assertTrue(widths.get()[0] >= widths.get()[1], "result label cut off: " + Arrays.toString(widths.get()));
    }

    @Test
    void disabledSaysSoAndOpensNothing() throws Exception {
        HarriAddonsGamingSuiteClient.CONFIG.coffee.enabled = false;
        command("hags coffee");
        SwingUtilities.invokeAndWait(() -> {}); // anything the command queued on the AWT thread has run
        assertEquals(List.of("Grind & Steep is disabled; enable it in HAGS Toggles."), shown());
        assertEquals(List.of(), openWindows());
    }

    /** Picks both boxes on the AWT thread and reads the result label: {grind µm, steep seconds}. */
    private static long[] choose(Frame window, String method, String strength) throws Exception {
        AtomicReference<String> text = new AtomicReference<>();
        // setSelectedItem runs the combo box action listeners at once, so the label already holds
        // the new result when it is read in the same AWT task.
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox<?>) named(window, "method")).setSelectedItem(method);
            ((JComboBox<?>) named(window, "strength")).setSelectedItem(strength);
            text.set(((JLabel) named(window, "result")).getText());
        });
        Matcher m = RESULT.matcher(text.get());
        assertTrue(m.matches(), "result label: " + text.get());
        return new long[] {Long.parseLong(m.group(1)), seconds(m.group(2))};
    }

    /** "4 min 48 s", "16 h", "27 s" -> seconds. */
    private static long seconds(String time) {
        // Sums every number-unit pair: 4 min 48 s gives 4 × 60 + 48 = 288, and 13 h 36 min gives
        // 48960.
        long total = 0;
        Matcher m = Pattern.compile("(\\d+) (h|min|s)").matcher(time);
        while (m.find()) {
            total += Long.parseLong(m.group(1)) * switch (m.group(2)) {
                case "h" -> 3600;
                case "min" -> 60;
                default -> 1;
            };
        }
        // Text with no recognised unit sums to 0 and fails here.
        assertTrue(total > 0, "steep time: " + time);
        return total;
    }

    private static Component named(Container root, String name) {
        // Searches depth-first and returns the first component with that name at any depth, or
        // null when none has it.
        for (Component c : root.getComponents()) {
            if (name.equals(c.getName())) return c;
            if (c instanceof Container inner) {
                Component found = named(inner, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The command opens the window later, on the AWT thread: wait up to 5 s for it. */
    private static Frame awaitWindow() throws Exception {
        for (int i = 0; i < 50; i++) {
            List<Frame> open = openWindows();
            if (!open.isEmpty()) return open.get(0);
            Thread.sleep(100);
        }
        return null;
    }

    private static List<Frame> openWindows() throws Exception {
        AtomicReference<List<Frame>> frames = new AtomicReference<>();
        // Disposed frames can still appear in getFrames, so only showing ones count.
        SwingUtilities.invokeAndWait(() -> frames.set(Arrays.stream(Frame.getFrames())
                .filter(f -> f.isShowing() && TITLE.equals(f.getTitle())).toList()));
        return frames.get();
    }

    private static void disposeWindows() throws Exception {
        // Disposes every frame with the title, whether shown or not.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames())
                .filter(f -> TITLE.equals(f.getTitle())).forEach(Frame::dispose));
    }
}
