// Stand-in for Minecraft's Component: a text with a style and child components, flattened for real.
package net.minecraft.network.chat;

import java.util.Optional;

public interface Component {

    String getString();

    Style getStyle();

    /** Visits each text piece with its effective style (own style over the parent's). */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parentStyle);

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
