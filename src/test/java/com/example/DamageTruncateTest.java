/*
 * Spawns armor stands with numeric custom names, ticks once, and checks what the damage-truncate
 * module did to them. Invisible stands whose whole name is a grouped number of at least minValue,
 * optionally wrapped in ✧, are shortened to K/M/B/T with each character keeping a colour. Every
 * other name is left alone. Each test starts with the feature on, minValue 1000 and decimals for
 * billions and trillions on; minValue and decimals are restored after each test and the spawned
 * entities removed.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.config.HagsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DamageTruncateTest extends HagsTestBase {

    /**
     * Every entity a test adds, so they can be removed before they affect later tests' ticks.
     */
    private final List<Entity> added = new ArrayList<>();
    private HagsConfig.DamageTruncateConfig cfg;
    /**
     * Values read before the test overrides them, written back in removeStands.
     */
    private long minValue;
    private boolean decimals;

    @BeforeEach
    void enable() {
        cfg = HarriAddonsGamingSuiteClient.CONFIG.damageTruncate;
        minValue = cfg.minValue;
        decimals = cfg.decimalForBillionsAndTrillions;
        cfg.enabled = true;
        cfg.minValue = 1000;
        cfg.decimalForBillionsAndTrillions = true;
    }

    @AfterEach
    void removeStands() {
        cfg.minValue = minValue;
        cfg.decimalForBillionsAndTrillions = decimals;
        added.forEach(mc.level::removeEntity);
    }

    @Test
    void damageTagIsShortenedKeepingEachCharactersStyle() {
        // The digits of 1,234,567 are split over three differently coloured pieces, with white
        // markers around them, so the result must carry the colours across piece boundaries.
        MutableComponent name = Component.empty()
                .append(colored("✧", 0xFFFFFF))
                .append(colored("1,2", 0xFF0000))
                .append(colored("34,", 0x00FF00))
                .append(colored("567", 0x0000FF))
                .append(colored("✧", 0xFFFFFF));
        ArmorStand stand = stand(name, true);
        tick(1);
        // 1,234,567 keeps one decimal as 1.2M; the seventh digit and beyond are dropped.
        assertEquals("✧1.2M✧", stand.getCustomName().getString());
        assertEquals(List.of("FFFFFF ✧", "FF0000 1", "00FF00 .", "00FF00 2", "0000FF M", "FFFFFF ✧"),
                pieces(stand.getCustomName()));
        // Shortening must leave the name visible.
        assertTrue(stand.isCustomNameVisible());
    }

    @Test
    void numbersAbbreviateByTheirSize() {
        ArmorStand k = stand(Component.literal("1,500"), true);
        ArmorStand thousand = stand(Component.literal("1,000"), true);
        ArmorStand b = stand(Component.literal("2,700,000,000"), true);
        ArmorStand t = stand(Component.literal("✧3,400,000,000,000✧"), true);
        tick(1);
        // 1,000 becomes 1K with no trailing .0, and the ✧ markers survive around 3.4T.
        assertEquals(List.of("1.5K", "1K", "2.7B", "✧3.4T✧"), names(k, thousand, b, t));

        cfg.decimalForBillionsAndTrillions = false;
        ArmorStand whole = stand(Component.literal("2,700,000,000"), true);
        tick(1);
        // With decimals off, 2.7 billion shows as 2B: the fraction is cut, not rounded up to 3B.
        assertEquals("2B", whole.getCustomName().getString());
    }

    @Test
    void otherTagsAreLeftAlone() {
        // With the minimum at 5000, 4,999 and 999 are too small, while the other kept names have
        // extra text or another separator.
        cfg.minValue = 5000;
        List<String> kept = List.of("12,345 Damage", "[12,345]", "12:345", "4,999", "999");
        List<Entity> stands = new ArrayList<>();
        for (String text : kept) stands.add(stand(Component.literal(text), true));
        // A visible stand and a plain Entity, both with a large number, must keep their names.
        ArmorStand visible = stand(Component.literal("1,234,567"), false);
        Entity notAStand = new Entity();
        notAStand.setInvisible(true);
        notAStand.setCustomName(Component.literal("1,234,567"));
        mc.level.addEntity(notAStand);
        added.add(notAStand);
        ArmorStand atMin = stand(Component.literal("5,000"), true);
        tick(1);
        assertEquals(kept, names(stands.toArray(Entity[]::new)));
        // 5,000 equals minValue and is still shortened, so the bound is inclusive.
        assertEquals(List.of("1,234,567", "1,234,567", "5K"), names(visible, notAStand, atMin));
    }

    private ArmorStand stand(Component name, boolean invisible) {
        ArmorStand stand = new ArmorStand();
        stand.setInvisible(invisible);
        stand.setCustomName(name);
        mc.level.addEntity(stand);
        added.add(stand);
        return stand;
    }

    private static MutableComponent colored(String text, int rgb) {
        return Component.literal(text).setStyle(Style.EMPTY.withColor(TextColor.fromRgb(rgb)));
    }

    private static List<String> names(Entity... entities) {
        List<String> out = new ArrayList<>();
        for (Entity e : entities) out.add(e.getCustomName().getString());
        return out;
    }

    /** Each character with its effective colour, as "RRGGBB c". */
    private static List<String> pieces(Component name) {
        List<String> out = new ArrayList<>();
        // Visiting with Style.EMPTY as the base gives each run of text its effective style, merged
        // from its parents.
        name.visit((style, text) -> {
            for (char c : text.toCharArray()) out.add(String.format("%06X %c", style.getColor().getValue(), c));
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }
}
