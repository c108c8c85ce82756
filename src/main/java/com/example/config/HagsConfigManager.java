/*
 * Reads and writes hags.json in Fabric's config folder with Gson. load turns an absent file into a
 * saved default one, patches null parts of an existing file and falls back to in-memory defaults
 * on any error. save writes a temporary file first, then moves it over the real one.
 */
package com.example.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.fabricmc.loader.api.FabricLoader;

public final class HagsConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class loads, so the config folder is fixed for the life of the game.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("hags.json");

    private HagsConfigManager() {}

    public static HagsConfig load() {
        try {
            if (!Files.exists(CONFIG_PATH)) {
                HagsConfig fresh = new HagsConfig();
                save(fresh);
                return fresh;
            } else {
                String json = Files.readString(CONFIG_PATH);
                HagsConfig cfg = GSON.fromJson(json, HagsConfig.class);
                // fromJson returns null for an empty file; only the shortcuts map and the first
                // seven sections, with the two collections inside them, are patched here.
                if (cfg == null) cfg = new HagsConfig();
                if (cfg.shortcuts == null) cfg.shortcuts = new LinkedHashMap<String, String>();
                if (cfg.noGod == null) cfg.noGod = new HagsConfig.NoGodConfig();
                if (cfg.noGod.blacklist == null) cfg.noGod.blacklist = new ArrayList<String>();
                if (cfg.proverbs == null) cfg.proverbs = new HagsConfig.ProverbsConfig();
                if (cfg.proverbs.proverbs == null) cfg.proverbs.proverbs = new LinkedHashMap<String, String>();
                if (cfg.witherStuck == null) cfg.witherStuck = new HagsConfig.WitherStuckConfig();
                if (cfg.padTimer == null) cfg.padTimer = new HagsConfig.PadTimerConfig();
                if (cfg.bossHitbox == null) cfg.bossHitbox = new HagsConfig.BossHitboxConfig();
                if (cfg.damageTruncate == null) cfg.damageTruncate = new HagsConfig.DamageTruncateConfig();
                if (cfg.inventoryChat == null) cfg.inventoryChat = new HagsConfig.InventoryChatConfig();
                return cfg;
            }
        } catch (Exception e) {
            // Any read or parse error yields defaults without saving, so the unreadable file stays
            // on disk and the next load meets it again.
            return new HagsConfig();
        }
    }

    public static void save(HagsConfig cfg) {
        try {
            Path tmp = CONFIG_PATH.resolveSibling("hags.json.tmp");
            Files.writeString(tmp, GSON.toJson(cfg));
            // If the write or move fails, hags.json keeps its previous contents.
            Files.move(tmp, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception e) {
            // write failures are ignored
        }
    }
}
