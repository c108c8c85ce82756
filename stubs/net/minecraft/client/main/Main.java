// Stand-in for the Minecraft client's main: the start of the stand-in host. The loader (run by the
// mixin agent before main) has read the mod and applied its mixins; the client opens its window and
// starts the mod, the player joins a world, then each line of standard input drives the client
// until the input ends:
//   /cmd args          the player sends a command
//   chat <text>        a player chat message arrives
//   game <text>        a game (system) message arrives
//   tick [n]           n client ticks, each ending with a frame
//   give <count> <name> a stack with that display name into the first free inventory slot
//   f5                 cycle the camera view
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        String username = "Player";
        // Only --username is read, unlike the game's main, which parses many launch options.
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--username")) username = args[i + 1];
        Minecraft mc = start(username);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Unlike the game, no render loop runs: the client only advances when a tick line is read.
        for (String line; (line = in.readLine()) != null; ) run(mc, line);
        System.exit(0);
    }

    /** The loader has already read the mod and applied its mixins, from the agent's premain. */
    public static Minecraft start(String username) {
        Minecraft mc = new Minecraft(username);
        mc.joinWorld();
        return mc;
    }

    private static void run(Minecraft mc, String line) {
        String[] words = line.strip().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (line.startsWith("/")) {
            mc.player.connection.sendCommand(line.substring(1));
        } else if (words[0].equals("chat")) {
            mc.player.connection.handlePlayerChat(Component.literal(rest));
        } else if (words[0].equals("game")) {
            mc.player.connection.handleSystemChat(Component.literal(rest));
        } else if (words[0].equals("tick")) {
            int n = rest.isEmpty() ? 1 : Integer.parseInt(rest);
            for (int i = 0; i < n; i++) mc.tick();
        } else if (words[0].equals("give")) {
            String[] give = rest.split(" ", 2);
            // For "give 3 Diamond Sword" the id is minecraft:diamond_sword and the stack is named
            // Diamond Sword.
            Identifier id = Identifier.withDefaultNamespace(give[1].toLowerCase(Locale.ROOT).replace(' ', '_'));
            mc.player.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.getValue(id), Integer.parseInt(give[0]))
                    .setHoverName(Component.literal(give[1])));
        } else if (words[0].equals("f5")) {
            mc.cameraType = mc.cameraType.cycle();
            System.out.println("[camera] " + mc.cameraType);
        } else if (!words[0].isEmpty()) {
            System.out.println("Unknown input: " + line);
        }
    }
}
