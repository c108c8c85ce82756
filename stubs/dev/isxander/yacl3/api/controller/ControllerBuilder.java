// Stand-in for YACL's ControllerBuilder: how an option of type T is edited on the screen.
package dev.isxander.yacl3.api.controller;

public interface ControllerBuilder<T> {}
