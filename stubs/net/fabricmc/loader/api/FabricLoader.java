// Stand-in for Fabric Loader: the game directory's config folder, and the loader's part of the start:
// reading fabric.mod.json, handing its mixin configs to the mixin agent, calling the client entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.impl.agent.MixinAgent;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private JsonObject mod;

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The game directory is the working directory. */
    public Path getConfigDir() {
        Path dir = Paths.get("config").toAbsolutePath();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    /** Reads fabric.mod.json and applies the mixin configs it names; the agent runs it before main. */
    public void load() {
        try (InputStream in = FabricLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the classpath");
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (mod.has("mixins")) {
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                MixinAgent.addConfigurations(config.isJsonObject()
                        ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
            }
        }
    }

    /** Creates each "client" entrypoint of the mod and calls onInitializeClient. */
    public void invokeClientEntrypoints() {
        if (mod == null) throw new IllegalStateException("The loader has not read fabric.mod.json");
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Only the client entrypoints are started here, whereas Fabric Loader runs the main
        // entrypoints first.
        if (entrypoints == null || !entrypoints.has("client")) return;
        // Each entry must be a plain class name string, because getAsString is called on it;
        // fabric.mod.json also allows objects with an adapter and a value, which this loader does
        // not accept.
        for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
            try {
                ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance())
                        .onInitializeClient();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot start entrypoint " + entry.getAsString(), e);
            }
        }
    }
}
