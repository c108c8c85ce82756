// Part of the stand-in host: a java agent that applies the mod's mixin configs with the real Mixin library, as Fabric Loader does in the game.
package net.fabricmc.loader.impl.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Started with {@code -javaagent:}. premain boots Mixin (our service, side CLIENT, phase DEFAULT,
 * one transformer), registers a ClassFileTransformer, then lets the stand-in loader read the mod,
 * which calls {@link #addConfigurations} before any mixin target class is loaded: Mixin never
 * selects a config added after it has applied its first mixin, and says nothing of it.
 */
public final class MixinAgent {
    private static volatile IMixinTransformer transformer;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        System.setProperty("mixin.service", AgentMixinService.class.getName());
        // This Mixin build caps compatibility levels at JAVA_13 and warns about JAVA_17 configs.
        MixinEnvironment.CompatibilityLevel.MAX_SUPPORTED = MixinEnvironment.CompatibilityLevel.JAVA_25;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        AgentMixinService service = (AgentMixinService) MixinService.getService();
        service.gotoDefaultPhase();
        transformer = service.createTransformer();
        inst.addTransformer(new Transformer());
        // The loader reads the mod before any game class loads, so no mixin target is loaded early.
        FabricLoader.getInstance().load();
    }

    /** Registers mixin config files (resources such as "modid.mixins.json"). */
    public static void addConfigurations(String... configNames) {
        if (transformer == null) {
            throw new IllegalStateException("The mixin agent is not loaded: start the JVM with -javaagent:<the agent jar>");
        }
        for (String name : configNames) Mixins.addConfiguration(name);
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (className == null || loader == null || redefined != null
                    || className.startsWith("java/") || className.startsWith("jdk/") || className.startsWith("sun/")
                    || className.startsWith("org/spongepowered/") || className.startsWith("org/objectweb/asm/")
                    || className.startsWith("net/fabricmc/loader/impl/agent/")) {
                return null;
            }
            String name = className.replace('/', '.');
            try {
                byte[] result = transformer.transformClassBytes(name, name, bytes);
                return result == bytes ? null : result;
            } catch (Throwable t) {
                // The JVM ignores exceptions from transformers (and an empty result): report it and return
                // bytes that are no class file, so that loading the class fails with a ClassFormatError.
                System.err.println("[mixin agent] applying mixins to " + name + " failed; the class will not load:");
                t.printStackTrace();
                return new byte[] {0, 0, 0, 0};
            }
        }
    }
}
