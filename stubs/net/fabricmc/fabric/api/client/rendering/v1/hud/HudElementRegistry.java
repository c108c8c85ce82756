// Stand-in for Fabric API's HudElementRegistry: HUD elements drawn in order each frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("Duplicate HUD element " + id);
    }

    /** Called by the host once per frame. */
    public static void render(GuiGraphicsExtractor graphics) {
        // The tick delta is always 1 here, whereas the game passes the frame's partial tick.
        for (HudElement element : ELEMENTS.values()) element.render(graphics, 1f);
    }

    public interface HudElement {
        void render(GuiGraphicsExtractor graphics, float tickDelta);
    }
}
