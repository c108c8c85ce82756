/*
 * Checks how HagsConfigManager.load() treats hags.json. A missing file is rewritten with defaults.
 * A malformed or empty file gives defaults and is left untouched on disk. Explicit nulls are
 * replaced section by section while stated values survive, and changes made by commands are read
 * back. Each test copies the file's bytes first and writes them back in finally, because the
 * running client shares this file.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** JOBS 1 in process: hags.json written with defaults, unreadable files left alone, saved changes read back. */
class ConfigTest extends HagsTestBase {
    private static final Path FILE = Paths.get("config/hags.json");
    /**
     * Serializing a fresh HagsConfig gives one string to compare every default field at once,
     * without depending on equals.
     */
    private static final String DEFAULTS = new Gson().toJson(new HagsConfig());

    @Test
    void startWroteTheFileAndAMissingFileIsWrittenWithDefaults() throws Exception {
        // The test base wiped config/ before the start, so the start wrote this file.
        assertTrue(Files.exists(FILE));
        byte[] before = Files.readAllBytes(FILE);
        try {
            Files.delete(FILE);
            // Loading with no file returns defaults and also writes the file, which the next line
            // parses back.
            assertEquals(DEFAULTS, new Gson().toJson(HagsConfigManager.load()));
            assertEquals(DEFAULTS, new Gson().toJson(new Gson().fromJson(Files.readString(FILE), HagsConfig.class)));
        } finally {
            Files.write(FILE, before);
        }
    }

    @Test
    void unreadableOrNullSectionsGiveDefaultsAndTheFileStaysAsItWas() throws Exception {
        byte[] before = Files.readAllBytes(FILE);
        try {
            // Both a truncated object and an empty file must fall back to defaults.
            for (String text : new String[] {"{ \"noGod\": [ not json", ""}) {
                byte[] bad = text.getBytes(StandardCharsets.UTF_8);
                Files.write(FILE, bad);
                assertEquals(DEFAULTS, new Gson().toJson(HagsConfigManager.load()), text);
                // The bytes must be unchanged, so a broken file is never overwritten with
                // defaults.
                assertArrayEquals(bad, Files.readAllBytes(FILE), text);
            }
            // Explicit nulls are patched section by section; what the file does say is kept.
            Files.writeString(FILE, "{\"shortcuts\":null,\"noGod\":{\"enabled\":false,\"blacklist\":null},"
                    + "\"proverbs\":{\"proverbs\":null},\"witherStuck\":null,\"padTimer\":null,\"bossHitbox\":null,"
                    + "\"damageTruncate\":null,\"inventoryChat\":null}");
            HagsConfig cfg = HagsConfigManager.load();
            assertFalse(cfg.noGod.enabled);
            // Null lists and maps become empty ones, and the enabled false given in the file is
            // kept.
            assertTrue(cfg.noGod.blacklist.isEmpty() && cfg.proverbs.proverbs.isEmpty() && cfg.shortcuts.isEmpty());
            // Each null section comes back with its own defaults, for example 20 stay ticks for
            // witherStuck and 25 for padTimer.
            assertEquals(20, cfg.witherStuck.stayTicks);
            assertEquals(25, cfg.padTimer.stayTicks);
            assertEquals(255, cfg.bossHitbox.dragonR);
            assertEquals(1000L, cfg.damageTruncate.minValue);
            assertTrue(cfg.inventoryChat.useTKey);
        } finally {
            Files.write(FILE, before);
        }
    }

    @Test
    void aChangeSavedByACommandSurvivesLoad() {
        HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
        // Turning damage truncation on first makes the off command a real change to detect on
        // load.
        cfg.damageTruncate.enabled = true;
        try {
            command("hags nogod add survivor");
            command("hags damage off");
            HagsConfig loaded = HagsConfigManager.load();
            assertTrue(loaded.noGod.blacklist.contains("survivor"));
            assertFalse(loaded.damageTruncate.enabled);
        } finally {
            command("hags nogod remove survivor");
            command("hags damage on");
        }
        // Checked after finally, so the removal command is shown to save as well.
        assertFalse(HagsConfigManager.load().noGod.blacklist.contains("survivor"));
    }
}
