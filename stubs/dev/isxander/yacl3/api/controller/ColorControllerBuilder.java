// Stand-in for YACL's ColorControllerBuilder: says the option is edited with a color control.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class ColorControllerBuilder implements ControllerBuilder<java.awt.Color> {
    private ColorControllerBuilder() {}

    /**
     * The option is ignored here, and no alpha setting exists; YACL's builder binds to the option
     * and can allow alpha.
     */
    public static ColorControllerBuilder create(Option<java.awt.Color> option) {
        return new ColorControllerBuilder();
    }
}
