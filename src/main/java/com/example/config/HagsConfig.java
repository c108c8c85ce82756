/*
 * Holds every client setting as plain public fields that Gson turns into, and reads back from, the
 * JSON file handled by HagsConfigManager. The root object has one nested section per feature, and
 * the entry point hands each section to the module built for it. Field initializers and nested
 * constructors supply the defaults used when the file or a key is absent. RefillMode is shared by
 * the two refill sections.
 */
package com.example.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson uses field names as JSON keys, so renaming a field here makes existing files lose that
 * value and fall back to its default on the next load.
 */
public class HagsConfig {
    /**
     * Written into the file with the rest; HagsConfigManager.load does not read it.
     */
    public int configVersion = 1;

    /**
     * LinkedHashMap keeps entries in the order they were added, which is also the order Gson
     * writes them.
     */
    public Map<String, String> shortcuts = new LinkedHashMap<>();

    public NoGodConfig noGod = new NoGodConfig();
    public ProverbsConfig proverbs = new ProverbsConfig();
    public WitherStuckConfig witherStuck = new WitherStuckConfig();
    public PadTimerConfig padTimer = new PadTimerConfig();
    public BossHitboxConfig bossHitbox = new BossHitboxConfig();
    public DamageTruncateConfig damageTruncate = new DamageTruncateConfig();
    public InventoryChatConfig inventoryChat = new InventoryChatConfig();

    public ArachneRespawnConfig arachneRespawn = new ArachneRespawnConfig();
    public DiscordSecurityHiderConfig discordSecurityHider = new DiscordSecurityHiderConfig();
    public KickAnnouncerConfig kickAnnouncer = new KickAnnouncerConfig();
    public ResetPuzzleConfig resetPuzzle = new ResetPuzzleConfig();
    public RNGMeterAnnouncerConfig rngMeterAnnouncer = new RNGMeterAnnouncerConfig();
    public QuickMathsSolverConfig quickMathsSolver = new QuickMathsSolverConfig();
    public PublicSpeakingDemonConfig publicSpeakingDemon = new PublicSpeakingDemonConfig();
    public BalRespawnSoundConfig balRespawnSound = new BalRespawnSoundConfig();
    public BactePhaseAnnouncerConfig bactePhaseAnnouncer = new BactePhaseAnnouncerConfig();
    public SkipFrontPerspectiveConfig skipFrontPerspective = new SkipFrontPerspectiveConfig();
    public TickTimerConfig tickTimer = new TickTimerConfig();
    public RagAxeNotifierConfig ragAxeNotifier = new RagAxeNotifierConfig();
    public RefillConfig refill = new RefillConfig();
    public AutoRefillPearlsConfig autoRefillPearls = new AutoRefillPearlsConfig();
    public DungeonRefillConfig dungeonRefill = new DungeonRefillConfig();
    public KuudraAutoRefillConfig kuudraAutoRefill = new KuudraAutoRefillConfig();
    public PetHighlightConfig petHighlight = new PetHighlightConfig();
    public ExperimentationTableSolverConfig experimentationTableSolver = new ExperimentationTableSolverConfig();
    public DungeonWaypointsConfig dungeonWaypoints = new DungeonWaypointsConfig();
    /**
     * No module in the client entry point is built from this section.
     */
    public CoffeeConfig coffee = new CoffeeConfig();


    public static class NoGodConfig {
        public boolean enabled = true;
        public List<String> blacklist = new ArrayList<>();
        /**
         * Each command template holds one %s slot in java.util.Formatter syntax.
         */
        public String partyChatCommand = "p chat %s";
        public String partyKickCommand = "p kick %s";
        public String partyInviteCommand = "p invite %s";
        public String publicMessage = "No God!";
        public String clientPrefix = "[HAGS] ";
        public double delayBeforeMessage = 0.67;
        public double delayAfterMessage = 0.67;
        public double delayBeforeReinvite = 6.7;
    }

    /**
     * Each value names which of the three refill items are on: DISABLED none, ALL all three, the
     * rest one or two joined by underscores. Gson stores a constant by its name, so an unknown
     * name in the file leaves the field null rather than DISABLED.
     */
    public enum RefillMode {
        DISABLED,
        ENDERPEARLS,
        SUPERBOOM,
        TRAPS,
        ENDERPEARLS_SUPERBOOM,
        ENDERPEARLS_TRAPS,
        SUPERBOOM_TRAPS,
        ALL
    }

    public static class ProverbsConfig {
        public boolean enabled = true;
        public Map<String, String> proverbs = new LinkedHashMap<>();

        /**
         * The constructor seeds two default entries; when the file has a proverbs map, Gson
         * replaces the whole map, so these seeds only survive while that key is absent.
         */
        public ProverbsConfig() {
            proverbs.put("Haadlit", "Headlight*");
            proverbs.put("dog", "The dog always returns to its vomit");
        }
    }

    public static class WitherStuckConfig {
        public boolean enabled = true;
        public String titleText = "\u26A0 WITHER STUCK! \u26A0";
        public String subtitleText = "";
        /**
         * Colours are packed as 0xRRGGBB, so 0xFFFFFF sets all three channels to 255.
         */
        public int titleRgb = 0x8B0000;
        public int subtitleRgb = 0xFFFFFF;
        public int fadeInTicks = 1;
        public int stayTicks = 20;
        public int fadeOutTicks = 1;
        public long cooldownMs = 5000L;
    }

    public static class PadTimerConfig {
        public boolean enabled = true;
        public String clientPrefix = "[HAGS] ";
        public boolean showAsTitle = false;
        public String msg25 = "Pad: 2.5";
        public String msg20 = "Pad: 2.0";
        public String msg15 = "Pad: 1.5";
        public String msg10 = "Pad: 1.0";
        public String msg05 = "Pad: 0.5";
        public String msgNow = "Pad: NOW!";
        public int subtitleRgb = 0xFF55FF;
        public int fadeInTicks = 0;
        public int stayTicks = 25;
        public int fadeOutTicks = 8;
    }

    public static class BossHitboxConfig {
        public boolean enabled = false;
        /**
         * Each channel is a separate int rather than packed like the title colours; the defaults
         * make the dragon colour magenta and the wither colour white, both with A at 255.
         */
        public int dragonR = 255;
        public int dragonG = 0;
        public int dragonB = 255;
        public int dragonA = 255;
        public int witherR = 255;
        public int witherG = 255;
        public int witherB = 255;
        public int witherA = 255;
    }

    public static class DamageTruncateConfig {
        public boolean enabled = true;
        public long minValue = 1000L;
        public boolean decimalForBillionsAndTrillions = true;
    }

    public static class InventoryChatConfig {
        public boolean enabled = true;
        public boolean useTKey = true;
        public String clientPrefix = "[HAGS] ";
    }

    public static class ArachneRespawnConfig {
        public boolean enabled = true;
    }

    public static class DiscordSecurityHiderConfig {
        public boolean enabled = true;
    }

    public static class KickAnnouncerConfig {
        public boolean enabled = true;
    }

    public static class ResetPuzzleConfig {
        public boolean enabled = true;
    }

    public static class RNGMeterAnnouncerConfig {
        public boolean enabled = true;
    }

    public static class QuickMathsSolverConfig {
        public boolean enabled = true;
    }

    public static class PublicSpeakingDemonConfig {
        public boolean enabled = true;
    }

    public static class BalRespawnSoundConfig {
        public boolean enabled = true;
    }

    public static class BactePhaseAnnouncerConfig {
        public boolean enabled = true;
    }

    public static class SkipFrontPerspectiveConfig {
        public boolean enabled = false;
    }

    public static class TickTimerConfig {
        public boolean enabled = false;
    }

    public static class RagAxeNotifierConfig {
        public boolean enabled = true;
    }

    public static class RefillConfig {
        /**
         * Both refill sections start DISABLED, unlike the boolean sections, most of which default
         * to enabled.
         */
        public RefillMode mode = RefillMode.DISABLED;
    }

    public static class AutoRefillPearlsConfig {
        public boolean enabled = true;
    }

    public static class DungeonRefillConfig {
        public RefillMode mode = RefillMode.DISABLED;
    }

    public static class KuudraAutoRefillConfig {
        public boolean enabled = true;
    }

    public static class PetHighlightConfig {
        public boolean enabled = true;
    }

    public static class ExperimentationTableSolverConfig {
        public boolean enabled = true;
    }

    public static class DungeonWaypointsConfig {
        public boolean enabled = true;
        public int nextWaypointColorR = 255;
        public int nextWaypointColorG = 0;
        public int nextWaypointColorB = 0;
        /**
         * Opacity is a single int beside the R, G and B fields, which default to pure red (255, 0,
         * 0).
         */
        public int opacity = 200;
        public boolean filled = false;
        public boolean throughWall = false;
        public boolean dungeonOnlyFilter = false;
    }

    public static class CoffeeConfig {
        public boolean enabled = true;
        public boolean debug = false;
    }
}
