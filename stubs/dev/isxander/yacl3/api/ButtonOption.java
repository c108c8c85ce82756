// Stand-in for YACL's ButtonOption: a named button whose action runs when pressed.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.YACLScreen;
import java.util.function.BiConsumer;
import net.minecraft.network.chat.Component;

public interface ButtonOption extends Option<BiConsumer<YACLScreen, ButtonOption>> {
    /** What a click on the button does. */
    void press(YACLScreen screen);

    static Builder createBuilder() {
        return new Builder();
    }

    class Builder {
        private Component name = Component.empty();
        private BiConsumer<YACLScreen, ButtonOption> action = (screen, button) -> {};

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        /**
         * The description is dropped here; YACL's builder keeps it and shows it beside the button.
         */
        public Builder description(OptionDescription description) {
            return this;
        }

        public Builder action(BiConsumer<YACLScreen, ButtonOption> action) {
            this.action = action;
            return this;
        }

        public ButtonOption build() {
            class Button extends Bound<BiConsumer<YACLScreen, ButtonOption>> implements ButtonOption {
                Button() {
                    super(name, () -> action, a -> {});
                }

                @Override
                public void press(YACLScreen screen) {
                    action.accept(screen, this);
                }
            }
            return new Button();
        }
    }
}
