// Stand-in for YACL's CyclingListControllerBuilder: the option cycles through a list of values.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public final class CyclingListControllerBuilder<T> implements ControllerBuilder<T> {
    private CyclingListControllerBuilder() {}

    public static <T> CyclingListControllerBuilder<T> create(Option<T> option) {
        return new CyclingListControllerBuilder<>();
    }

    /**
     * This and formatValue drop their arguments; YACL stores them.
     */
    @SafeVarargs
    public final CyclingListControllerBuilder<T> values(T... values) {
        return this;
    }

    public CyclingListControllerBuilder<T> formatValue(Function<T, Component> formatter) {
        return this;
    }
}
