// Stand-in for YACL's Option: a named setting bound to a default, a getter and a setter. Editing it
// only sets its pending value; the screen's save hands the pending value to the setter.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public interface Option<T> {
    Component name();

    /** What an edit on the screen does. */
    void requestSet(T value);

    /** Hands the pending value to the setter when it differs from what the getter gives. */
    void applyValue();

    static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    /**
     * Bound keeps no listeners here; YACL's options also notify listeners when the pending value
     * changes.
     */
    class Bound<T> implements Option<T> {
        private final Component name;
        private final Supplier<T> getter;
        private final Consumer<T> setter;
        private T pendingValue;

        protected Bound(Component name, Supplier<T> getter, Consumer<T> setter) {
            this.name = name;
            this.getter = getter;
            this.setter = setter;
            this.pendingValue = getter.get();
        }

        @Override
        public Component name() {
            return name;
        }

        @Override
        public void requestSet(T value) {
            pendingValue = value;
        }

        @Override
        public void applyValue() {
            if (!Objects.equals(pendingValue, getter.get())) setter.accept(pendingValue);
        }
    }

    class Builder<T> {
        private Component name = Component.empty();
        private Supplier<T> getter;
        private Consumer<T> setter;

        public Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        /** The text shown beside the option; nothing here shows it. */
        public Builder<T> description(OptionDescription description) {
            return this;
        }

        /** The default is what a reset would restore; the stand-in has no reset. */
        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        /** The controller only says how the screen would edit the value; nothing here draws it. */
        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            return this;
        }

        public Option<T> build() {
            if (getter == null) throw new IllegalStateException("Option " + name.getString() + " has no binding");
            return new Bound<>(name, getter, setter);
        }
    }
}
