// Stand-in for Minecraft's Gui (the in-game HUD): the title, subtitle and chat lines, printed instead of drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class Gui {
    public Component title = Component.empty();
    public Component subtitle = Component.empty();
    public int fadeIn, stay, fadeOut;
    public final List<Component> chat = new ArrayList<>();

    public void setTitle(Component title) {
        // The title is only stored and printed, whereas the game also starts its fade timer from
        // the stored times.
        this.title = title;
        if (!title.getString().isEmpty()) System.out.println("[title] " + title.getString());
    }

    public void setSubtitle(Component subtitle) {
        this.subtitle = subtitle;
        if (!subtitle.getString().isEmpty()) System.out.println("[subtitle] " + subtitle.getString());
    }

    public void setTimes(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    /** Shows a line in the chat box. */
    public void addChat(Component message) {
        // Lines are kept without limit here, whereas the game's chat keeps a bounded history.
        chat.add(message);
        System.out.println("[chat] " + message.getString());
    }
}
