/*
 * Builds the client-side chat command tree that lets a player switch the suite's features on and
 * off and check their state from chat. register copies the shortcut map out of the shared config,
 * then subscribes to Fabric's client command registration event. Each time that event fires, the
 * listener adds the /hags tree, one top-level command per shortcut key, and a standalone /refill.
 * Most /hags leaves follow one pattern: read HarriAddonsGamingSuiteClient.CONFIG, return 0 if it
 * is null, change one field, save through HagsConfigManager and echo the new state with msg. A few
 * leaves work through module objects or static module methods instead of config fields.
 */
package com.example.commands;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;
import com.example.gui.HagsGui;
import com.example.modules.DungeonWaypointsModule;
import com.example.modules.PadTimerModule;
import com.example.modules.RefillModule;
import com.example.modules.WitherStuckModule;
import com.example.modules.coffee.CoffeeLauncher;
import com.example.utils.Waypoint;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * The class keeps one piece of state of its own, the shortcuts map. Every other value is read
 * from, or written into, the shared config object each time a command runs.
 */
public final class HagsCommands {

    /**
     * The private constructor stops instances from being created, because every member is static.
     */
    private HagsCommands() {}

    /**
     * Maps a shortcut key to the full command text, filled from the config in register. A
     * LinkedHashMap keeps the config's iteration order, so shortcuts are registered in that order.
     * The lambdas built in registerShortcut look their key up here when they run, so the text that
     * gets sent is whatever the map holds when the shortcut is typed, not what it held at
     * registration.
     */
    private static final Map<String, String> shortcuts = new LinkedHashMap<>();

    /**
     * Registers no command directly. It snapshots the shortcuts and subscribes a listener, and the
     * command tree is built only when Fabric fires ClientCommandRegistrationCallback.
     */
    public static void register() {
        // CONFIG may be null at this point. The only effect is that the shortcut map stays empty,
        // because every command leaf reads CONFIG again when it runs.
        HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;

        // Clearing first means a second call to register replaces the map instead of merging old
        // keys with new ones.
        shortcuts.clear();
        // If either the config or its shortcuts map is null, nothing is copied and
        // registerAllShortcuts later adds no shortcut commands.
        if (cfg != null && cfg.shortcuts != null) shortcuts.putAll(cfg.shortcuts);

        // The listener gets the dispatcher that the event hands over, and it rebuilds the root
        // tree, the shortcuts and the alias on that dispatcher each time the event fires.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            registerRoot(dispatcher);
            // Shortcut keys become their own top-level literals, beside /hags and /refill, not
            // children of /hags.
            registerAllShortcuts(dispatcher);

            // Refill alias
            dispatcher.register(ClientCommands.literal("refill").executes(ctx -> {
                // /refill runs the same body as /hags refill, so the action takes one word. When
                // the module getter returns null nothing happens, and the result is still 1.
                RefillModule mod = HarriAddonsGamingSuiteClient.getRefillModule();
                if (mod != null) mod.refill();
                return 1;
            }));
        });
    }

    private static void registerRoot(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        // A single literal tree rooted at hags. Brigadier follows the typed words down the literal
        // and argument nodes to the executes lambda at the deepest match, and it rejects input
        // that stops on a node with no executes. So /hags invchat alone is reported as an
        // incomplete command.
        dispatcher.register(
                ClientCommands.literal("hags")
                        .executes(ctx -> {
                            // Bare /hags and /hags gui do exactly the same thing: both open the
                            // config screen.
                            HagsGui.openConfig();
                            return 1;
                        })
                        .then(ClientCommands.literal("gui").executes(ctx -> {
                            HagsGui.openConfig();
                            return 1;
                        }))
                        // Grind & Steep
                        .then(ClientCommands.literal("grind")
                                .executes(ctx -> openCoffee()))
                        .then(ClientCommands.literal("coffee").executes(ctx -> openCoffee()))
                        .then(ClientCommands.literal("brew").executes(ctx -> openCoffee()))

                        // Invchat
                        .then(ClientCommands.literal("invchat")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    // Invchat leaves: on and off write cfg.inventoryChat.enabled
                                    // and then save; status only reads. A null CONFIG returns 0
                                    // before anything is dereferenced, and no chat message
                                    // explains it.
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.inventoryChat.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    // The reply is sent only after save returns, so the chat line
                                    // follows the config write.
                                    msg("Inventory chat overlay: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.inventoryChat.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Inventory chat overlay: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    // Status has no save call, so checking a feature never
                                    // rewrites the config.
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("Inventory chat overlay is " + (cfg.inventoryChat.enabled ? "ON" : "OFF") + ".");
                                    return 1;
                                }))
                        )

                        // Refill
                        .then(ClientCommands.literal("refill").executes(ctx -> {
                            // Same action as the standalone /refill alias: refill runs only when
                            // the module getter returns an instance, and the result is 1 either
                            // way.
                            RefillModule mod = HarriAddonsGamingSuiteClient.getRefillModule();
                            if (mod != null) mod.refill();
                            return 1;
                        }))

                        // No God
                        .then(ClientCommands.literal("nogod")
                                .then(ClientCommands.literal("add")
                                        .then(ClientCommands.argument("word", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    // add uses greedyString, which takes everything
                                                    // after the word add, spaces included. So /hags
                                                    // nogod add bad word stores the single entry "bad
                                                    // word", not two entries.
                                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                                    if (cfg == null) return 0;

                                                    // trim removes outer whitespace. An argument made
                                                    // only of spaces becomes empty and is refused below
                                                    // with result 0, so a blank entry cannot be added
                                                    // this way.
                                                    String w = StringArgumentType.getString(ctx, "word").trim();
                                                    if (w.isEmpty()) { msg("Word can't be empty."); return 0; }

                                                    // The contains check keeps duplicates out. Adding
                                                    // the same trimmed word twice saves once, and the
                                                    // second attempt replies Already blacklisted without
                                                    // saving. Matching uses the element equality of the
                                                    // blacklist's own type.
                                                    if (!cfg.noGod.blacklist.contains(w)) {
                                                        cfg.noGod.blacklist.add(w);
                                                        HagsConfigManager.save(cfg);
                                                        msg("Added to No God blacklist: " + w);
                                                    } else {
                                                        msg("Already blacklisted: " + w);
                                                    }
                                                    return 1;
                                                })))
                                .then(ClientCommands.literal("remove")
                                        .then(ClientCommands.argument("word", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                                    if (cfg == null) return 0;

                                                    // Remove trims the same way add does, so a word
                                                    // typed with trailing spaces still matches the entry
                                                    // add stored. There is no empty check here; an empty
                                                    // argument simply fails the removal.
                                                    String w = StringArgumentType.getString(ctx, "word").trim();
                                                    // remove(Object) returns true only when an element
                                                    // was present and taken out, so the config is saved
                                                    // only when the list actually changed.
                                                    if (cfg.noGod.blacklist.remove(w)) {
                                                        HagsConfigManager.save(cfg);
                                                        msg("Removed from No God blacklist: " + w);
                                                    } else {
                                                        msg("Not in blacklist: " + w);
                                                    }
                                                    return 1;
                                                })))
                                .then(ClientCommands.literal("list").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;

                                    // An empty list gets one line. Otherwise a header is printed,
                                    // then one chat line per entry in the list's own iteration
                                    // order.
                                    if (cfg.noGod.blacklist.isEmpty()) {
                                        msg("No God blacklist is empty.");
                                    } else {
                                        msg("No God blacklist:");
                                        for (String w : cfg.noGod.blacklist) msg("- " + w);
                                    }
                                    return 1;
                                }))
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    // on and off write cfg.noGod.enabled and leave the blacklist
                                    // untouched, so turning the feature off keeps its words for
                                    // the next time it is turned on.
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.noGod.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("No God: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.noGod.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("No God: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // Status sends two separate chat lines, the switch state and
                                    // then the blacklist size, and it prints the size even while
                                    // the feature is off.
                                    msg("No God is " + (cfg.noGod.enabled ? "ON" : "OFF") + ".");
                                    msg("Blacklist size: " + cfg.noGod.blacklist.size());
                                    return 1;
                                }))
                        )

                        // Proverbs
                        .then(ClientCommands.literal("proverbs")
                                .then(ClientCommands.literal("add")
                                        .then(ClientCommands.argument("trigger", StringArgumentType.word())
                                                .then(ClientCommands.argument("response", StringArgumentType.greedyString())
                                                        .executes(ctx -> {
                                                            // The trigger uses word(), a single unquoted token,
                                                            // and the response uses greedyString. So /hags
                                                            // proverbs add hi hello there maps hi to "hello
                                                            // there", and a trigger can never contain a space.
                                                            HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                                            if (cfg == null) return 0;

                                                            String trigger = StringArgumentType.getString(ctx, "trigger").trim();
                                                            // Both parts are trimmed. A response has no
                                                            // emptiness check, although Brigadier's greedy
                                                            // argument still needs at least one character to
                                                            // parse.
                                                            String response = StringArgumentType.getString(ctx, "response").trim();

                                                            // An existing trigger is never overwritten. To
                                                            // change a response, remove the trigger and add it
                                                            // again; a repeated add only replies Trigger already
                                                            // exists.
                                                            if (!cfg.proverbs.proverbs.containsKey(trigger)) {
                                                                cfg.proverbs.proverbs.put(trigger, response);
                                                                HagsConfigManager.save(cfg);
                                                                msg("Added proverb: " + trigger + " -> " + response);
                                                            } else {
                                                                msg("Trigger already exists: " + trigger);
                                                            }
                                                            return 1;
                                                        }))))
                                .then(ClientCommands.literal("remove")
                                        .then(ClientCommands.argument("trigger", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                                    if (cfg == null) return 0;

                                                    String trigger = StringArgumentType.getString(ctx, "trigger").trim();
                                                    // Map.remove returns the previous value. A non-null
                                                    // result means the trigger existed and the map
                                                    // changed, so only then is the config saved and the
                                                    // removal confirmed.
                                                    if (cfg.proverbs.proverbs.remove(trigger) != null) {
                                                        HagsConfigManager.save(cfg);
                                                        msg("Removed proverb: " + trigger);
                                                    } else {
                                                        msg("No such proverb: " + trigger);
                                                    }
                                                    return 1;
                                                })))
                                .then(ClientCommands.literal("list").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;

                                    if (cfg.proverbs.proverbs.isEmpty()) {
                                        msg("No proverbs set.");
                                    } else {
                                        msg("Proverbs:");
                                        // forEach walks the map in its own iteration order and
                                        // prints each trigger with its response on one line.
                                        cfg.proverbs.proverbs.forEach((t, r) -> msg("- " + t + " -> " + r));
                                    }
                                    return 1;
                                }))
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // on and off change only cfg.proverbs.enabled, and the stored
                                    // triggers survive a toggle.
                                    cfg.proverbs.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("Proverbs: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.proverbs.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Proverbs: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("Proverbs is " + (cfg.proverbs.enabled ? "ON" : "OFF") + ".");
                                    // The count is the number of triggers in the map, printed
                                    // whether or not the feature is on.
                                    msg("Proverbs count: " + cfg.proverbs.proverbs.size());
                                    return 1;
                                })))

                        // Arachne
                        .then(ClientCommands.literal("arachne")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // Arachne leaves follow the shared on/off/status shape, backed
                                    // by the single flag cfg.arachneRespawn.enabled.
                                    cfg.arachneRespawn.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("Arachne Respawn: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.arachneRespawn.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Arachne Respawn: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("Arachne Respawn is " + (cfg.arachneRespawn.enabled ? "ON" : "OFF") + ".");
                                    return 1;
                                })))

                        // Discord Security Hider
                        .then(ClientCommands.literal("discordhider")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // The discordhider word maps to
                                    // cfg.discordSecurityHider.enabled. Every leaf under it reads
                                    // or writes only that flag.
                                    cfg.discordSecurityHider.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("Discord Security Hider: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.discordSecurityHider.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Discord Security Hider: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("Discord Security Hider is " + (cfg.discordSecurityHider.enabled ? "ON" : "OFF") + ".");
                                    return 1;
                                })))

                        // Kick Announcer
                        .then(ClientCommands.literal("kickannouncer")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // The kickannouncer leaves read and write
                                    // cfg.kickAnnouncer.enabled; off saves false and status reads
                                    // the flag back.
                                    cfg.kickAnnouncer.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("Kick Announcer: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.kickAnnouncer.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Kick Announcer: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("Kick Announcer is " + (cfg.kickAnnouncer.enabled ? "ON" : "OFF") + ".");
                                    return 1;
                                })))

                        // Reset Puzzle
                        .then(ClientCommands.literal("resetpuzzle")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // The resetpuzzle leaves switch cfg.resetPuzzle.enabled. As
                                    // elsewhere, the chat reply is sent only after the save call.
                                    cfg.resetPuzzle.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("Reset Puzzle: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.resetPuzzle.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Reset Puzzle: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("Reset Puzzle is " + (cfg.resetPuzzle.enabled ? "ON" : "OFF") + ".");
                                    return 1;
                                })))

                        // RNG Meter Announcer
                        .then(ClientCommands.literal("rngannouncer")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // The rngannouncer leaves switch
                                    // cfg.rngMeterAnnouncer.enabled. Status formats the flag as ON
                                    // or OFF followed by a full stop.
                                    cfg.rngMeterAnnouncer.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("RNG Meter Announcer: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.rngMeterAnnouncer.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("RNG Meter Announcer: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("RNG Meter Announcer is " + (cfg.rngMeterAnnouncer.enabled ? "ON" : "OFF") + ".");
                                    return 1;
                                })))

                        // Quick Maths Solver
                        .then(ClientCommands.literal("quickmaths")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // The quickmaths leaves write cfg.quickMathsSolver.enabled and
                                    // save the whole config object, not just this flag.
                                    cfg.quickMathsSolver.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("Quick Maths Solver: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.quickMathsSolver.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Quick Maths Solver: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("Quick Maths Solver is " + (cfg.quickMathsSolver.enabled ? "ON" : "OFF") + ".");
                                    return 1;
                                })))

                        // Public Speaking Demon
                        .then(ClientCommands.literal("psdemon")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // The psdemon leaves switch cfg.publicSpeakingDemon.enabled.
                                    // The command word is shorter than the config field it
                                    // controls.
                                    cfg.publicSpeakingDemon.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("Public Speaking Demon: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.publicSpeakingDemon.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Public Speaking Demon: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("Public Speaking Demon is " + (cfg.publicSpeakingDemon.enabled ? "ON" : "OFF") + ".");
                                    return 1;
                                })))

                        // Bal Respawn Sound
                        .then(ClientCommands.literal("balrespawn")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // The balrespawn leaves switch cfg.balRespawnSound.enabled
                                    // with the same null guard and save sequence as the other
                                    // toggles.
                                    cfg.balRespawnSound.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("Bal Respawn Sound: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.balRespawnSound.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Bal Respawn Sound: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("Bal Respawn Sound is " + (cfg.balRespawnSound.enabled ? "ON" : "OFF") + ".");
                                    return 1;
                                })))

                        // Bacte Phase Announcer
                        .then(ClientCommands.literal("bacte")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // The bacte leaves switch cfg.bactePhaseAnnouncer.enabled.
                                    // Status reports that flag only.
                                    cfg.bactePhaseAnnouncer.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("Bacte Phase Announcer: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.bactePhaseAnnouncer.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Bacte Phase Announcer: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("Bacte Phase Announcer is " + (cfg.bactePhaseAnnouncer.enabled ? "ON" : "OFF") + ".");
                                    return 1;
                                })))

                        // Wither Stuck
                        .then(ClientCommands.literal("stuck")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    // Wither Stuck is driven through the module object instead of
                                    // a config field. on and off call setEnabled and then save
                                    // CONFIG; status asks the module through isEnabled. If the
                                    // module getter returns null, the player is told and the
                                    // result is 0.
                                    WitherStuckModule m = HarriAddonsGamingSuiteClient.getWitherStuckModule();
                                    if (m == null) { msg("Wither Stuck module not loaded."); return 0; }
                                    m.setEnabled(true);
                                    HagsConfigManager.save(HarriAddonsGamingSuiteClient.CONFIG);
                                    msg("Wither Stuck: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    WitherStuckModule m = HarriAddonsGamingSuiteClient.getWitherStuckModule();
                                    if (m == null) { msg("Wither Stuck module not loaded."); return 0; }
                                    m.setEnabled(false);
                                    HagsConfigManager.save(HarriAddonsGamingSuiteClient.CONFIG);
                                    msg("Wither Stuck: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    // Status reads the module's own isEnabled, not a config flag,
                                    // so it reports whatever state the module holds right now.
                                    WitherStuckModule m = HarriAddonsGamingSuiteClient.getWitherStuckModule();
                                    if (m == null) { msg("Wither Stuck module not loaded."); return 0; }
                                    msg("Wither Stuck is " + (m.isEnabled() ? "ON" : "OFF") + ".");
                                    return 1;
                                })))

                        // PadTimer
                        .then(ClientCommands.literal("pad")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    // Pad on and off need the PadTimer module to be loaded before
                                    // they act. The flag they write, however, is
                                    // cfg.padTimer.enabled in the shared config, not a field on
                                    // the module.
                                    PadTimerModule m = HarriAddonsGamingSuiteClient.getPadTimerModule();
                                    if (m == null) { msg("PadTimer module not loaded."); return 0; }
                                    HarriAddonsGamingSuiteClient.CONFIG.padTimer.enabled = true;
                                    HagsConfigManager.save(HarriAddonsGamingSuiteClient.CONFIG);
                                    msg("Pad Timer: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    PadTimerModule m = HarriAddonsGamingSuiteClient.getPadTimerModule();
                                    if (m == null) { msg("PadTimer module not loaded."); return 0; }
                                    HarriAddonsGamingSuiteClient.CONFIG.padTimer.enabled = false;
                                    HagsConfigManager.save(HarriAddonsGamingSuiteClient.CONFIG);
                                    msg("Pad Timer: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("title").executes(ctx -> {
                                    // title and subtitle change only showAsTitle, not enabled, so
                                    // the display mode can be chosen while the timer is off and is
                                    // kept across toggles.
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.padTimer.showAsTitle = true;
                                    HagsConfigManager.save(cfg);
                                    msg("Pad Timer display mode: TITLE");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("subtitle").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.padTimer.showAsTitle = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Pad Timer display mode: SUBTITLE");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // Status prints two lines: the on/off flag, then the display
                                    // mode taken from showAsTitle.
                                    msg("Pad Timer is " + (cfg.padTimer.enabled ? "ON" : "OFF") + ".");
                                    msg("Pad Timer mode: " + (cfg.padTimer.showAsTitle ? "TITLE" : "SUBTITLE"));
                                    return 1;
                                })))

                        // Damage Truncate
                        .then(ClientCommands.literal("damage")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // The damage leaves switch cfg.damageTruncate.enabled. The
                                    // minimum value is left as it is.
                                    cfg.damageTruncate.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("Damage truncation: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.damageTruncate.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Damage truncation: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("Damage truncation is " + (cfg.damageTruncate.enabled ? "ON" : "OFF") + ".");
                                    // The minimum value is only displayed. No command in this tree
                                    // changes it.
                                    msg("Min value: " + cfg.damageTruncate.minValue);
                                    return 1;
                                })))

                        // Boss Hitbox
                        .then(ClientCommands.literal("hitbox")
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // on and off switch cfg.bossHitbox.enabled and leave both
                                    // stored colours untouched.
                                    cfg.bossHitbox.enabled = true;
                                    HagsConfigManager.save(cfg);
                                    msg("Boss hitbox: ON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    cfg.bossHitbox.enabled = false;
                                    HagsConfigManager.save(cfg);
                                    msg("Boss hitbox: OFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("status").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    msg("Boss hitbox is " + (cfg.bossHitbox.enabled ? "ON" : "OFF") + ".");
                                    // Each boss colour prints as four comma-separated channels in
                                    // R,G,B,A order. A freshly reset dragon shows 255,0,255,255.
                                    msg("Dragon RGBA = " + cfg.bossHitbox.dragonR + "," + cfg.bossHitbox.dragonG + "," + cfg.bossHitbox.dragonB + "," + cfg.bossHitbox.dragonA);
                                    msg("Wither RGBA = " + cfg.bossHitbox.witherR + "," + cfg.bossHitbox.witherG + "," + cfg.bossHitbox.witherB + "," + cfg.bossHitbox.witherA);
                                    return 1;
                                }))
                                .then(ClientCommands.literal("dragon")
                                        .then(ClientCommands.argument("r", IntegerArgumentType.integer(0, 255))
                                                .then(ClientCommands.argument("g", IntegerArgumentType.integer(0, 255))
                                                        .then(ClientCommands.argument("b", IntegerArgumentType.integer(0, 255))
                                                                .executes(ctx -> {
                                                                    // The integer(0, 255) bounds are checked by
                                                                    // Brigadier while it parses, so out-of-range values
                                                                    // never reach setDragonColor. For example, /hags
                                                                    // hitbox dragon 300 0 0 is rejected before this
                                                                    // lambda runs.
                                                                    int r = IntegerArgumentType.getInteger(ctx, "r");
                                                                    int g = IntegerArgumentType.getInteger(ctx, "g");
                                                                    int b = IntegerArgumentType.getInteger(ctx, "b");
                                                                    // With no fourth argument, alpha is passed as null,
                                                                    // which tells setDragonColor to keep the current
                                                                    // dragonA.
                                                                    return setDragonColor(r, g, b, null);
                                                                })
                                                                .then(ClientCommands.argument("a", IntegerArgumentType.integer(0, 255))
                                                                        .executes(ctx -> {
                                                                            // This is the four-argument path. The same r, g and
                                                                            // b are read, and a, also limited to 0 through 255,
                                                                            // is passed on to be stored.
                                                                            int r = IntegerArgumentType.getInteger(ctx, "r");
                                                                            int g = IntegerArgumentType.getInteger(ctx, "g");
                                                                            int b = IntegerArgumentType.getInteger(ctx, "b");
                                                                            int a = IntegerArgumentType.getInteger(ctx, "a");
                                                                            return setDragonColor(r, g, b, a);
                                                                        }))))))
                                .then(ClientCommands.literal("wither")
                                        .then(ClientCommands.argument("r", IntegerArgumentType.integer(0, 255))
                                                .then(ClientCommands.argument("g", IntegerArgumentType.integer(0, 255))
                                                        .then(ClientCommands.argument("b", IntegerArgumentType.integer(0, 255))
                                                                .executes(ctx -> {
                                                                    // Mirrors the dragon branch, but writes the wither
                                                                    // colour fields through setWitherColor with the same
                                                                    // range rules.
                                                                    int r = IntegerArgumentType.getInteger(ctx, "r");
                                                                    int g = IntegerArgumentType.getInteger(ctx, "g");
                                                                    int b = IntegerArgumentType.getInteger(ctx, "b");
                                                                    // Null alpha keeps the current witherA, so the
                                                                    // colour can change without losing a chosen
                                                                    // transparency.
                                                                    return setWitherColor(r, g, b, null);
                                                                })
                                                                .then(ClientCommands.argument("a", IntegerArgumentType.integer(0, 255))
                                                                        .executes(ctx -> {
                                                                            int r = IntegerArgumentType.getInteger(ctx, "r");
                                                                            int g = IntegerArgumentType.getInteger(ctx, "g");
                                                                            int b = IntegerArgumentType.getInteger(ctx, "b");
                                                                            int a = IntegerArgumentType.getInteger(ctx, "a");
                                                                            return setWitherColor(r, g, b, a);
                                                                        }))))))
                                .then(ClientCommands.literal("alpha")
                                        .then(ClientCommands.argument("a", IntegerArgumentType.integer(0, 255))
                                                .executes(ctx -> {
                                                    // alpha writes one value to both bosses at once. For
                                                    // example, /hags hitbox alpha 100 sets dragonA and
                                                    // witherA to 100 and leaves every RGB channel as it
                                                    // was.
                                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                                    if (cfg == null) return 0;
                                                    int a = IntegerArgumentType.getInteger(ctx, "a");
                                                    cfg.bossHitbox.dragonA = a;
                                                    cfg.bossHitbox.witherA = a;
                                                    HagsConfigManager.save(cfg);
                                                    msg("Set hitbox alpha to " + a + " (dragon + wither).");
                                                    return 1;
                                                })))
                                .then(ClientCommands.literal("reset").executes(ctx -> {
                                    HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
                                    if (cfg == null) return 0;
                                    // reset puts back fixed values, all channels at full alpha:
                                    // dragon becomes 255,0,255,255 and wither becomes
                                    // 255,255,255,255. It is saved in one call after all eight
                                    // fields are written.
                                    cfg.bossHitbox.dragonR = 255; cfg.bossHitbox.dragonG = 0; cfg.bossHitbox.dragonB = 255; cfg.bossHitbox.dragonA = 255;
                                    cfg.bossHitbox.witherR = 255; cfg.bossHitbox.witherG = 255; cfg.bossHitbox.witherB = 255; cfg.bossHitbox.witherA = 255;
                                    HagsConfigManager.save(cfg);
                                    msg("Hitbox colors reset to defaults.");
                                    return 1;
                                })))

                        // Dungeon Waypoints
                        .then(ClientCommands.literal("waypoints")
                                .executes(ctx -> {
                                    // Bare /hags waypoints is a status and help screen. It needs
                                    // the module instance for the on/off state, while the count
                                    // comes from the module class's static waypoints collection.
                                    // §a, §c and §e are the game's legacy colour codes for green,
                                    // red and yellow.
                                    DungeonWaypointsModule m = HarriAddonsGamingSuiteClient.getDungeonWaypointsModule();
                                    if (m == null) { msg("Dungeon Waypoints module not loaded."); return 0; }
                                    msg("Dungeon Waypoints: " + (m.isEnabled() ? "§aON" : "§cOFF"));
                                    msg("Waypoints saved: §e" + DungeonWaypointsModule.waypoints.size());
                                    msg("Usage: /hags waypoints <on|off|<x> <y> <z>|remove <x> <y> <z>|list|clear>");
                                    return 1;
                                })
                                .then(ClientCommands.literal("on").executes(ctx -> {
                                    DungeonWaypointsModule m = HarriAddonsGamingSuiteClient.getDungeonWaypointsModule();
                                    if (m == null) { msg("Dungeon Waypoints module not loaded."); return 0; }
                                    // Enabling goes through the module's setEnabled, so this leaf
                                    // needs the instance; without it the player gets the
                                    // not-loaded message and result 0.
                                    m.setEnabled(true);
                                    msg("Dungeon Waypoints: §aON");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("off").executes(ctx -> {
                                    DungeonWaypointsModule m = HarriAddonsGamingSuiteClient.getDungeonWaypointsModule();
                                    if (m == null) { msg("Dungeon Waypoints module not loaded."); return 0; }
                                    m.setEnabled(false);
                                    msg("Dungeon Waypoints: §cOFF");
                                    return 1;
                                }))
                                .then(ClientCommands.literal("list").executes(ctx -> {
                                    // list reads the static collection directly and needs no
                                    // module instance. The (int) casts below truncate toward zero,
                                    // so a waypoint at 10.7, 64.0, -3.5 prints as 10 64 -3.
                                    int size = DungeonWaypointsModule.waypoints.size();
                                    if (size == 0) {
                                        msg("No waypoints saved.");
                                        return 1;
                                    }
                                    msg("Waypoints (" + size + "):");
                                    for (Waypoint w : DungeonWaypointsModule.waypoints) {
                                        msg("  " + (int)w.getX() + " " + (int)w.getY() + " " + (int)w.getZ());
                                    }
                                    return 1;
                                }))
                                .then(ClientCommands.literal("clear").executes(ctx -> {
                                    // Everything is handed to the static clearAll. This lambda
                                    // prints nothing itself and always returns 1.
                                    DungeonWaypointsModule.clearAll();
                                    return 1;
                                }))
                                .then(ClientCommands.literal("remove")
                                        .then(ClientCommands.argument("x", DoubleArgumentType.doubleArg())
                                                .then(ClientCommands.argument("y", DoubleArgumentType.doubleArg())
                                                        .then(ClientCommands.argument("z", DoubleArgumentType.doubleArg())
                                                                .executes(ctx -> {
                                                                    // Brigadier tries a literal child whose name matches
                                                                    // the input, so the word remove selects this branch
                                                                    // instead of being read as the x of the add branch,
                                                                    // which it could not parse as a double anyway.
                                                                    double x = DoubleArgumentType.getDouble(ctx, "x");
                                                                    double y = DoubleArgumentType.getDouble(ctx, "y");
                                                                    double z = DoubleArgumentType.getDouble(ctx, "z");
                                                                    // The three doubles are passed exactly as typed,
                                                                    // fractions included. How they are matched against
                                                                    // stored waypoints is up to removeWaypoint.
                                                                    DungeonWaypointsModule.removeWaypoint(x, y, z);
                                                                    return 1;
                                                                })))))
                                .then(ClientCommands.argument("x", DoubleArgumentType.doubleArg())
                                        .then(ClientCommands.argument("y", DoubleArgumentType.doubleArg())
                                                .then(ClientCommands.argument("z", DoubleArgumentType.doubleArg())
                                                        .executes(ctx -> {
                                                            // Input such as /hags waypoints 10 64 -3 ends here.
                                                            // doubleArg accepts fractional and negative values
                                                            // with no bounds, and they go to addWaypointAt
                                                            // unrounded.
                                                            double x = DoubleArgumentType.getDouble(ctx, "x");
                                                            double y = DoubleArgumentType.getDouble(ctx, "y");
                                                            double z = DoubleArgumentType.getDouble(ctx, "z");
                                                            DungeonWaypointsModule.addWaypointAt(x, y, z);
                                                            return 1;
                                                        }))))));
    }

    /**
     * Shared by the grind, coffee and brew words. A missing config or coffee section reports
     * Config not loaded; a disabled coffee flag tells the player where to enable it. Both cases
     * return 0, and the launcher is called only when both checks pass.
     */
    private static int openCoffee() {
        HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
        if (cfg == null || cfg.coffee == null) {
            msg("Config not loaded.");
            return 0;
        }
        if (!cfg.coffee.enabled) {
            msg("Grind & Steep is disabled; enable it in HAGS Toggles.");
            return 0;
        }
        // The screen is opened only after both guards pass; the result 1 just means the launch was
        // attempted.
        CoffeeLauncher.openGrindAndSteep();
        return 1;
    }

    /**
     * aOpt is a boxed Integer so that null can mean "alpha not given". For example, with dragonA
     * at 128, /hags hitbox dragon 0 255 0 sets only RGB and replies RGBA = 0,255,0,128; adding 64
     * as a fourth argument stores and prints 64.
     */
    private static int setDragonColor(int r, int g, int b, Integer aOpt) {
        HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
        if (cfg == null) return 0;
        cfg.bossHitbox.dragonR = r;
        cfg.bossHitbox.dragonG = g;
        cfg.bossHitbox.dragonB = b;
        // The unboxing assignment runs only when a value was supplied, so the null case never
        // dereferences aOpt.
        if (aOpt != null) cfg.bossHitbox.dragonA = aOpt;
        HagsConfigManager.save(cfg);
        // The reply reads alpha back from the config after the write, so it shows the stored value
        // whether or not an alpha argument was given.
        msg("Dragon hitbox color set to RGBA = " + r + "," + g + "," + b + "," + cfg.bossHitbox.dragonA);
        return 1;
    }

    /**
     * The wither counterpart of setDragonColor. It has the same null-alpha rule, the same guard on
     * CONFIG and the same read-back in the reply.
     */
    private static int setWitherColor(int r, int g, int b, Integer aOpt) {
        HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
        if (cfg == null) return 0;
        cfg.bossHitbox.witherR = r;
        cfg.bossHitbox.witherG = g;
        cfg.bossHitbox.witherB = b;
        if (aOpt != null) cfg.bossHitbox.witherA = aOpt;
        HagsConfigManager.save(cfg);
        msg("Wither hitbox color set to RGBA = " + r + "," + g + "," + b + "," + cfg.bossHitbox.witherA);
        return 1;
    }

    // ----------------------------
    // Shortcut Commands
    // ----------------------------
    private static void registerAllShortcuts(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        // Adds one top-level literal per key, in the map's insertion order. Only keys present when
        // register copied the config get a command.
        for (String key : shortcuts.keySet()) registerShortcut(dispatcher, key);
    }

    /**
     * The key is captured by the lambda, but the mapped command text is looked up each time the
     * shortcut runs, not fixed at registration.
     */
    private static void registerShortcut(CommandDispatcher<FabricClientCommandSource> dispatcher, String key) {
        dispatcher.register(ClientCommands.literal(key).executes(ctx -> {
            String longCmd = shortcuts.get(key);
            // A null lookup means the key is no longer mapped, for instance because the map was
            // cleared by a later register call. The player is told and the result is 0.
            if (longCmd == null) {
                msg("Shortcut /" + key + " is not mapped.");
                return 0;
            }

            Minecraft mc = Minecraft.getInstance();
            // Without a player or an open connection there is nowhere to send the command, so it
            // returns 0 without printing anything.
            if (mc.player == null || mc.player.connection == null) return 0;

            // The stored text goes out through the player's connection as a command, so a shortcut
            // acts as if the player had typed the full command. sendCommand takes the command text
            // without its leading slash.
            mc.player.connection.sendCommand(longCmd);
            return 1;
        }));
    }

    private static void persistShortcuts() {
        HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
        if (cfg == null) return;
        cfg.shortcuts = new LinkedHashMap<>(shortcuts);
        HagsConfigManager.save(cfg);
    }

    private static String normalize(String s) {
        String out = s.trim();
        while (out.startsWith("/")) out = out.substring(1).trim();
        return out;
    }

    /**
     * Shows the text only in the local player's own chat through sendSystemMessage; nothing is
     * sent to the server. With no player the text is dropped, so a command run before a world is
     * joined gives no feedback.
     */
    private static void msg(String s) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.player.sendSystemMessage(Component.literal(s));
    }
}
