/*
 * Builds the mod's settings screen with the YetAnotherConfigLib (YACL) library and writes the
 * user's edits back into a HagsConfig object. Toggles, sliders, refill modes and some colour
 * pickers read and write config fields directly through their bindings. The word blacklist, the
 * trigger-to-response map and the two title displays work through static buffer fields instead.
 * create first loads those buffers from the config, then builds option groups bound to them, and
 * the save callback turns each buffer back into config values before passing the config to
 * HagsConfigManager.save. The buffers and keep maps are static, so they outlive one screen and
 * carry into the next call to create.
 */
package com.example.config;

import com.example.api.HagsClickable;
import com.example.api.HagsClickablesApi;
import com.example.modules.DungeonWaypointsModule;
import com.example.modules.coffee.CoffeeLauncher;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.ColorControllerBuilder;
import dev.isxander.yacl3.api.controller.CyclingListControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Has only static members, and all edit state lives in the static fields below, so every screen
 * built by create shares one set of buffers and two screens open at once would edit the same
 * values.
 */
public final class HagsConfigScreen {

    /**
     * The private constructor blocks instances; callers go through the static create method.
     */
    private HagsConfigScreen() {}

    // -------------------- No God UI state --------------------

    private static String addNoGodWord = "";
    /**
     * Keyed by normalized word, and a missing key counts as keep. Every word in the config when the
     * screen opens starts checked again, so a word unchecked earlier and added back by command is
     * kept.
     */
    private static final Map<String, Boolean> noGodKeepMap = new LinkedHashMap<>();

    // -------------------- Proverbs UI state --------------------

    private static String newProverbTrigger = "";
    /**
     * Pairs with newProverbTrigger: applyProverbEdits adds an entry only when both are non-empty
     * after trimming, and then clears both whether or not an entry was added.
     */
    private static String newProverbMessage = "";
    /**
     * Keyed by normalized trigger, with the same rules as noGodKeepMap. Absent means keep, and every
     * trigger in the config when the screen opens starts checked.
     */
    private static final Map<String, Boolean> proverbKeepMap = new LinkedHashMap<>();

    // -------------------- Wither Stuck UI buffers --------------------
    // NOTE:
    // Values are buffered as strings here.
    // On save, we parse/clamp and write to HagsConfig.

    private static String wsTitleText = "";
    /**
     * Empty means not yet loaded: initWitherStuckFields copies the config text in only while this
     * is empty, so a subtitle saved as blank is reloaded as blank.
     */
    private static String wsSubtitleText = "";

    // IMPORTANT: Java "Color" here is selected in the color picker, NOT persisted by itself.
    // Conversion happens in applyWitherStuckEdits().
    private static Color wsTitleColor = null;     // buffered selection; converted on save
    /**
     * Set from cfg.witherStuck.subtitleRgb by initWitherStuckFields before the groups are built,
     * so colorOpt reads a non-null value here.
     */
    private static Color wsSubtitleColor = null;  // buffered selection; converted on save

    /**
     * Tick counts are kept as text so the string field can hold anything the user types;
     * applyWitherStuckEdits parses them and falls back to the current config value when parsing
     * fails.
     */
    private static String wsFadeIn = "";
    private static String wsStay = "";
    private static String wsFadeOut = "";
    private static String wsCooldownMs = "";

    // -------------------- Pad Timer UI buffers --------------------
    private static String ptMsg25 = "";
    /**
     * Like ptMsg25, each of these buffers belongs to one countdown step and is copied unchanged
     * into the padTimer message field with the same suffix on save.
     */
    private static String ptMsg20 = "";
    private static String ptMsg15 = "";
    private static String ptMsg10 = "";
    private static String ptMsg05 = "";
    private static String ptMsgNow = "";

    /**
     * Unlike the other colour buffers, this one is reloaded from the config on every create, and
     * its option setter also writes the config components, so it and cfg.dungeonWaypoints hold the
     * same colour.
     */
    private static Color dungeonWaypointsNextColor = null;

    // IMPORTANT: Java "Color" here is selected in the color picker, NOT persisted by itself.
    // Conversion happens in applyPadTimerEdits().
    private static Color ptSubtitleColor = null; // buffered selection; converted on save

    /**
     * The pad timer tick buffers go through the same parse, floor-at-zero and reformat cycle as
     * the Wither Stuck ones, in applyPadTimerEdits.
     */
    private static String ptFadeIn = "";
    private static String ptStay = "";
    private static String ptFadeOut = "";

    /**
     * The init calls must come before the builders, because the groups read the buffers and keep
     * maps while they are being built; for example, colorOpt takes its reset default from the
     * buffer's value at that moment.
     */
    public static Screen create(Screen parent, HagsConfig cfg) {
        // Marks each blacklist word present now as kept, so every tick box built below starts
        // checked.
        initNoGodKeepMap(cfg);
        initProverbKeepMap(cfg);
        // The Wither Stuck and pad timer inits fill only buffers that are still empty or null, so
        // values left from an earlier save are reused rather than reread from the config.
        initWitherStuckFields(cfg);
        initPadTimerFields(cfg);
        // Rereads the waypoint colour from the config each time; each stored component must be in
        // 0 to 255, or the java.awt.Color constructor throws while the screen is being built.
        initDungeonWaypointsFields(cfg);

        // ---------------------------
        // No God category UI
        // ---------------------------

        OptionGroup.Builder noGodGroup = OptionGroup.createBuilder()
                .name(Component.literal("Blacklist (uncheck to remove)"))
                .description(OptionDescription.of(Component.literal("Made by DevOne & DevTwo\n© HAGS 2026")))
                .option(strOpt(
                        "Add word",
                        "Type a word/phrase and click Done to add",
                        "",
                        () -> addNoGodWord,
                        v -> addNoGodWord = v
                ));

        // One tick box per stored word. The box does not edit the list itself: it only flips that
        // word's flag in noGodKeepMap, and applyNoGodEdits drops the words whose flag is false
        // when saving.
        for (String w : cfg.noGod.blacklist) {
            // Words are shown and keyed in normalized form, so " Foo " and "foo" both become the
            // key "foo" and their boxes share one flag.
            String norm = normalize(w);
            // Null or blank entries get no box, and applyNoGodEdits drops them from the list on
            // save.
            if (norm.isEmpty()) continue;

            // A default of true means YACL's reset puts the box back to keep.
            noGodGroup.option(Option.<Boolean>createBuilder()
                    .name(Component.literal(norm))
                    .description(OptionDescription.of(Component.literal("Uncheck to remove")))
                    .binding(
                            true,
                            () -> noGodKeepMap.getOrDefault(norm, true),
                            v -> noGodKeepMap.put(norm, v)
                    )
                    .controller(TickBoxControllerBuilder::create)
                    .build()
            );
        }

        // ---------------------------
        // Proverbs category UI
        // ---------------------------

        OptionGroup.Builder proverbsGroup = OptionGroup.createBuilder()
                .name(Component.literal("Proverbs (uncheck to remove)"))
                .description(OptionDescription.of(Component.literal(
                        "Sends a message after detecting a trigger phrase\n" +
                                "Made by DevOne & DevTwo\n" +
                                "© HAGS 2026"
                )))
                .option(strOpt(
                        "Trigger phrase",
                        "Text that must appear in party chat",
                        "",
                        () -> newProverbTrigger,
                        v -> newProverbTrigger = v
                ))
                .option(strOpt(
                        "Proverb response",
                        "Message sent to party chat when triggered",
                        "",
                        () -> newProverbMessage,
                        v -> newProverbMessage = v
                ));

        // Uses the same keep-flag scheme as the blacklist, keyed by normalized trigger, so
        // unchecking a box marks the whole trigger and response pair for removal on save.
        for (Map.Entry<String, String> e : cfg.proverbs.proverbs.entrySet()) {
            String trigger = normalize(e.getKey());
            if (trigger.isEmpty()) continue;

            // A null response is only shown as empty text; the stored value is not changed here.
            String response = e.getValue() == null ? "" : e.getValue();

            // The label is for display only, in the form trigger → response; the flag is the only
            // thing the box writes.
            proverbsGroup.option(Option.<Boolean>createBuilder()
                    .name(Component.literal(trigger + " → " + response))
                    .description(OptionDescription.of(Component.literal("Uncheck to remove")))
                    .binding(
                            true,
                            () -> proverbKeepMap.getOrDefault(trigger, true),
                            v -> proverbKeepMap.put(trigger, v)
                    )
                    .controller(TickBoxControllerBuilder::create)
                    .build()
            );
        }

        // ---------------------------
        // Wither Stuck category UI (message + colors)
        // ---------------------------

        OptionGroup.Builder witherStuckGroup = OptionGroup.createBuilder()
                .name(Component.literal("Wither Stuck"))
                .description(OptionDescription.of(Component.literal(
                        "Shows a message on screen when Maxor and Storm are damageable (stuck).\n" +
                                "Made by DevOne & DevTwo\n" +
                                "© HAGS 2026")))
                // Title
                .option(strOpt(
                        "Title text",
                        "Supports &-formatting codes - if you use these, the color selector is ignored",
                        "",
                        () -> wsTitleText,
                        v -> wsTitleText = v
                ))
                .option(colorOpt(
                        "Title color",
                        "Use if title text has no §/& formatting codes",
                        () -> wsTitleColor,
                        c -> wsTitleColor = c
                ))
                // Subtitle
                .option(strOpt(
                        "Subtitle text (optional)",
                        "Supports &-formatting codes - if you use these, the color selector is ignored",
                        "",
                        () -> wsSubtitleText,
                        v -> wsSubtitleText = v
                ))
                .option(colorOpt(
                        "Subtitle color (optional)",
                        "Use if title text has no §/& formatting codes",
                        () -> wsSubtitleColor,
                        c -> wsSubtitleColor = c
                ))
                // Timings (text buffers)
                .option(strOpt(
                        "Fade in (ticks)",
                        "Change if you know what you're doing - how many ticks to fade in (recommended: 3)",
                        "3",
                        () -> wsFadeIn,
                        v -> wsFadeIn = v
                ))
                .option(strOpt(
                        "Stay (ticks)",
                        "Change if you know what you're doing - how many ticks to persist on-screen (recommended: 20)",
                        "20",
                        () -> wsStay,
                        v -> wsStay = v
                ))
                .option(strOpt(
                        "Fade out (ticks)",
                        "Change if you know what you're doing - how many ticks to fade out (recommended: 3)",
                        "3",
                        () -> wsFadeOut,
                        v -> wsFadeOut = v
                ));

        // ---------------------------
        // Pad Timer category UI
        // ---------------------------

        OptionGroup.Builder padTimerGroup = OptionGroup.createBuilder()
                .name(Component.literal("Pad Timer"))
                .description(OptionDescription.of(Component.literal(
                        "Shows a timer on-screen for when to stand on purple pad in M7 PY.\n" +
                                "Made by DevOne & DevTwo\n" +
                                "© HAGS 2026")))
                .option(Option.<Boolean>createBuilder()
                        .name(Component.literal("Display as title (not subtitle)"))
                        .description(OptionDescription.of(Component.literal("If enabled, Pad Timer text shows as a title (larger) instead of a subtitle (smaller)")))
                        .binding(false, () -> cfg.padTimer.showAsTitle, v -> cfg.padTimer.showAsTitle = v)
                        .controller(TickBoxControllerBuilder::create)
                        .build())
                .option(strOpt(
                        "Pad in 2.5s message",
                        "Supports &-formatting codes - if you use these, the color selector is ignored",
                        "",
                        () -> ptMsg25,
                        v -> ptMsg25 = v
                ))
                .option(strOpt(
                        "Pad in 2.0s message",
                        "Supports &-formatting codes - if you use these, the color selector is ignored",
                        "",
                        () -> ptMsg20,
                        v -> ptMsg20 = v
                ))
                .option(strOpt(
                        "Pad in 1.5s message",
                        "Supports &-formatting codes - if you use these, the color selector is ignored",
                        "",
                        () -> ptMsg15,
                        v -> ptMsg15 = v
                ))
                .option(strOpt(
                        "Pad in 1.0s message",
                        "Supports &-formatting codes - if you use these, the color selector is ignored",
                        "",
                        () -> ptMsg10,
                        v -> ptMsg10 = v
                ))
                .option(strOpt(
                        "Pad in 0.5s message",
                        "Supports &-formatting codes - if you use these, the color selector is ignored",
                        "",
                        () -> ptMsg05,
                        v -> ptMsg05 = v
                ))
                .option(strOpt(
                        "Pad NOW message",
                        "Supports &-formatting codes - if you use these, the color selector is ignored",
                        "",
                        () -> ptMsgNow,
                        v -> ptMsgNow = v
                ))
                .option(colorOpt(
                        "Text Color",
                        "Use if messages have no §/& formatting codes",
                        () -> ptSubtitleColor,
                        c -> ptSubtitleColor = c
                ))
                .option(strOpt(
                        "Fade in (ticks)",
                        "Change if you know what you're doing - how many ticks to fade in (recommended: 0)",
                        "0",
                        () -> ptFadeIn,
                        v -> ptFadeIn = v
                ))
                .option(strOpt(
                        "Stay (ticks)",
                        "Change if you know what you're doing - how many ticks to persist on-screen (recommended: 25)",
                        "25",
                        () -> ptStay,
                        v -> ptStay = v
                ))
                .option(strOpt(
                        "Fade out (ticks)",
                        "Change if you know what you're doing - how many ticks to fade out (recommended: 8)",
                        "8",
                        () -> ptFadeOut,
                        v -> ptFadeOut = v
                ));

        // Apart from the colour, every option here binds straight to cfg.dungeonWaypoints, so its
        // setter changes the live config object when YACL applies it, before the save callback
        // writes the file.
        OptionGroup.Builder dungeonWaypointsGroup = OptionGroup.createBuilder()
                .name(Component.literal("Dungeon Waypoints"))
                .description(OptionDescription.of(Component.literal(
                        "Renders waypoint boxes at saved positions.\n" +
                                "Add: /hags waypoints <x> <y> <z>\n" +
                                "Remove: /hags waypoints remove <x> <y> <z>\n" +
                                "List: /hags waypoints list\n" +
                                "Made by DevOne & DevTwo\n" +
                                "© HAGS 2026")))
                .option(Option.<Color>createBuilder()
                        .name(Component.literal("Waypoint Color"))
                        .description(OptionDescription.of(Component.literal("RGB color applied to all waypoints.")))
                        .binding(
                                dungeonWaypointsNextColor == null ? Color.RED : dungeonWaypointsNextColor,
                                () -> dungeonWaypointsNextColor == null ? Color.RED : dungeonWaypointsNextColor,
                                c -> {
                                    // Writing the three components here as well as the buffer puts
                                    // the new colour into the config as soon as YACL applies the
                                    // option; applyDungeonWaypointsEdits later writes the same
                                    // values again. Alpha from the picker is not stored.
                                    dungeonWaypointsNextColor = c;
                                    cfg.dungeonWaypoints.nextWaypointColorR = c.getRed();
                                    cfg.dungeonWaypoints.nextWaypointColorG = c.getGreen();
                                    cfg.dungeonWaypoints.nextWaypointColorB = c.getBlue();
                                }
                        )
                        .controller(ColorControllerBuilder::create)
                        .build())
                .option(intSliderOpt(
                        "Opacity",
                        "Global opacity for all waypoints (0 = invisible, 255 = fully opaque).",
                        0,
                        255,
                        1,
                        200,
                        () -> cfg.dungeonWaypoints.opacity,
                        v -> cfg.dungeonWaypoints.opacity = v))
                .option(boolOpt(
                        "Fill Boxes",
                        "Render waypoints as solid filled boxes.",
                        () -> cfg.dungeonWaypoints.filled,
                        v -> cfg.dungeonWaypoints.filled = v))
                .option(boolOpt(
                        "Render Through Walls",
                        "Render waypoints through solid blocks.",
                        () -> cfg.dungeonWaypoints.throughWall,
                        v -> cfg.dungeonWaypoints.throughWall = v))
                .option(boolOpt(
                        "Dungeon Only",
                        "Only render waypoints in dungeons.",
                        () -> cfg.dungeonWaypoints.dungeonOnlyFilter,
                        v -> cfg.dungeonWaypoints.dungeonOnlyFilter = v))
                .option(ButtonOption.createBuilder()
                        .name(Component.literal("Clear All Waypoints"))
                        .description(OptionDescription.of(Component.literal(
                                "Removes all saved waypoints immediately.\n" +
                                        "You can also use: /hags waypoints clear")))
                        .action((screen, button) -> DungeonWaypointsModule.clearAll())
                        .build());

        // The bindings rebuild a Color from the four stored components on every read; each must
        // lie in 0 to 255, or the Color constructor throws IllegalArgumentException.
        OptionGroup.Builder bossHitboxGroup = OptionGroup.createBuilder()
                .name(Component.literal("Boss Hitbox"))
                .description(OptionDescription.of(Component.literal(
                        "Made by DevOne & DevTwo\n" +
                                "© HAGS 2026")))
                .option(Option.<Color>createBuilder()
                        .name(Component.literal("Dragon color"))
                        .description(OptionDescription.of(Component.literal("Pick dragon hitbox color")))
                        .binding(
                                new Color(cfg.bossHitbox.dragonR, cfg.bossHitbox.dragonG, cfg.bossHitbox.dragonB, cfg.bossHitbox.dragonA),
                                () -> new Color(cfg.bossHitbox.dragonR, cfg.bossHitbox.dragonG, cfg.bossHitbox.dragonB, cfg.bossHitbox.dragonA),
                                c -> {
                                    // All four components of the picked colour, alpha included,
                                    // are written back, unlike the waypoint and title colours,
                                    // which keep RGB only.
                                    cfg.bossHitbox.dragonR = c.getRed();
                                    cfg.bossHitbox.dragonG = c.getGreen();
                                    cfg.bossHitbox.dragonB = c.getBlue();
                                    cfg.bossHitbox.dragonA = c.getAlpha();
                                }
                        )
                        .controller(ColorControllerBuilder::create)
                        .build())
                .option(Option.<Color>createBuilder()
                        .name(Component.literal("Wither color"))
                        .description(OptionDescription.of(Component.literal("Pick wither hitbox color")))
                        .binding(
                                new Color(cfg.bossHitbox.witherR, cfg.bossHitbox.witherG, cfg.bossHitbox.witherB, cfg.bossHitbox.witherA),
                                () -> new Color(cfg.bossHitbox.witherR, cfg.bossHitbox.witherG, cfg.bossHitbox.witherB, cfg.bossHitbox.witherA),
                                c -> {
                                    // Same four-component write as the dragon colour, into the
                                    // wither fields.
                                    cfg.bossHitbox.witherR = c.getRed();
                                    cfg.bossHitbox.witherG = c.getGreen();
                                    cfg.bossHitbox.witherB = c.getBlue();
                                    cfg.bossHitbox.witherA = c.getAlpha();
                                }
                        )
                        .controller(ColorControllerBuilder::create)
                        .build());

        // Holds one fixed coffee button, followed by one button for each registered clickable.
        OptionGroup.Builder clickablesGroup = OptionGroup.createBuilder()
                .name(Component.literal("Harri Addons"))
                .description(OptionDescription.of(Component.literal(
                        "Made by DevOne & DevTwo\n" +
                                "Mod extensions: collect them all!\n" +
                                "© HAGS 2026")))
                .option(ButtonOption.createBuilder()
                        .name(Component.literal("Launch HarriAddons: Grind & Steep"))
                        .description(OptionDescription.of(Component.literal(
                                "Launches the HarriAddons: Grind & Steep application.\n" +
                                        "Powered by DevTwo's new and improved Eigenbrew 1.0 algorithm!\n" +
                                        "Not available on all operating systems.\n" +
                                        "(Default HarriAddon)\n" +
                                        "© HAGS 2026")))
                        .action((screen, button) -> {
                            // The button does nothing unless the coffee section exists and its
                            // enabled flag is set; the check runs at click time, so it reads the
                            // config value at that moment.
                            if (cfg.coffee != null && cfg.coffee.enabled) {
                                CoffeeLauncher.openGrindAndSteep();
                            }
                        })
                        .build());

        // Clickables are read once when the screen is built, so one registered later appears only
        // the next time create runs.
        for (HagsClickable clickable : HagsClickablesApi.getClickables()) {
            // Each button captures its own clickable and calls run on click; the name and
            // description come straight from the clickable.
            clickablesGroup.option(ButtonOption.createBuilder()
                    .name(Component.literal(clickable.name()))
                    .description(OptionDescription.of(Component.literal(clickable.description())))
                    .action((screen, button) -> clickable.run())
                    .build());
        }

        // Both mode selectors and both switches bind directly to their config sections; nothing
        // here goes through a buffer.
        OptionGroup.Builder refillGroup = OptionGroup.createBuilder()
                .name(Component.literal("Refill"))
                .description(OptionDescription.of(Component.literal(
                        "Made by DevOne & DevTwo\n" +
                                "© HAGS 2026")))
                .option(Option.<HagsConfig.RefillMode>createBuilder()
                        .name(Component.literal("/refill Mode"))
                        .description(OptionDescription.of(Component.literal(
                                "Runs /gfs to top up selected items when /refill is used.\n" +
                                        "Disabled = off. Multi-item modes delay each command by 2 seconds.")))
                        .binding(
                                HagsConfig.RefillMode.DISABLED,
                                () -> cfg.refill.mode,
                                v -> cfg.refill.mode = v
                        )
                        .controller(opt -> CyclingListControllerBuilder.create(opt)
                                .values(HagsConfig.RefillMode.values())
                                .formatValue(value -> Component.literal(switch (value) {
                                    // The switch expression must cover every RefillMode constant,
                                    // so adding a constant to the enum stops this from compiling
                                    // until a label is added here and in the matching switch
                                    // further down.
                                    case DISABLED -> "Disabled";
                                    case ENDERPEARLS -> "Ender Pearls";
                                    case SUPERBOOM -> "Superboom TNT";
                                    case TRAPS -> "Traps";
                                    case ENDERPEARLS_SUPERBOOM -> "Ender Pearls + Superboom";
                                    case ENDERPEARLS_TRAPS -> "Ender Pearls + Traps";
                                    case SUPERBOOM_TRAPS -> "Superboom + Traps";
                                    case ALL -> "All";
                                })))
                        .build())
                .option(boolOpt(
                        "Auto Refill pearls when at 1",
                        "Automatically runs /gfs ender_pearl to top up to 16 when you drop below 4 pearls.",
                        () -> cfg.autoRefillPearls.enabled,
                        v -> cfg.autoRefillPearls.enabled = v))
                .option(Option.<HagsConfig.RefillMode>createBuilder()
                        .name(Component.literal("Dungeon Autorefill mode"))
                        .description(OptionDescription.of(Component.literal(
                                "Automatically runs /gfs to top up selected items after a dungeon ends.\n" +
                                        "Disabled = off. Multi-item modes delay each command by 2 seconds.")))
                        .binding(
                                HagsConfig.RefillMode.DISABLED,
                                () -> cfg.dungeonRefill.mode,
                                v -> cfg.dungeonRefill.mode = v
                        )
                        .controller(opt -> CyclingListControllerBuilder.create(opt)
                                .values(HagsConfig.RefillMode.values())
                                .formatValue(value -> Component.literal(switch (value) {
                                    // Same labels as the /refill selector; keep the two switches
                                    // in step when the enum changes.
                                    case DISABLED -> "Disabled";
                                    case ENDERPEARLS -> "Ender Pearls";
                                    case SUPERBOOM -> "Superboom TNT";
                                    case TRAPS -> "Traps";
                                    case ENDERPEARLS_SUPERBOOM -> "Ender Pearls + Superboom";
                                    case ENDERPEARLS_TRAPS -> "Ender Pearls + Traps";
                                    case SUPERBOOM_TRAPS -> "Superboom + Traps";
                                    case ALL -> "All";
                                })))
                        .build())
                .option(boolOpt(
                        "Kuudra Auto Refill",
                        "Automatically runs /gfs ender_pearl to top up to 16 when Kuudra is defeated.",
                        () -> cfg.kuudraAutoRefill.enabled,
                        v -> cfg.kuudraAutoRefill.enabled = v));

        // ---------------------------
        // Root YACL screen
        // ---------------------------

        YetAnotherConfigLib yacl = YetAnotherConfigLib.createBuilder()
                .title(Component.literal("HAGS Config"))
                .save(() -> {
                    // The option setters fill the buffers and keep maps first. Each apply step
                    // then turns its buffers into config fields, and the file is written only
                    // after all five have run.
                    applyNoGodEdits(cfg);       // converts keep/add map -> cfg.noGod.blacklist
                    applyProverbEdits(cfg);     // converts keep/add map -> cfg.proverbs.proverbs
                    applyWitherStuckEdits(cfg); // writes buffered fields/colors -> cfg.witherStuck
                    applyPadTimerEdits(cfg);    // writes buffered fields/colors -> cfg.padTimer
                    // The waypoint colour setter has already written these fields; this pass
                    // writes the same values from the buffer.
                    applyDungeonWaypointsEdits(cfg); // writes buffered color -> cfg.dungeonWaypoints
                    // Saving last means the file holds both the values written directly by
                    // bindings and the ones converted from buffers.
                    HagsConfigManager.save(cfg);
                })
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("Toggles"))
                        .group(OptionGroup.createBuilder()
                                .name(Component.literal("Enable/Disable"))
                                .option(boolOpt(
                                        "No God!",
                                        "Autokicks players for messages containing blacklisted words from appearing in chat.",
                                        () -> cfg.noGod.enabled,
                                        v -> cfg.noGod.enabled = v))
                                .option(boolOpt(
                                        "Proverbs",
                                        "Sends a configured response to party chat when a trigger phrase is detected.",
                                        () -> cfg.proverbs.enabled,
                                        v -> cfg.proverbs.enabled = v))
                                .option(boolOpt(
                                        "Wither Stuck",
                                        "Shows an on-screen title when Maxor and Storm are damageable (stuck).",
                                        () -> cfg.witherStuck.enabled,
                                        v -> cfg.witherStuck.enabled = v))
                                .option(boolOpt(
                                        "Pad Timer",
                                        "Displays a countdown on-screen for when to stand on the purple pad for PY.",
                                        () -> cfg.padTimer.enabled,
                                        v -> cfg.padTimer.enabled = v))
                                .option(boolOpt(
                                        "Boss Hitbox",
                                        "Renders colored hitbox outlines on dungeon bosses (dragon and wither).",
                                        () -> cfg.bossHitbox.enabled,
                                        v -> cfg.bossHitbox.enabled = v))
                                .option(boolOpt(
                                        "Dungeon Waypoints",
                                        "Places and renders persistent waypoint cubes in the world for dungeon navigation.",
                                        () -> cfg.dungeonWaypoints.enabled,
                                        v -> cfg.dungeonWaypoints.enabled = v))
                                .option(boolOpt(
                                        "Damage Truncate",
                                        "Shortens large damage numbers (e.g. 1,234,567 → 1.2M)",
                                        () -> cfg.damageTruncate.enabled,
                                        v -> cfg.damageTruncate.enabled = v))
                                .option(boolOpt(
                                        "Inventory Chat Overlay",
                                        "Lets you read and send party chat while in a GUI.",
                                        () -> cfg.inventoryChat.enabled,
                                        v -> cfg.inventoryChat.enabled = v))
                                .option(boolOpt(
                                        "Grind & Steep",
                                        "Enables the HarriAddons: Grind & Steep coffee selector!",
                                        () -> cfg.coffee.enabled,
                                        v -> cfg.coffee.enabled = v))
                                .option(boolOpt(
                                        "Arachne Respawn",
                                        "Announces in party chat when Arachne is about to respawn and warps to Arachne.",
                                        () -> cfg.arachneRespawn.enabled,
                                        v -> cfg.arachneRespawn.enabled = v))
                                .option(boolOpt(
                                        "Discord Security Hider",
                                        "Hides Discord security alerts from appearing in chat.",
                                        () -> cfg.discordSecurityHider.enabled,
                                        v -> cfg.discordSecurityHider.enabled = v))
                                .option(boolOpt(
                                        "Kick Announcer",
                                        "Notifies the party when a player gets kicked from the dungeon.",
                                        () -> cfg.kickAnnouncer.enabled,
                                        v -> cfg.kickAnnouncer.enabled = v))
                                .option(boolOpt(
                                        "Reset Puzzle",
                                        "Automatically gets drafts when you fail a puzzle.",
                                        () -> cfg.resetPuzzle.enabled,
                                        v -> cfg.resetPuzzle.enabled = v))
                                .option(boolOpt(
                                        "RNG Meter Announcer",
                                        "Automatically announces your RNG drops to party chat.",
                                        () -> cfg.rngMeterAnnouncer.enabled,
                                        v -> cfg.rngMeterAnnouncer.enabled = v))
                                .option(boolOpt(
                                        "Quick Maths Solver",
                                        "Automatically solves Quick Maths in skyblock and pit.",
                                        () -> cfg.quickMathsSolver.enabled,
                                        v -> cfg.quickMathsSolver.enabled = v))
                                .option(boolOpt(
                                        "Public Speaking Demon",
                                        "Sends something so the Public Speaking demon shuts up.",
                                        () -> cfg.publicSpeakingDemon.enabled,
                                        v -> cfg.publicSpeakingDemon.enabled = v))
                                .option(boolOpt(
                                        "Bal Respawn Sound",
                                        "Plays a sound effect when Bal respawns.",
                                        () -> cfg.balRespawnSound.enabled,
                                        v -> cfg.balRespawnSound.enabled = v))
                                .option(boolOpt(
                                        "Bacte Phase Announcer",
                                        "Announces phase changes during the Bacte boss fight to the lobby.",
                                        () -> cfg.bactePhaseAnnouncer.enabled,
                                        v -> cfg.bactePhaseAnnouncer.enabled = v))
                                .option(boolOpt(
                                        "Skip Front Perspective",
                                        "Removes front-facing perspective from f5.",
                                        () -> cfg.skipFrontPerspective.enabled,
                                        v -> cfg.skipFrontPerspective.enabled = v))
                                .option(boolOpt(
                                        "Tick Timer",
                                        "Displays a countdown on-screen showing ticks until the next server tick cycle.",
                                        () -> cfg.tickTimer.enabled,
                                        v -> cfg.tickTimer.enabled = v))
                                .option(boolOpt(
                                        "Rag Axe Notifier",
                                        "Shows a title on screen when to rag in P5.",
                                        () -> cfg.ragAxeNotifier.enabled,
                                        v -> cfg.ragAxeNotifier.enabled = v))
                                .option(boolOpt(
                                        "Pet Highlight",
                                        "Highlights your currently equipped pet with a gold overlay in the Pets menu.",
                                        () -> cfg.petHighlight.enabled,
                                        v -> cfg.petHighlight.enabled = v))
                                .option(boolOpt(
                                        "Experimentation Table Solver",
                                        "Highlights slots in the Superpairs, Chronomatron, and Ultrasequencer puzzles to guide you through each one.",
                                        () -> cfg.experimentationTableSolver.enabled,
                                        v -> cfg.experimentationTableSolver.enabled = v))
                                .build())
                        .group(refillGroup.build())
                        .build())
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("Dungeons"))
                        .group(witherStuckGroup.build())
                        .group(padTimerGroup.build())
                        .group(dungeonWaypointsGroup.build())
                        .group(bossHitboxGroup.build())
                        .build())
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("Chat"))
                        .group(proverbsGroup.build())
                        .build())
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("No God!"))
                        .group(noGodGroup.build())
                        .build())
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("Harri Addons"))
                        .group(clickablesGroup.build())
                        .build())
                .build();

        // The generated screen returns to parent when closed.
        return yacl.generateScreen(parent);
    }

    // --------------------------
    // Helpers: YACL builders
    // --------------------------

    private static Option<Boolean> boolOpt(String name, String desc, Supplier<Boolean> g, Consumer<Boolean> s) {
        // Every toggle built here resets to true, whatever the field held when the screen opened;
        // g and s are the getter and setter YACL calls to read and apply the value.
        return Option.<Boolean>createBuilder()
                .name(Component.literal(name))
                .description(OptionDescription.of(Component.literal(desc)))
                .binding(true, g, s)
                .controller(TickBoxControllerBuilder::create)
                .build();
    }

    private static Option<String> strOpt(
            String name,
            String desc,
            String def,
            Supplier<String> g,
            Consumer<String> s
    ) {
        // def is only the value YACL's reset restores; the text shown comes from g, so an empty
        // def resets a message field to empty.
        return Option.<String>createBuilder()
                .name(Component.literal(name))
                .description(OptionDescription.of(Component.literal(desc)))
                .binding(def, g, s)
                .controller(StringControllerBuilder::create)
                .build();
    }

    /**
     * Takes the reset default from the buffer's value at build time, so reset restores the colour
     * loaded from the config; white is used only when the buffer is null.
     */
    private static Option<Color> colorOpt(
            String name,
            String desc,
            Supplier<Color> current,
            Consumer<Color> s
    ) {
        // If the field is null, default picker to WHITE (and UI buffer remains null until changed).
        Color def = (current.get() == null) ? Color.WHITE : current.get();
        // The getter reads the buffer each time, or gives white while it is null, so a saved colour
        // is what the option then holds.
        return Option.<Color>createBuilder()
                .name(Component.literal(name))
                .description(OptionDescription.of(Component.literal(desc)))
                .binding(def, () -> (current.get() == null ? Color.WHITE : current.get()), s)
                .controller(ColorControllerBuilder::create)
                .build();
    }

    private static Option<Integer> intSliderOpt(
            String name,
            String desc,
            int min,
            int max,
            int step,
            int def,
            Supplier<Integer> g,
            Consumer<Integer> s
    ) {
        // The slider keeps values between min and max in steps of step; for example, the Opacity
        // slider runs 0 to 255 by 1 and resets to 200.
        return Option.<Integer>createBuilder()
                .name(Component.literal(name))
                .description(OptionDescription.of(Component.literal(desc)))
                .binding(def, g, s)
                .controller(opt -> IntegerSliderControllerBuilder.create(opt)
                        .range(min, max)
                        .step(step))
                .build();
    }

    // --------------------------
    // No God helpers
    // --------------------------

    private static String normalize(String s) {
        // Trims and lower-cases with Locale.ROOT, so the result does not depend on the system
        // language; null and blank both become the empty string, which callers treat as skip.
        // Example: "  NoGod " becomes "nogod".
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Every word present in the config starts checked, whatever flag an earlier opening left.
     */
    private static void initNoGodKeepMap(HagsConfig cfg) {
        // Only ever sets flags to true. A flag for a word no longer in the list stays in the map
        // unread, and if that word comes back, this loop resets it to true.
        for (String s : cfg.noGod.blacklist) {
            String n = normalize(s);
            if (!n.isEmpty()) noGodKeepMap.put(n, true);
        }
    }

    /**
     * Rebuilds the blacklist from scratch: normalize and dedupe the current words in order, append
     * the typed word, then keep every word whose flag is not false. Example: ["Foo", " foo",
     * "bar"] with bar unchecked and "Baz" typed becomes ["foo", "baz"].
     */
    private static void applyNoGodEdits(HagsConfig cfg) {
        // LinkedHashSet keeps first-seen order and drops repeats that differ only in case or
        // surrounding spaces.
        Set<String> ordered = new LinkedHashSet<>();
        for (String s : cfg.noGod.blacklist) {
            String n = normalize(s);
            if (!n.isEmpty()) ordered.add(n);
        }

        // Persist Add word on save
        String add = normalize(addNoGodWord);
        // The new word's flag is forced to true, so a word unchecked in this screen and then typed
        // again is kept.
        if (!add.isEmpty()) {
            ordered.add(add);
            noGodKeepMap.put(add, true);
        }

        // The list is cleared only after ordered is complete, because the loop above reads the old
        // contents.
        cfg.noGod.blacklist.clear();
        for (String w : ordered) {
            // A word with no flag, such as one added to the list while the screen was open, counts
            // as kept.
            if (noGodKeepMap.getOrDefault(w, true)) {
                cfg.noGod.blacklist.add(w);
            }
        }

        // Clearing the input means the next opening shows an empty field and a later save does not
        // add the same word again.
        addNoGodWord = "";
    }

    // --------------------------
    // Proverbs helpers
    // --------------------------

    private static void initProverbKeepMap(HagsConfig cfg) {
        // Same rule as initNoGodKeepMap: every trigger present in the config starts checked.
        for (String k : cfg.proverbs.proverbs.keySet()) {
            String n = normalize(k);
            if (!n.isEmpty()) {
                proverbKeepMap.put(n, true);
            }
        }
    }

    /**
     * Builds the new map in a fresh LinkedHashMap, so the old one can still be read during the
     * loop, and then copies the result into the config's map.
     */
    private static void applyProverbEdits(HagsConfig cfg) {
        Map<String, String> out = new LinkedHashMap<>();

        // Keep checked proverbs
        for (Map.Entry<String, String> e : cfg.proverbs.proverbs.entrySet()) {
            // Triggers are normalized on save, so two stored triggers that differ only in case
            // merge into one entry; the later one's response wins, but the entry keeps the first
            // one's position.
            String trigger = normalize(e.getKey());
            if (trigger.isEmpty()) continue;

            // A missing flag means keep, matching the tick box default.
            if (!proverbKeepMap.getOrDefault(trigger, true)) continue;
            // The stored response is copied as it is, null included; only a newly typed response
            // is trimmed.
            out.put(trigger, e.getValue());
        }

        // Persist new entry on save
        String t = normalize(newProverbTrigger);
        // The response is trimmed but keeps its case, unlike the trigger, which is also
        // lower-cased.
        String m = newProverbMessage == null ? "" : newProverbMessage.trim();

        // Both parts are needed: if either is blank, nothing is added, yet both inputs are still
        // cleared below.
        if (!t.isEmpty() && !m.isEmpty()) {
            // A new trigger equal to an existing one replaces that entry's response and keeps its
            // position.
            out.put(t, m);
            // Flagging the new trigger as kept means a trigger unchecked earlier and then added
            // again is not dropped on a later save.
            proverbKeepMap.put(t, true);
        }

        // Commit
        cfg.proverbs.proverbs.clear();
        // Clearing and refilling keeps the same map object, so code holding a reference to
        // cfg.proverbs.proverbs sees the new contents.
        cfg.proverbs.proverbs.putAll(out);

        newProverbTrigger = "";
        // Clearing both inputs stops a later save from adding the same pair again.
        newProverbMessage = "";
    }

    // --------------------------
    // Wither Stuck helpers
    // --------------------------

    private static void initWitherStuckFields(HagsConfig cfg) {
        // Load UI buffers from config (only while still empty)
        if (wsTitleText.isEmpty()) wsTitleText = (cfg.witherStuck.titleText == null ? "" : cfg.witherStuck.titleText);
        // A null config text is loaded as an empty string, so the buffer is never null.
        if (wsSubtitleText.isEmpty()) wsSubtitleText = (cfg.witherStuck.subtitleText == null ? "" : cfg.witherStuck.subtitleText);

        // new Color(int) reads the low 24 bits as RGB and gives an opaque colour. Example: a
        // stored 0xFF5555 gives red 255, green 85, blue 85.
        if (wsTitleColor == null) wsTitleColor = new Color(cfg.witherStuck.titleRgb & 0xFFFFFF);
        if (wsSubtitleColor == null) wsSubtitleColor = new Color(cfg.witherStuck.subtitleRgb & 0xFFFFFF);

        // Timings
        if (wsFadeIn.isEmpty()) wsFadeIn = Integer.toString(Math.max(0, cfg.witherStuck.fadeInTicks));
        // Negative stored ticks are shown as 0, the same floor the save applies.
        if (wsStay.isEmpty()) wsStay = Integer.toString(Math.max(0, cfg.witherStuck.stayTicks));
        if (wsFadeOut.isEmpty()) wsFadeOut = Integer.toString(Math.max(0, cfg.witherStuck.fadeOutTicks));
        if (wsCooldownMs.isEmpty()) wsCooldownMs = Long.toString(Math.max(0L, cfg.witherStuck.cooldownMs));
    }

    /**
     * Text is copied as typed, without trimming, and colours only when a buffer is set. Timings
     * are parsed with the current config value as fallback, floored at zero, and written back to
     * the buffers as text.
     */
    private static void applyWitherStuckEdits(HagsConfig cfg) {
        // Text
        cfg.witherStuck.titleText = (wsTitleText == null ? "" : wsTitleText);
        // The null check keeps the config text non-null even though the UI bindings never store
        // null here.
        cfg.witherStuck.subtitleText = (wsSubtitleText == null ? "" : wsSubtitleText);

        // Colors (PERSIST)
        if (wsTitleColor != null) cfg.witherStuck.titleRgb = (wsTitleColor.getRGB() & 0xFFFFFF);
        // getRGB puts alpha in the top byte, and the mask drops it so only 24-bit RGB is stored.
        // Example: opaque pure red has getRGB 0xFFFF0000 and is saved as 0xFF0000, which is
        // 16711680.
        if (wsSubtitleColor != null) cfg.witherStuck.subtitleRgb = (wsSubtitleColor.getRGB() & 0xFFFFFF);

        // Timings (clamp)
        cfg.witherStuck.fadeInTicks = clampNonNeg(parseIntOr(cfg.witherStuck.fadeInTicks, wsFadeIn));
        // Example: " 07 " parses to 7, "-4" is clamped to 0, and "abc" or an empty field keeps the
        // old stayTicks.
        cfg.witherStuck.stayTicks = clampNonNeg(parseIntOr(cfg.witherStuck.stayTicks, wsStay));
        cfg.witherStuck.fadeOutTicks = clampNonNeg(parseIntOr(cfg.witherStuck.fadeOutTicks, wsFadeOut));
        cfg.witherStuck.cooldownMs = Math.max(0L, parseLongOr(cfg.witherStuck.cooldownMs, wsCooldownMs));

        // Normalize UI buffers for consistency on next open
        wsFadeIn = Integer.toString(cfg.witherStuck.fadeInTicks);
        // Writing the saved numbers back replaces text that did not parse with the value actually
        // stored, so the field shows 20 again rather than "abc".
        wsStay = Integer.toString(cfg.witherStuck.stayTicks);
        wsFadeOut = Integer.toString(cfg.witherStuck.fadeOutTicks);
        wsCooldownMs = Long.toString(cfg.witherStuck.cooldownMs);
    }

    /**
     * Mirrors initWitherStuckFields for the pad timer: each buffer is loaded only while it is
     * empty or null, null messages become empty, the colour comes from the low 24 bits, and ticks
     * are floored at zero.
     */
    private static void initPadTimerFields(HagsConfig cfg) {
        if (ptMsg25.isEmpty()) ptMsg25 = (cfg.padTimer.msg25 == null) ? "" : cfg.padTimer.msg25;
        if (ptMsg20.isEmpty()) ptMsg20 = (cfg.padTimer.msg20 == null) ? "" : cfg.padTimer.msg20;
        if (ptMsg15.isEmpty()) ptMsg15 = (cfg.padTimer.msg15 == null) ? "" : cfg.padTimer.msg15;
        if (ptMsg10.isEmpty()) ptMsg10 = (cfg.padTimer.msg10 == null) ? "" : cfg.padTimer.msg10;
        if (ptMsg05.isEmpty()) ptMsg05 = (cfg.padTimer.msg05 == null) ? "" : cfg.padTimer.msg05;
        if (ptMsgNow.isEmpty()) ptMsgNow = (cfg.padTimer.msgNow == null) ? "" : cfg.padTimer.msgNow;
        if (ptSubtitleColor == null) ptSubtitleColor = new Color(cfg.padTimer.subtitleRgb & 0xFFFFFF);
        // Example: a stored fadeInTicks of -2 appears in the field as "0".
        if (ptFadeIn.isEmpty()) ptFadeIn = Integer.toString(Math.max(0, cfg.padTimer.fadeInTicks));
        if (ptStay.isEmpty()) ptStay = Integer.toString(Math.max(0, cfg.padTimer.stayTicks));
        if (ptFadeOut.isEmpty()) ptFadeOut = Integer.toString(Math.max(0, cfg.padTimer.fadeOutTicks));
    }

    /**
     * Follows the same order as applyWitherStuckEdits: copy the messages unchanged, store the
     * colour as 24-bit RGB, then parse, floor and reformat the three tick fields. showAsTitle is
     * not handled here because its option writes the config directly.
     */
    private static void applyPadTimerEdits(HagsConfig cfg) {
        cfg.padTimer.msg25 = (ptMsg25 == null) ? "" : ptMsg25;
        cfg.padTimer.msg20 = (ptMsg20 == null) ? "" : ptMsg20;
        cfg.padTimer.msg15 = (ptMsg15 == null) ? "" : ptMsg15;
        cfg.padTimer.msg10 = (ptMsg10 == null) ? "" : ptMsg10;
        cfg.padTimer.msg05 = (ptMsg05 == null) ? "" : ptMsg05;
        cfg.padTimer.msgNow = (ptMsgNow == null) ? "" : ptMsgNow;
        if (ptSubtitleColor != null) cfg.padTimer.subtitleRgb = (ptSubtitleColor.getRGB() & 0xFFFFFF);
        // An unparsable field keeps the current config value rather than the recommended default
        // shown in the option description.
        cfg.padTimer.fadeInTicks = clampNonNeg(parseIntOr(cfg.padTimer.fadeInTicks, ptFadeIn));
        cfg.padTimer.stayTicks = clampNonNeg(parseIntOr(cfg.padTimer.stayTicks, ptStay));
        cfg.padTimer.fadeOutTicks = clampNonNeg(parseIntOr(cfg.padTimer.fadeOutTicks, ptFadeOut));
        // Reformatting turns text such as "+5" or " 5 " into "5" for the next opening.
        ptFadeIn = Integer.toString(cfg.padTimer.fadeInTicks);
        ptStay = Integer.toString(cfg.padTimer.stayTicks);
        ptFadeOut = Integer.toString(cfg.padTimer.fadeOutTicks);
    }

    /**
     * Returns fallback for null, empty, non-numeric or out-of-range text; surrounding spaces are
     * trimmed first. Example: parseIntOr(3, "2147483648") returns 3, because that number is one
     * more than the largest int.
     */
    private static int parseIntOr(int fallback, String in) {
        if (in == null) return fallback;
        // Integer.parseInt throws NumberFormatException on bad input, and the catch turns that
        // into the fallback instead of failing the save.
        try { return Integer.parseInt(in.trim()); } catch (Exception ignored) { return fallback; }
    }

    /**
     * Same rules as parseIntOr, with the long range.
     */
    private static long parseLongOr(long fallback, String in) {
        if (in == null) return fallback;
        try { return Long.parseLong(in.trim()); } catch (Exception ignored) { return fallback; }
    }

    /**
     * Floors at zero and leaves positive values unchanged; every tick count passes through here
     * before it is stored.
     */
    private static int clampNonNeg(int v) {
        return Math.max(0, v);
    }

    /**
     * Runs on every create, unlike the other inits, so the picker always starts from the stored
     * components.
     */
    private static void initDungeonWaypointsFields(HagsConfig cfg) {
        dungeonWaypointsNextColor = new Color(
                cfg.dungeonWaypoints.nextWaypointColorR,
                cfg.dungeonWaypoints.nextWaypointColorG,
                cfg.dungeonWaypoints.nextWaypointColorB);
    }

    /**
     * Repeats what the colour option's setter already wrote; the null check covers a save while
     * the buffer is unset.
     */
    private static void applyDungeonWaypointsEdits(HagsConfig cfg) {
        if (dungeonWaypointsNextColor != null) {
            cfg.dungeonWaypoints.nextWaypointColorR = dungeonWaypointsNextColor.getRed();
            cfg.dungeonWaypoints.nextWaypointColorG = dungeonWaypointsNextColor.getGreen();
            cfg.dungeonWaypoints.nextWaypointColorB = dungeonWaypointsNextColor.getBlue();
        }
    }
}
