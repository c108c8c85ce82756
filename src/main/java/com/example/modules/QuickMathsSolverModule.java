/*
 * Solves quick arithmetic prompts from chat. onChatMessage strips colour codes and checks for the
 * exact prefix. It hands the rest to a small recursive-descent parser and sends the answer back as
 * a command.
 */
package com.example.modules;

import com.example.config.HagsConfig;

import net.minecraft.client.Minecraft;

/**
 * Answers "QUICK MATHS! Solve: <expression>" in all chat. The expression may use +, -, *, x, /
 * and parentheses; a whole result is sent without ".0", and a malformed expression sends nothing.
 */
public class QuickMathsSolverModule {

    /**
     * Matched against the start of the text only after colour codes are removed and the ends
     * trimmed, so the same words later in a line are ignored.
     */
    private static final String PREFIX = "QUICK MATHS! Solve: ";

    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.QuickMathsSolverConfig cfg;

    public QuickMathsSolverModule(HagsConfig.QuickMathsSolverConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.QuickMathsSolverConfig();
    }

    public void onChatMessage(String raw) {
        if (!cfg.enabled || raw == null || raw.isBlank()) return;
        if (mc.player == null || mc.player.connection == null) return;

        String clean = stripFormatting(raw);
        if (!clean.startsWith(PREFIX)) return;

        Double answer = new Expression(clean.substring(PREFIX.length())).evaluate();
        if (answer == null) return;

        double value = answer;
        // Whole results drop the fraction: 3*4 gives 12.0, sent as 12, while 7/2 gives 3.5, sent
        // as 3.5.
        String text = value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
        mc.player.connection.sendCommand("ac " + text);
    }

    private static String stripFormatting(String raw) {
        // Removes each section sign together with the one character after it, so §aQUICK becomes
        // QUICK.
        return raw.replaceAll("§.", "").trim();
    }

    /**
     * Recursive descent over sum := product (('+'|'-') product)*, product := factor (('*'|'x'|'/')
     * factor)*, factor := '-' factor | number | '(' sum ')'. Spaces between tokens are skipped.
     */
    private static final class Expression {
        private final String s;
        private int pos = 0;

        Expression(String s) {
            this.s = s;
        }

        /** Null when the text is not one whole expression or the result is not a finite number. */
        Double evaluate() {
            try {
                double v = sum();
                // Leftover text means more than one expression: 3 4 stops after 3 and returns
                // null. Division by zero gives an infinite value, which also returns null.
                if (peek() != 0 || !Double.isFinite(v)) return null;
                return v;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        private double sum() {
            double v = product();
            // Loops instead of recursing on the right, so operators group to the left: 10 - 3 - 2
            // is (10 - 3) - 2 = 5.
            while (peek() == '+' || peek() == '-') {
                char op = s.charAt(pos++);
                double rhs = product();
                v = op == '+' ? v + rhs : v - rhs;
            }
            return v;
        }

        private double product() {
            double v = factor();
            // At the end peek returns 0, which is not in this string, so the loop stops; x and X
            // both multiply.
            while ("*xX/".indexOf(peek()) >= 0) {
                char op = s.charAt(pos++);
                double rhs = factor();
                v = op == '/' ? v / rhs : v * rhs;
            }
            return v;
        }

        private double factor() {
            char c = peek();
            if (c == '-') {
                pos++;
                // Unary minus applies to a single factor and may repeat: -2*3 is (-2)*3, and --2
                // is 2.
                return -factor();
            }
            if (c == '(') {
                pos++;
                double v = sum();
                if (peek() != ')') throw new IllegalArgumentException("missing )");
                pos++;
                return v;
            }
            int start = pos;
            while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
            if (start == pos) throw new IllegalArgumentException("missing number");
            return Double.parseDouble(s.substring(start, pos));
        }

        /** The next character after any spaces, or 0 at the end. */
        private char peek() {
            while (pos < s.length() && s.charAt(pos) == ' ') pos++;
            return pos < s.length() ? s.charAt(pos) : 0;
        }
    }
}
