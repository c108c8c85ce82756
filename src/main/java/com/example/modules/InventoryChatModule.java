/*
 * Lets the player open chat while a container screen is open. Each tick it polls the T and slash
 * keys through GLFW. On a fresh press it replaces the container with an overlay chat screen that
 * gets the container as its parent and starts either empty or with "/". Edge detection works only
 * if tick() runs every client tick.
 */
package com.example.modules;

import com.example.config.HagsConfig;
import com.example.gui.InventoryChatOverlayScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.lwjgl.glfw.GLFW;

public class InventoryChatModule {
    private final HagsConfig.InventoryChatConfig cfg;
    private final Minecraft mc = Minecraft.getInstance();

    /**
     * Key states from the previous poll. A press counts only on the tick it goes from up to down,
     * so holding a key opens the overlay once.
     */
    private boolean wasTDown = false;
    private boolean wasSlashDown = false;

    public InventoryChatModule(HagsConfig.InventoryChatConfig cfg) {
        this.cfg = cfg;
    }

    public boolean isEnabled() {
        return cfg != null && cfg.enabled;
    }

    public void setEnabled(boolean enabled) {
        if (cfg != null) cfg.enabled = enabled;
    }

    public void tick() {
        if (!isEnabled()) return;
        if (mc == null) return;

        Screen current = mc.screen;
        // With no container shown, the remembered states are cleared. A key already held when a
        // container opens then counts as a fresh press.
        if (current == null) {
            wasTDown = false;
            wasSlashDown = false;
            return;
        }

        if (current instanceof ChatScreen) {
            wasTDown = false;
            wasSlashDown = false;
            return;
        }

        if (!(current instanceof AbstractContainerScreen<?>)) {
            wasTDown = false;
            wasSlashDown = false;
            return;
        }

        long window = GLFW.glfwGetCurrentContext();
        if (window == 0L) return;

        boolean tDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_T) == GLFW.GLFW_PRESS;
        boolean slashDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_SLASH) == GLFW.GLFW_PRESS;

        if (tDown && !wasTDown) {
            openOverlayChat(current, "");
        }
        if (slashDown && !wasSlashDown) {
            openOverlayChat(current, "/");
        }

        wasTDown = tDown;
        wasSlashDown = slashDown;
    }

    private void openOverlayChat(Screen parent, String initialText) {
        mc.setScreen(new InventoryChatOverlayScreen(parent, initialText));
    }
}
