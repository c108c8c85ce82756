// Stand-in for the Minecraft client (the host program): plain state the mod reads and writes, a real
// GLFW window, and a tick that fires Fabric's tick event and then records one frame (world render
// event, HUD elements, the open screen) instead of drawing it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.sounds.SoundManager;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final Camera camera = new Camera();
    public CameraType cameraType = CameraType.FIRST_PERSON;
    public final MultiBufferSource.BufferSource renderBuffers = new MultiBufferSource.BufferSource();
    /** What the last frame's HUD and screen drew. */
    public GuiGraphicsExtractor lastFrame = new GuiGraphicsExtractor();

    private final String username;
    private final Window window;
    private final SoundManager soundManager = new SoundManager();

    /** Opens the window, then lets the loader start the mods, as Fabric does during client start. */
    public Minecraft(String username) {
        instance = this;
        this.username = username;
        this.window = new Window(854, 480, "Minecraft");
        FabricLoader.getInstance().invokeClientEntrypoints();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Joins a world: a level, the player with its server connection, and the client command tree. */
    public void joinWorld() {
        level = new ClientLevel();
        player = new LocalPlayer(username, new ClientPacketListener());
        ClientCommands.rebuildDispatcher();
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void execute(Runnable task) {
        // Runs the task at once on the calling thread, whereas the game runs it at once only on
        // its own client thread and queues it from any other thread.
        task.run();
    }

    public void setScreen(Screen next) {
        // The old screen is simply replaced, whereas the game first calls removed() on it and,
        // with no world loaded, opens the title screen in place of null.
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        System.out.println("[screen] " + (next == null ? "none" : next.getTitle().getString()));
    }

    public void tick() {
        GLFW.glfwPollEvents();
        if (level != null) level.tickTime();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        // Each tick also records exactly one frame here, whereas the game renders frames
        // separately from its ticks.
        render();
    }

    private void render() {
        renderBuffers.drawn.clear();
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        if (level != null) {
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(
                    new WorldRenderContext(new PoseStack(), camera, renderBuffers));
            renderBuffers.endBatch();
            GL11.glDisable(GL11.GL_DEPTH_TEST);
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        HudElementRegistry.render(graphics);
        if (screen != null) screen.extractRenderState(graphics, 0, 0, 1f);
        lastFrame = graphics;
        GLFW.glfwSwapBuffers(window.handle());
    }
}
