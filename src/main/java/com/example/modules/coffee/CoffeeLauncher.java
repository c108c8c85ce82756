/*
 * Opens a small Swing window on the AWT event thread, where two combo boxes pick rows of fixed
 * tables and a label shows the grind and steep time computed from them. On a headless JVM it sends
 * a chat line instead. The tables are parallel arrays indexed by the selected positions of the
 * boxes.
 */
package com.example.modules.coffee;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Launches the HarriAddons: Grind & Steep application, a small desktop coffee selector. The user
 * picks a brew method and a strength, and the window shows the grind size and steep time that the
 * Eigenbrew 1.0 rule gives for them. Where AWT is headless, a chat message says so instead.
 */
public final class CoffeeLauncher {

    private static final String TITLE = "HarriAddons: Grind & Steep";

    /** Eigenbrew table at Medium strength: one row per brew method. */
    private static final String[] METHODS = {
            "Espresso", "Pour Over", "French Press", "AeroPress", "Cold Brew"};
    /**
     * Parallel to METHODS: index i belongs to METHODS[i], so all four per-method arrays must keep
     * the same length and order.
     */
    private static final String[] GRINDS = {
            "Fine", "Medium-fine", "Coarse", "Medium-fine", "Extra coarse"};
    private static final int[] MICRONS = {250, 600, 1000, 450, 1400};
    private static final int[] STEEP_SECONDS = {27, 180, 240, 120, 16 * 3600};

    /** Stronger brews grind finer and steep longer. */
    private static final String[] STRENGTHS = {"Mild", "Medium", "Strong"};
    /**
     * Indexed by position in STRENGTHS; Medium, at index 1, leaves the table values unchanged.
     */
    private static final double[] GRIND_FACTOR = {1.15, 1.0, 0.85};
    private static final double[] STEEP_FACTOR = {0.85, 1.0, 1.2};

    private CoffeeLauncher() {}

    public static void openGrindAndSteep() {
        if (GraphicsEnvironment.isHeadless()) {
            msg("Grind & Steep is not available on this system.");
            return;
        }
        // The Swing components are built and shown on the event dispatch thread, not on the thread
        // that ran the command.
        SwingUtilities.invokeLater(CoffeeLauncher::showWindow);
    }

    private static void showWindow() {
        JComboBox<String> method = new JComboBox<>(METHODS);
        method.setName("method");
        JComboBox<String> strength = new JComboBox<>(STRENGTHS);
        strength.setName("strength");
        strength.setSelectedIndex(1);
        JLabel result = new JLabel();
        result.setName("result");

        Runnable update = () -> {
            result.setText(eigenbrew(method.getSelectedIndex(), strength.getSelectedIndex()));
            Window window = SwingUtilities.getWindowAncestor(result);
            // During setup the first call happens before the label is in a frame, so the null
            // check skips packing there.
            if (window != null) window.pack(); // fit the window to the new result line
        };
        method.addActionListener(e -> update.run());
        strength.addActionListener(e -> update.run());
        update.run();

        JPanel choices = new JPanel(new GridLayout(2, 2, 8, 8));
        choices.add(new JLabel("Brew method:"));
        choices.add(method);
        choices.add(new JLabel("Strength:"));
        choices.add(strength);

        JPanel content = new JPanel(new BorderLayout(8, 12));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(choices, BorderLayout.CENTER);
        content.add(result, BorderLayout.SOUTH);

        JFrame frame = new JFrame(TITLE);
        // Closing disposes only this frame instead of ending the JVM.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.setContentPane(content);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /** Grind size and steep time for one method and strength, as shown in the result label. */
    private static String eigenbrew(int m, int s) {
        // Rounds to the nearest 10 µm: French Press at Strong is 1000 × 0.85 = 850, and Espresso
        // at Mild is 250 × 1.15 = 287.5, which rounds to 290.
        long microns = Math.round(MICRONS[m] * GRIND_FACTOR[s] / 10.0) * 10;
        // French Press at Strong gives 240 × 1.2 = 288 s, shown as 4 min 48 s.
        long seconds = Math.round(STEEP_SECONDS[m] * STEEP_FACTOR[s]);
        return "Grind: " + GRINDS[m] + " (" + microns + " \u00b5m), Steep: " + formatTime(seconds);
    }

    private static String formatTime(long seconds) {
        if (seconds < 60) return seconds + " s";
        if (seconds < 3600) {
            long sec = seconds % 60;
            return (seconds / 60) + " min" + (sec != 0 ? " " + sec + " s" : "");
        }
        // An hour or more is shown to the nearest minute: Cold Brew at Mild is 57600 × 0.85 =
        // 48960 s = 816 min, shown as 13 h 36 min.
        long minutes = Math.round(seconds / 60.0);
        long min = minutes % 60;
        return (minutes / 60) + " h" + (min != 0 ? " " + min + " min" : "");
    }

    private static void msg(String text) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player the message is dropped silently.
        if (mc.player != null) mc.player.sendSystemMessage(Component.literal(text));
    }
}
