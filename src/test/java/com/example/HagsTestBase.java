/*
 * Starts the client once per test run in an emptied config directory, then gives every test class
 * the same Minecraft instance and a set of helpers. The helpers type commands, deliver player or
 * system chat, run ticks, and read what reached the server, the chat and the inventory. Before
 * each test the screen, inventory, sent list, chat and played sounds are reset, but config values
 * are not, so tests restore those themselves.
 */
package com.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-in client once per test run, the way the start does (loader, mixins, mod, world),
 * in a fresh game directory: the working directory, target/test-run. Tests then drive it as a
 * player would and read what reached the server, the chat, the titles and the files.
 */
public abstract class HagsTestBase {
    protected static Minecraft mc;

    @BeforeAll
    static void startClient() throws IOException {
        // Only the first test class starts the client; later classes reuse it and its config
        // files.
        if (Minecraft.getInstance() == null) {
            Path config = Paths.get("config");
            if (Files.exists(config)) {
                try (Stream<Path> files = Files.walk(config)) {
                    // Reverse order deletes files before the directories that hold them, so each
                    // delete finds its directory empty.
                    for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
                }
            }
            // Starting after the wipe makes the start write a fresh hags.json, which ConfigTest
            // checks.
            Main.start("Tester");
        }
        mc = Minecraft.getInstance();
    }

    @BeforeEach
    void clearOutput() {
        // Closing any screen left by a previous test keeps it from receiving the next test's
        // input.
        mc.setScreen(null);
        clearInventory();
        mc.player.connection.sent.clear();
        mc.gui.chat.clear();
        mc.getSoundManager().played.clear();
    }

    /** The player types /line. */
    protected static void command(String line) {
        // The command goes through the client's connection, so /hags is handled on the client and
        // only what it sends on appears in sent().
        mc.player.connection.sendCommand(line);
    }

    protected static void chat(String text) {
        // Player chat and system messages take different paths, and each module reacts to one or
        // both.
        mc.player.connection.handlePlayerChat(Component.literal(text));
    }

    protected static void game(String text) {
        mc.player.connection.handleSystemChat(Component.literal(text));
    }

    protected static void tick(int n) {
        for (int i = 0; i < n; i++) mc.tick();
    }

    /** Commands and chat that reached the server. */
    protected static List<String> sent() {
        // The live list is returned, so callers may clear it between steps.
        return mc.player.connection.sent;
    }

    /** Lines shown in the player's chat. */
    protected static List<String> shown() {
        return mc.gui.chat.stream().map(Component::getString).toList();
    }

    protected static ItemStack stack(String itemId, int count, String name) {
        // The hover name matters because the refill code finds items like Superboom TNT and Trap
        // by it.
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(itemId)), count)
                .setHoverName(Component.literal(name));
    }

    protected static void clearInventory() {
        // Every slot the inventory reports is emptied, so no stack from an earlier test changes
        // refill counts.
        for (int i = 0; i < mc.player.getInventory().getContainerSize(); i++) {
            mc.player.getInventory().setItem(i, ItemStack.EMPTY);
        }
    }
}
