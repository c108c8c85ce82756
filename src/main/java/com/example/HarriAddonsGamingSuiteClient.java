/*
 * Sets up the client side once. It fills the static CONFIG, builds one module object per settings
 * section into private static fields, then registers Fabric callbacks that read those fields.
 * After that, all work is driven by the game: client ticks, the world pass after entities, the HUD
 * pass and incoming chat and game messages each call a fixed subset of modules in a fixed order.
 * The fields and CONFIG stay null until onInitializeClient has run, and the static getters hand
 * out the same instances the callbacks use.
 */
package com.example;

import com.example.commands.HagsCommands;
import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;
import com.example.gui.HagsGui;
import com.example.modules.ArachneRespawnModule;
import com.example.modules.AutoRefillPearlsModule;
import com.example.modules.BactePhaseAnnouncerModule;
import com.example.modules.BalRespawnSoundModule;
import com.example.modules.BossHitboxModule;
import com.example.modules.DamageTruncateModule;
import com.example.modules.DiscordSecurityHiderModule;
import com.example.modules.DungeonRefillModule;
import com.example.modules.DungeonWaypointsModule;
import com.example.modules.ExperimentationTableSolverModule;
import com.example.modules.InventoryChatModule;
import com.example.modules.KickAnnouncerModule;
import com.example.modules.KuudraAutoRefillModule;
import com.example.modules.NoGodModule;
import com.example.modules.PadTimerModule;
import com.example.modules.PetHighlightModule;
import com.example.modules.ProverbsModule;
import com.example.modules.PublicSpeakingDemonModule;
import com.example.modules.QuickMathsSolverModule;
import com.example.modules.RNGMeterAnnouncerModule;
import com.example.modules.RagAxeNotifierModule;
import com.example.modules.RefillModule;
import com.example.modules.ResetPuzzleModule;
import com.example.modules.SkipFrontPerspectiveModule;
import com.example.modules.TickTimerModule;
import com.example.modules.WitherStuckModule;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Client entry point. It loads the config, builds each module once from its config section, and
 * wires ticks, HUD and world drawing, chat and game messages to the modules that use them.
 */
public class HarriAddonsGamingSuiteClient implements ClientModInitializer {

    /**
     * Single settings instance for the whole client; every module is handed a section object that
     * belongs to it, and it is null until onInitializeClient assigns it.
     */
    public static HagsConfig CONFIG;

    /**
     * Each module field is assigned in onInitializeClient and is null before that; the callbacks
     * below are registered after all assignments, so they see the built instances.
     */
    private static NoGodModule noGodModule;
    private static ProverbsModule proverbsModule;
    private static WitherStuckModule witherStuckModule;
    private static PadTimerModule padTimerModule;
    private static BossHitboxModule bossHitboxModule;
    private static ArachneRespawnModule arachneRespawnModule;
    private static DamageTruncateModule damageTruncateModule;
    private static InventoryChatModule inventoryChatModule;
    private static DiscordSecurityHiderModule discordSecurityHiderModule;
    private static KickAnnouncerModule kickAnnouncerModule;
    private static ResetPuzzleModule resetPuzzleModule;
    private static RNGMeterAnnouncerModule rngMeterAnnouncerModule;
    private static QuickMathsSolverModule quickMathsSolverModule;
    private static PublicSpeakingDemonModule publicSpeakingDemonModule;
    private static BalRespawnSoundModule balRespawnSoundModule;
    private static BactePhaseAnnouncerModule bactePhaseAnnouncerModule;
    private static SkipFrontPerspectiveModule skipFrontPerspectiveModule;
    private static TickTimerModule tickTimerModule;
    private static RagAxeNotifierModule ragAxeNotifierModule;
    private static RefillModule refillModule;
    private static AutoRefillPearlsModule autoRefillPearlsModule;
    private static DungeonRefillModule dungeonRefillModule;
    private static KuudraAutoRefillModule kuudraAutoRefillModule;
    private static PetHighlightModule petHighlightModule;
    private static ExperimentationTableSolverModule experimentationTableSolverModule;
    private static DungeonWaypointsModule dungeonWaypointsModule;

    /**
     * Order matters here: CONFIG must be loaded before any constructor reads its sections, and
     * every module field is set before the event callbacks that use it are registered.
     */
    @Override
    public void onInitializeClient() {
        CONFIG = HagsConfigManager.load();
        // HagsConfigManager.load already falls back to defaults on failure; defaults created on
        // this line would live in memory only and are never written to disk.
        if (CONFIG == null) CONFIG = new HagsConfig();

        HagsGui.init();

        // --- Instantiate modules with their config sections ---
        noGodModule = new NoGodModule(CONFIG.noGod);
        // Each constructor receives the section object CONFIG holds, not a copy made here, so
        // CONFIG and the module refer to the same section.
        proverbsModule = new ProverbsModule(CONFIG.proverbs);
        witherStuckModule = new WitherStuckModule(CONFIG.witherStuck);
        padTimerModule = new PadTimerModule(CONFIG.padTimer);
        bossHitboxModule = new BossHitboxModule(CONFIG.bossHitbox);
        damageTruncateModule = new DamageTruncateModule(CONFIG.damageTruncate);
        inventoryChatModule = new InventoryChatModule(CONFIG.inventoryChat);
        // Only the sections patched in HagsConfigManager.load are guaranteed non-null; this one
        // and the rest below are passed as Gson built them, so an explicit null for the key in the
        // file arrives here as null, while an absent key keeps the field default.
        arachneRespawnModule = new ArachneRespawnModule(CONFIG.arachneRespawn);
        discordSecurityHiderModule = new DiscordSecurityHiderModule(CONFIG.discordSecurityHider);
        kickAnnouncerModule = new KickAnnouncerModule(CONFIG.kickAnnouncer);
        resetPuzzleModule = new ResetPuzzleModule(CONFIG.resetPuzzle);
        rngMeterAnnouncerModule = new RNGMeterAnnouncerModule(CONFIG.rngMeterAnnouncer);
        quickMathsSolverModule = new QuickMathsSolverModule(CONFIG.quickMathsSolver);
        publicSpeakingDemonModule = new PublicSpeakingDemonModule(CONFIG.publicSpeakingDemon);
        balRespawnSoundModule = new BalRespawnSoundModule(CONFIG.balRespawnSound);
        bactePhaseAnnouncerModule = new BactePhaseAnnouncerModule(CONFIG.bactePhaseAnnouncer);
        skipFrontPerspectiveModule = new SkipFrontPerspectiveModule(CONFIG.skipFrontPerspective);
        tickTimerModule = new TickTimerModule(CONFIG.tickTimer);
        ragAxeNotifierModule = new RagAxeNotifierModule(CONFIG.ragAxeNotifier);
        refillModule = new RefillModule(CONFIG.refill);
        autoRefillPearlsModule = new AutoRefillPearlsModule(CONFIG.autoRefillPearls);
        dungeonRefillModule = new DungeonRefillModule(CONFIG.dungeonRefill);
        kuudraAutoRefillModule = new KuudraAutoRefillModule(CONFIG.kuudraAutoRefill);
        petHighlightModule = new PetHighlightModule(CONFIG.petHighlight);
        experimentationTableSolverModule = new ExperimentationTableSolverModule(CONFIG.experimentationTableSolver);
        dungeonWaypointsModule = new DungeonWaypointsModule(CONFIG.dungeonWaypoints);
        // init() runs only for the waypoint module, and before the tick and render callbacks that
        // use it are registered below.
        dungeonWaypointsModule.init();

        HagsCommands.register();

        // --- Tick event ---
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // END_CLIENT_TICK fires after each client tick, also on menus where no level exists,
            // so these eleven modules are called in this fixed order whether or not a world is
            // open; only the damage step below checks client.level.
            if (noGodModule != null) noGodModule.tick();
            if (proverbsModule != null) proverbsModule.tick();
            if (witherStuckModule != null) witherStuckModule.tick();
            if (padTimerModule != null) padTimerModule.tick();
            if (balRespawnSoundModule != null) balRespawnSoundModule.tick();
            if (tickTimerModule != null) tickTimerModule.tick();
            if (inventoryChatModule != null) inventoryChatModule.tick();
            if (refillModule != null) refillModule.tick();
            if (autoRefillPearlsModule != null) autoRefillPearlsModule.tick();
            if (dungeonRefillModule != null) dungeonRefillModule.tick();
            if (dungeonWaypointsModule != null) dungeonWaypointsModule.tick();
            // Damage numbers are armor-stand name tags, so every entity of the level is checked.
            if (damageTruncateModule != null && client.level != null) {
                // Every entity from entitiesForRendering is offered to the module each tick, so
                // this loop's cost grows with the number of loaded entities, and which ones get
                // rewritten is up to the module.
                for (Entity e : client.level.entitiesForRendering()) damageTruncateModule.maybeRewriteDamageIndicator(e);
            }
        });

        // --- World render ---
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            // Both modules draw in world coordinates, so the pose is moved by minus the camera
            // position for them and restored afterwards.
            PoseStack poseStack = context.matrices();
            Vec3 cam = context.camera().getPosition();
            // pushPose saves the matrix so that popPose below hands the shared stack back
            // unchanged to the render stages that run after this one.
            poseStack.pushPose();
            // Example: with the camera at (100, 64, -20), a point given at world (101, 65, -20)
            // lands at (1, 1, 0) relative to the camera.
            poseStack.translate(-cam.x(), -cam.y(), -cam.z());
            if (bossHitboxModule != null) {
                // The hitbox module gets a single line buffer taken from the shared buffer source,
                // while the waypoint module gets the whole source.
                bossHitboxModule.render(poseStack, context.camera(), context.consumers().getBuffer(RenderTypes.lines()));
            }
            if (dungeonWaypointsModule != null) dungeonWaypointsModule.render(poseStack, context.camera(), context.consumers());
            poseStack.popPose();
        });

        // --- HUD render ---
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("harriaddons-gaming-suite", "tick_timer"),
                (guiGraphics, deltaTracker) -> {
                    // addLast places this element after the HUD layers registered so far, so the
                    // timer draws over them; deltaTracker is ignored.
                    if (tickTimerModule != null) tickTimerModule.render(guiGraphics);
                });

        // --- Chat message routing ---
        ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            // getString() flattens the component to its visible text without formatting, so
            // modules match on plain text. The CHAT event carries player chat; server game
            // messages (boss lines, drops, party chat) arrive through the separate GAME event,
            // which hands them to these modules too.
            String raw = message.getString();

            // Only these seven modules hear CHAT; the GAME handler further down calls the same
            // seven, in the same order, plus eight more.
            if (noGodModule != null) noGodModule.onChatMessage(raw);
            if (proverbsModule != null) proverbsModule.onChatMessage(raw);
            if (witherStuckModule != null) witherStuckModule.onChatMessage(raw);
            if (padTimerModule != null) padTimerModule.onChatMessage(raw);
            if (ragAxeNotifierModule != null) ragAxeNotifierModule.onChatMessage(raw);
            if (dungeonRefillModule != null) dungeonRefillModule.onChatMessage(raw);
            if (kuudraAutoRefillModule != null) kuudraAutoRefillModule.onChatMessage(raw);
        });

        // --- Game message routing ---
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
            // A message holding the Discord warning is cancelled, and whatever else it said is
            // shown on its own.
            String cleaned = discordSecurityHiderModule != null ? discordSecurityHiderModule.process(message.getString()) : null;
            // A null result, which also happens when the hider module is absent, returns true and
            // lets the message show unchanged.
            if (cleaned == null) return true;
            // A non-empty result is shown through showCleaned; an empty one means nothing replaces
            // the message.
            if (!cleaned.isEmpty()) DiscordSecurityHiderModule.showCleaned(cleaned);
            // Returning false cancels the original message, so Fabric does not fire GAME for it
            // and the modules below never see its text.
            return false;
        });
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            // GAME carries server messages that ALLOW_GAME let through; overlay is ignored, so
            // action-bar text (overlay true) reaches these modules the same way as chat-area
            // messages.
            String raw = message.getString();
            if (noGodModule != null) noGodModule.onChatMessage(raw);
            if (proverbsModule != null) proverbsModule.onChatMessage(raw);
            if (witherStuckModule != null) witherStuckModule.onChatMessage(raw);
            if (padTimerModule != null) padTimerModule.onChatMessage(raw);
            if (ragAxeNotifierModule != null) ragAxeNotifierModule.onChatMessage(raw);
            if (dungeonRefillModule != null) dungeonRefillModule.onChatMessage(raw);
            if (kuudraAutoRefillModule != null) kuudraAutoRefillModule.onChatMessage(raw);
            if (arachneRespawnModule != null) arachneRespawnModule.onChatMessage(raw);
            if (kickAnnouncerModule != null) kickAnnouncerModule.onChatMessage(raw);
            if (resetPuzzleModule != null) resetPuzzleModule.onChatMessage(raw);
            if (rngMeterAnnouncerModule != null) rngMeterAnnouncerModule.onChatMessage(raw);
            if (quickMathsSolverModule != null) quickMathsSolverModule.onChatMessage(raw);
            if (publicSpeakingDemonModule != null) publicSpeakingDemonModule.onChatMessage(raw);
            if (balRespawnSoundModule != null) balRespawnSoundModule.onChatMessage(raw);
            if (bactePhaseAnnouncerModule != null) bactePhaseAnnouncerModule.onChatMessage(raw);
        });
    }

    // --- Module accessors ---
    public static NoGodModule getNoGodModule() { return noGodModule; }
    /**
     * Getters return null if called before onInitializeClient. The pet highlight, experimentation
     * table and skip-front-perspective modules receive no callback from this class, so code
     * outside it reaches them only through these getters.
     */
    public static ProverbsModule getProverbsModule() { return proverbsModule; }
    public static WitherStuckModule getWitherStuckModule() { return witherStuckModule; }
    public static PadTimerModule getPadTimerModule() { return padTimerModule; }
    public static BossHitboxModule getBossHitboxModule() { return bossHitboxModule; }
    public static ArachneRespawnModule getArachneRespawnModule() { return arachneRespawnModule; }
    public static DamageTruncateModule getDamageTruncateModule() { return damageTruncateModule; }
    public static InventoryChatModule getInventoryChatModule() { return inventoryChatModule; }
    public static DiscordSecurityHiderModule getDiscordSecurityHiderModule() { return discordSecurityHiderModule; }
    public static KickAnnouncerModule getKickAnnouncerModule() { return kickAnnouncerModule; }
    public static ResetPuzzleModule getResetPuzzleModule() { return resetPuzzleModule; }
    public static RNGMeterAnnouncerModule getRNGMeterAnnouncerModule() { return rngMeterAnnouncerModule; }
    public static QuickMathsSolverModule getQuickMathsSolverModule() { return quickMathsSolverModule; }
    public static PublicSpeakingDemonModule getPublicSpeakingDemonModule() { return publicSpeakingDemonModule; }
    public static BalRespawnSoundModule getBalRespawnSoundModule() { return balRespawnSoundModule; }
    public static BactePhaseAnnouncerModule getBactePhaseAnnouncerModule() { return bactePhaseAnnouncerModule; }
    public static SkipFrontPerspectiveModule getSkipFrontPerspectiveModule() { return skipFrontPerspectiveModule; }
    public static TickTimerModule getTickTimerModule() { return tickTimerModule; }
    public static RagAxeNotifierModule getRagAxeNotifierModule() { return ragAxeNotifierModule; }
    public static RefillModule getRefillModule() { return refillModule; }
    public static AutoRefillPearlsModule getAutoRefillPearlsModule() { return autoRefillPearlsModule; }
    public static DungeonRefillModule getDungeonRefillModule() { return dungeonRefillModule; }
    public static KuudraAutoRefillModule getKuudraAutoRefillModule() { return kuudraAutoRefillModule; }
    public static PetHighlightModule getPetHighlightModule() { return petHighlightModule; }
    public static ExperimentationTableSolverModule getExperimentationTableSolverModule() { return experimentationTableSolverModule; }
    public static DungeonWaypointsModule getDungeonWaypointsModule() { return dungeonWaypointsModule; }
}
