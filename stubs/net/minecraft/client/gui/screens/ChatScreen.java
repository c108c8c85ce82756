// Stand-in for Minecraft's ChatScreen: its input line is sent as a command (leading '/') or as chat, then it closes.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public String input;

    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
        this.input = initial;
    }

    /** What Enter does: send the input, then close. */
    public void sendInput() {
        // Only trims; the game also collapses inner spaces and keeps a history of sent lines.
        handleChatInput(input);
        onClose();
    }

    public void handleChatInput(String message) {
        Minecraft mc = Minecraft.getInstance();
        String text = message.trim();
        if (text.isEmpty() || mc.player == null) return;
        if (text.startsWith("/")) mc.player.connection.sendCommand(text.substring(1));
        else mc.player.connection.sendChat(text);
    }
}
