// Stand-in for Minecraft's Window: a real GLFW window with its OpenGL context current on the client thread.
package com.mojang.blaze3d.platform;

import static org.lwjgl.glfw.GLFW.*;

import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.MemoryUtil;

public final class Window {
    private static final int GUI_SCALE = 2;
    private final long handle;
    private final int width;
    private final int height;

    public Window(int width, int height, String title) {
        this.width = width;
        this.height = height;
        GLFWErrorCallback.createPrint(System.err).set();
        if (glfwPlatformSupported(GLFW_PLATFORM_X11)) glfwInitHint(GLFW_PLATFORM, GLFW_PLATFORM_X11);
        if (!glfwInit()) throw new IllegalStateException("GLFW could not start: is there a display?");
        glfwDefaultWindowHints();
        glfwWindowHint(GLFW_VISIBLE, GLFW_TRUE);
        handle = glfwCreateWindow(width, height, title, MemoryUtil.NULL, MemoryUtil.NULL);
        if (handle == MemoryUtil.NULL) throw new IllegalStateException("GLFW could not open a window");
        glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        glfwShowWindow(handle);
        glfwFocusWindow(handle);
    }

    public long handle() {
        return handle;
    }

    /**
     * The width and height here are always divided by a fixed 2, while Minecraft's Window divides
     * its framebuffer size by whatever GUI scale it is set to.
     */
    public int getGuiScaledWidth() {
        return width / GUI_SCALE;
    }

    public int getGuiScaledHeight() {
        return height / GUI_SCALE;
    }
}
