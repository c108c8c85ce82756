// Stand-in for Minecraft's ClientPacketListener, the connection to the game server. The server itself
// is not here: what the client sends is printed as "[server] ..." and kept in sent. A command that
// names a registered client command runs locally instead, as Fabric API does; the messages the server
// would send arrive through handlePlayerChat and handleSystemChat, which fire Fabric's message events.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public class ClientPacketListener {
    public final List<String> sent = new ArrayList<>();

    /** The command text without its leading slash. */
    public void sendCommand(String command) {
        CommandDispatcher<FabricClientCommandSource> dispatcher = ClientCommands.getActiveDispatcher();
        if (dispatcher != null && dispatcher.hasCommand(command.split(" ", 2)[0])) {
            try {
                dispatcher.execute(command, ClientCommands.SOURCE);
            } catch (CommandSyntaxException e) {
                Minecraft.getInstance().gui.addChat(Component.literal(e.getMessage())
                        .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(0xFF5555))));
            }
            return;
        }
        toServer("/" + command);
    }

    public void sendChat(String message) {
        toServer(message);
    }

    private void toServer(String text) {
        sent.add(text);
        System.out.println("[server] " + text);
    }

    /** A player's chat message arrives. */
    public void handlePlayerChat(Component message) {
        // The signed message, sender and message type are null here; Fabric passes the packet's
        // values, and its ALLOW_CHAT event is not consulted.
        ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(message, null, null, null, Instant.now());
        Minecraft.getInstance().gui.addChat(message);
    }

    /** A game (system) message arrives; a listener of ALLOW_GAME may keep it from being shown. */
    public void handleSystemChat(Component message) {
        // overlay is always false here, so no action-bar message ever arrives.
        if (!ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, false)) return;
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, false);
        Minecraft.getInstance().gui.addChat(message);
    }
}
