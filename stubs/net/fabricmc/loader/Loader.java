// Stand-in for Fabric Loader: applies the mod's mixins as classes load and calls its entrypoints.
package net.fabricmc.loader;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class Loader {
    private static boolean mainStarted;
    private static boolean clientStarted;

    /** Java agent entry: boots Mixin with the mod's configs before any game class loads. */
    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        // Mixin chooses its service from this system property, so it has to be set before
        // MixinBootstrap.init.
        System.setProperty("mixin.service", MixinService.class.getName());
        MixinBootstrap.init();
        for (JsonElement config : modJson().getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        // gotoPhase is not public, so reflection moves Mixin through INIT to DEFAULT.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = MixinService.transformerFactory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only the game's and the mod's classes; the JDK and the libraries stay as they are.
                if (loader == null || name == null || name.startsWith("java/") || name.startsWith("jdk/") || name.startsWith("sun/")
                        || name.startsWith("com/") || name.startsWith("org/")) return null;
                String className = name.replace('/', '.');
                return transformer.transformClassBytes(className, className, bytes);
            }
        });
    }

    /** Calls the main entrypoints once per process, and the client ones once when a client runs. */
    public static synchronized void start(boolean client) throws Exception {
        JsonObject entrypoints = modJson().getAsJsonObject("entrypoints");
        if (!mainStarted) {
            mainStarted = true;
            for (JsonElement main : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(main)).onInitialize();
        }
        if (client && !clientStarted) {
            clientStarted = true;
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(entry)).onInitializeClient();
        }
    }

    private static Object create(JsonElement className) throws Exception {
        // Entrypoints are built only through a public no-argument constructor, while Fabric also
        // accepts other entrypoint forms.
        return Class.forName(className.getAsString()).getConstructor().newInstance();
    }

    private static JsonObject modJson() throws Exception {
        try (InputStreamReader reader = new InputStreamReader(Loader.class.getResourceAsStream("/fabric.mod.json"))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
