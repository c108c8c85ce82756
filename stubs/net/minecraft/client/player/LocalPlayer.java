// Stand-in for Minecraft's LocalPlayer: the client's own player, its connection to the server and its chat.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(String name, ClientPacketListener connection) {
        super(name);
        this.connection = connection;
    }

    /** Shows a message to this player only. */
    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.addChat(message);
    }
}
