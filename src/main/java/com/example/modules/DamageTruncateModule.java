/*
 * Shortens large damage numbers shown on invisible, named armor stands while every character keeps
 * its color and formatting; for example, 1,234,567 becomes 1.2M. isDamageIndicatorEntity judges a
 * stand from its plain name text. maybeRewriteDamageIndicator then flattens the styled name into
 * one entry per character, swaps the first run of digits and commas for the abbreviation, and
 * rebuilds the name from the entries. The shorter text takes styles spread across the characters
 * it replaces, so a color gradient over the number survives. The settings supply the enabled flag,
 * the minimum value and whether billions and trillions keep a decimal.
 */
package com.example.modules;

import com.example.config.HagsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;

public class DamageTruncateModule {

    private final HagsConfig.DamageTruncateConfig cfg;

    public DamageTruncateModule(HagsConfig.DamageTruncateConfig cfg) {
        this.cfg = cfg;
    }

    /**
     * A null settings object counts as disabled and makes setEnabled a no-op, so both public
     * checks below return early without reading it.
     */
    public boolean isEnabled() {
        return cfg != null && cfg.enabled;
    }

    public void setEnabled(boolean enabled) {
        if (cfg != null) cfg.enabled = enabled;
    }

    /**
     * Entities considered damage indicators:
     * - ArmorStand
     * - Invisible
     * - Has custom name
     * - Name contains a number >= minValue (like 1,234) and no letters.
     * - Name does NOT contain '[', ']' or ':'.
     */
    public boolean isDamageIndicatorEntity(Entity e) {
        if (!isEnabled() || e == null) return false;

        if (!(e instanceof ArmorStand as)) return false;
        if (!as.hasCustomName()) return false;
        if (!as.isInvisible()) return false;

        // getString gives the name's text with styling dropped, and a null name becomes an empty
        // string that the blank check rejects. For example, "12,345" passes the text checks, "12
        // Dmg" fails on its letters and "[5]" fails on its brackets.
        String plain = as.getCustomName() == null ? "" : as.getCustomName().getString();
        if (plain.isBlank()) return false;

        // Must contain digits
        if (!plain.matches(".*\\d.*")) return false;

        // Reject obvious non-damage labels
        if (plain.matches(".*[A-Za-z].*")) return false;

        // Reject names with brackets or colons
        if (plain.contains("[") || plain.contains("]") || plain.contains(":")) return false;

        // Must contain a number >= minValue
        return containsNumberAtLeast(plain, cfg.minValue);
    }

    /**
     * Rewrite digits in the damage indicator while preserving styling/gradients
     * by mapping new digits onto the original per-character styles.
     */
    public void maybeRewriteDamageIndicator(Entity e) {
        if (!isEnabled() || e == null) return;
        if (!isDamageIndicatorEntity(e)) return;

        ArmorStand as = (ArmorStand) e;
        Component name = as.getCustomName();
        if (name == null) return;

        List<StyledChar> chars = flattenToStyledChars(name);
        if (chars.isEmpty()) return;

        // Edits the list in place. False means there was no usable number or its abbreviation
        // equals the shown text, so the name is left as it is.
        boolean changed = rewriteFirstNumberSequenceInPlace(chars);
        if (!changed) return;

        // Each character becomes its own literal with its own style, so a gradient is kept one
        // character at a time.
        MutableComponent rebuilt = Component.empty();
        for (StyledChar sc : chars) {
            rebuilt.append(Component.literal(String.valueOf(sc.ch)).withStyle(sc.style));
        }

        as.setCustomName(rebuilt);
        as.setCustomNameVisible(true);
    }

    // -------------------- Core logic --------------------

    /**
     * Finds the first contiguous numeric token (digits + commas) in plain text order,
     * then rewrites ONLY that token (the damage number) while preserving surrounding text and styles.
     */
    private boolean rewriteFirstNumberSequenceInPlace(List<StyledChar> chars) {
        // start is inclusive and end is exclusive, covering the first run of digits and commas.
        // Both stay -1 when the name has neither.
        int start = -1;
        int end = -1;

        // Find first numeric token
        for (int i = 0; i < chars.size(); i++) {
            char c = chars.get(i).ch;
            if (!isDigitOrComma(c)) continue;

            start = i;
            int j = i;
            while (j < chars.size() && isDigitOrComma(chars.get(j).ch)) j++;
            end = j;
            break;
        }

        if (start < 0) return false;

        String raw = collectPlain(chars, start, end); // includes commas
        // Commas are dropped before parsing. A run of only commas, or one too long for a long,
        // gives -1 and stops the rewrite. Only this first run is looked at, even if a later one is
        // larger.
        long value = parseLongSafe(raw);
        if (value < 0) return false;
        if (value < cfg.minValue) return false;

        String replacement = abbreviate(value);
        if (replacement.equals(raw)) return false;

        // Capture original styles in this token
        List<Style> originalStyles = new ArrayList<>();
        for (int i = start; i < end; i++) {
            originalStyles.add(chars.get(i).style);
        }

        // Remove original token chars
        for (int i = end - 1; i >= start; i--) {
            chars.remove(i);
        }

        // Insert replacement chars with mapped styles
        List<StyledChar> repl = buildReplacementWithGradient(replacement, originalStyles);
        chars.addAll(start, repl);

        return true;
    }

    /**
     * Maps each new character to an old style by relative position, so the first and last
     * characters keep the first and last styles. For example, "1,234" (styles s0..s4) becoming
     * "1.2K": with t = i/3, the indices are round(0)=0, round(1.33)=1, round(2.67)=3 and
     * round(4)=4.
     */
    private List<StyledChar> buildReplacementWithGradient(String replacement, List<Style> originalStyles) {
        List<StyledChar> out = new ArrayList<>();
        if (replacement.isEmpty()) return out;

        Style base = originalStyles.isEmpty() ? Style.EMPTY : originalStyles.get(0);

        int origN = originalStyles.size();
        int newN = replacement.length();

        for (int i = 0; i < newN; i++) {
            char ch = replacement.charAt(i);

            int mappedIdx;
            // With only one old style, every new character gets it. A single new character with
            // several old styles takes the middle one, such as index 2 of 5.
            if (origN <= 1) {
                mappedIdx = 0;
            } else if (newN <= 1) {
                // Single char: use midpoint style
                mappedIdx = origN / 2;
            } else {
                double t = i / (double) (newN - 1);
                mappedIdx = (int) Math.round(t * (origN - 1));
            }

            Style src = originalStyles.isEmpty() ? base : originalStyles.get(clamp(mappedIdx, 0, origN - 1));
            out.add(new StyledChar(ch, src));
        }

        return out;
    }

    // -------------------- Component flattening --------------------

    private List<StyledChar> flattenToStyledChars(Component input) {
        // visit hands over each text segment with its resolved style. Splitting segments into
        // single chars (UTF-16 units) lets styles be reassigned one character at a time, and
        // returning an empty Optional keeps the walk going.
        List<StyledChar> out = new ArrayList<>();
        input.visit((style, str) -> {
            if (str == null || str.isEmpty()) return Optional.empty();
            for (int i = 0; i < str.length(); i++) {
                out.add(new StyledChar(str.charAt(i), style));
            }
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }

    // -------------------- Parsing helpers --------------------

    private boolean containsNumberAtLeast(String input, long min) {
        // Each maximal run of digits and commas is parsed once and skipped whole, so "1,000 / 50"
        // is read as 1000, then 50. Returns true at the first run at or above min.
        int n = input.length();
        int i = 0;
        while (i < n) {
            char c = input.charAt(i);
            if (isDigitOrComma(c)) {
                int j = i;
                while (j < n && isDigitOrComma(input.charAt(j))) j++;
                long v = parseLongSafe(input.substring(i, j));
                if (v >= min) return true;
                i = j;
            } else {
                i++;
            }
        }
        return false;
    }

    private static boolean isDigitOrComma(char c) {
        return (c >= '0' && c <= '9') || c == ',';
    }

    private static String collectPlain(List<StyledChar> chars, int start, int end) {
        StringBuilder sb = new StringBuilder(end - start);
        for (int i = start; i < end; i++) sb.append(chars.get(i).ch);
        return sb.toString();
    }

    /**
     * Every comma is removed wherever it sits, so "1,2,3" parses as 123. An empty or overlong
     * result is caught and returned as -1.
     */
    private long parseLongSafe(String withCommas) {
        try {
            return Long.parseLong(withCommas.replace(",", ""));
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * Picks the largest unit the value reaches, keeps one decimal and drops a trailing .0: 1,500
     * gives 1.5K, 2,000 gives 2K and 12,345,678 gives 12.3M. Below 1000 the plain digits come
     * back.
     */
    private String abbreviate(long v) {
        if (v >= 1_000_000_000_000L) {
            double t = v / 1_000_000_000_000.0;
            // Without the decimal setting the fraction is cut off, so 2,700,000,000,000 gives 2T.
            return cfg.decimalForBillionsAndTrillions ? formatOneDecimal(t, "T") : ((long) t + "T");
        }
        if (v >= 1_000_000_000L) {
            double b = v / 1_000_000_000.0;
            // A value that rounds to 1000 of a unit is shown in the next unit.
            if (cfg.decimalForBillionsAndTrillions && v >= 999_950_000_000L) return abbreviate(1_000_000_000_000L);
            return cfg.decimalForBillionsAndTrillions ? formatOneDecimal(b, "B") : ((long) b + "B");
        }
        if (v >= 1_000_000L) {
            double m = v / 1_000_000.0;
            // From 999,950 of a unit upward, one decimal would round to 1000.0, so the value is
            // shown as one of the next unit. For example, 999,950,000 gives 1B, while 999,949,999
            // still gives 999.9M. The billions step does this only with decimals on.
            if (v >= 999_950_000L) return abbreviate(1_000_000_000L);
            return formatOneDecimal(m, "M");
        }
        if (v >= 1_000L) {
            double k = v / 1_000.0;
            if (v >= 999_950L) return abbreviate(1_000_000L);
            return formatOneDecimal(k, "K");
        }
        return Long.toString(v);
    }

    private String formatOneDecimal(double value, String suffix) {
        // Locale.ROOT keeps a period as the decimal mark whatever the system locale, and %.1f
        // rounds half up, so 1.25 gives 1.3.
        String s = String.format(Locale.ROOT, "%.1f", value);
        if (s.endsWith(".0")) s = s.substring(0, s.length() - 2);
        return s + suffix;
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    // -------------------- Types --------------------

    private static final class StyledChar {
        final char ch;
        final Style style;

        StyledChar(char ch, Style style) {
            this.ch = ch;
            this.style = style == null ? Style.EMPTY : style;
        }
    }
}
