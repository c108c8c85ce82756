/*
 * Drives the inventory-chat overlay with real key events. Each test sets the shared config flag,
 * opens a chest screen on the client and sends a key to the display with the xdotool program. It
 * then checks which screen the client shows and which messages the overlay sent. saveToggle and
 * restoreToggle wrap every test so the global flag a test sets does not carry into later tests.
 * press confirms the window saw the key as down before releasing it, so a failure there points at
 * the display rather than at the overlay.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.example.gui.InventoryChatOverlayScreen;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** JOB 6: T or / pressed for real on the client's window while a container is open. */
class InventoryChatTest extends HagsTestBase {
    /**
     * Value of the shared enabled flag before the test, written back after it.
     */
    private boolean enabledWas;

    @BeforeEach
    void saveToggle() {
        enabledWas = HarriAddonsGamingSuiteClient.CONFIG.inventoryChat.enabled;
    }

    @AfterEach
    void restoreToggle() {
        HarriAddonsGamingSuiteClient.CONFIG.inventoryChat.enabled = enabledWas;
    }

    @Test
    void pressingTOpensChatOverTheChestAndSendingReturnsToIt() throws Exception {
        HarriAddonsGamingSuiteClient.CONFIG.inventoryChat.enabled = true;
        Screen chest = openChest();
        press("t");

        // The overlay replaces the chest as the current screen, and T opens it with empty input.
        InventoryChatOverlayScreen overlay = assertInstanceOf(InventoryChatOverlayScreen.class, mc.screen);
        assertEquals("", overlay.input);
        overlay.input = "hello from the chest";
        overlay.sendInput();

        // Sending delivers exactly one message, then hands back the very same chest instance
        // rather than a new screen.
        assertEquals(List.of("hello from the chest"), sent());
        assertSame(chest, mc.screen);
    }

    @Test
    void slashOpensCommandInputAndClosingReturnsToTheChest() throws Exception {
        HarriAddonsGamingSuiteClient.CONFIG.inventoryChat.enabled = true;
        Screen chest = openChest();
        press("slash");

        InventoryChatOverlayScreen overlay = assertInstanceOf(InventoryChatOverlayScreen.class, mc.screen);
        // Slash pre-fills the input with "/" for a command; closing without sending sends nothing
        // and returns to the chest.
        assertEquals("/", overlay.input);
        overlay.onClose();
        assertSame(chest, mc.screen);
        assertEquals(List.of(), sent());
    }

    @Test
    void tOpensNothingWhenTheOverlayIsOffOrNoContainerIsOpen() throws Exception {
        // Two negative cases: with the flag off the chest stays open, and with the flag on but no
        // screen open T still opens nothing.
        HarriAddonsGamingSuiteClient.CONFIG.inventoryChat.enabled = false;
        Screen chest = openChest();
        press("t");
        assertSame(chest, mc.screen);

        HarriAddonsGamingSuiteClient.CONFIG.inventoryChat.enabled = true;
        mc.setScreen(null);
        press("t");
        assertNull(mc.screen);
    }

    private static Screen openChest() {
        Screen chest = new ContainerScreen(new ChestMenu(3, mc.player.getInventory()),
                mc.player.getInventory(), Component.literal("Chest"));
        mc.setScreen(chest);
        // One tick lets the client settle on the new screen before any key arrives.
        tick(1);
        return chest;
    }

    /** Holds the key down on the display for a couple of ticks, then lets it go. */
    private static void press(String key) throws Exception {
        // Any key other than "t" maps to the slash key code, so only "t" and "slash" are
        // meaningful arguments.
        int code = key.equals("t") ? GLFW.GLFW_KEY_T : GLFW.GLFW_KEY_SLASH;
        xdotool("keydown", key);
        try {
            tick(2);
            // Checked while the key is still held, since GLFW reports PRESS only between keydown
            // and keyup.
            assertEquals(GLFW.GLFW_PRESS, GLFW.glfwGetKey(mc.getWindow().handle(), code), "the window saw " + key);
        } finally {
            xdotool("keyup", key);
            tick(1);
        }
    }

    private static void xdotool(String action, String key) throws Exception {
        Process p = new ProcessBuilder("xdotool", action, key).inheritIO().start();
        // A non-zero exit from xdotool, for instance when no display is reachable, fails the test
        // here.
        assertEquals(0, p.waitFor(), "xdotool " + action + " " + key);
    }
}
