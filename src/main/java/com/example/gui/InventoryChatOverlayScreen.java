/*
 * Keeps the screen that was open before the chat, so that closing can return to it.
 */
package com.example.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;

/**
 * A chat screen opened over a container. Sending or closing goes back to the container it was
 * opened from instead of back to the game.
 */
public class InventoryChatOverlayScreen extends ChatScreen {
    private final Screen parent;

    public InventoryChatOverlayScreen(Screen parent, String initialText) {
        super(initialText);
        this.parent = parent;
    }

    @Override
    public void onClose() {
        // A null parent leaves no screen open.
        Minecraft.getInstance().setScreen(parent);
    }
}
