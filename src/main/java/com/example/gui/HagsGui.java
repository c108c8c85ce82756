/*
 * Defers opening the config screen to a tick listener. openConfig only sets a flag; the listener
 * that init registers clears it and opens the screen, so init must run before any request takes
 * effect.
 */
package com.example.gui;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.config.HagsConfigScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Opens the config screen. /hags runs while the chat screen is still closing, and that closing
 * would replace a screen opened at once, so openConfig() only asks for it and the screen opens at
 * the end of the next client tick, over whatever screen is open then.
 */
public final class HagsGui {
    private static boolean openRequested = false;

    private HagsGui() {}

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (!openRequested) return;
            openRequested = false;
            // Whatever screen is open at that moment becomes the parent handed to the config
            // screen.
            client.setScreen(HagsConfigScreen.create(client.screen, HarriAddonsGamingSuiteClient.CONFIG));
        });
    }

    public static void openConfig() {
        openRequested = true;
    }
}
