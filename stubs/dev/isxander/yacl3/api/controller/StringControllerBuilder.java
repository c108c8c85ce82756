// Stand-in for YACL's StringControllerBuilder: says the option is edited with a string control.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class StringControllerBuilder implements ControllerBuilder<String> {
    private StringControllerBuilder() {}

    public static StringControllerBuilder create(Option<String> option) {
        return new StringControllerBuilder();
    }
}
