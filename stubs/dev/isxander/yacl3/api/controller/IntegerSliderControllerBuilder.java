// Stand-in for YACL's IntegerSliderControllerBuilder: the option is edited with a slider.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class IntegerSliderControllerBuilder implements ControllerBuilder<Integer> {
    private IntegerSliderControllerBuilder() {}

    public static IntegerSliderControllerBuilder create(Option<Integer> option) {
        return new IntegerSliderControllerBuilder();
    }

    /**
     * Bounds are dropped here, unlike YACL, whose slider keeps values within them.
     */
    public IntegerSliderControllerBuilder range(Integer min, Integer max) {
        return this;
    }

    public IntegerSliderControllerBuilder step(Integer step) {
        return this;
    }
}
