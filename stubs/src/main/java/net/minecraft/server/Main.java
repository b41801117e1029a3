// Stand-in of Minecraft's net.minecraft.server.Main (the dedicated server's console main), written from the mod's callers.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.launch.ModsToml;

/**
 * Constructs every mod listed in a mods.toml (its {@code @Mod} class, with its own mod bus and
 * container), loads their server configs from {@code WORLD/serverconfig/}, then boots the server on
 * the world folder and feeds it console lines from standard input until {@code stop} or the end.
 */
public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger(Main.class);

    public static void main(String[] args) throws Exception {
        Path world = Path.of(args.length > 0 ? args[0] : "world").toAbsolutePath();
        Files.createDirectories(world);
        List<ModContainer> mods = new ArrayList<>();
        for (ModsToml.ModInfo info : ModsToml.read()) {
            String className = ModsToml.findModClass(info);
            if (className == null) throw new IllegalStateException("No @Mod(\"" + info.modId() + "\") class found");
            ModContainer container = new ModContainer(info.modId(), BusBuilder.builder().build());
            construct(Class.forName(className, true, Main.class.getClassLoader()), container);
            mods.add(container);
            LOGGER.info("Loaded mod {} ({})", info.modId(), className);
        }
        for (ModContainer mod : mods)
            for (ModConfig config : mod.getConfigs())
                if (config.getType() == ModConfig.Type.SERVER) config.load(world.resolve("serverconfig"));

        MinecraftServer server = new MinecraftServer(world);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!server.handleConsoleLine(line)) break;
        }
        // For crash tests: -Dstandin.haltAtEndOfInput=true dies here like a killed process (no stop, no save).
        if (line == null && Boolean.getBoolean("standin.haltAtEndOfInput")) {
            System.out.flush();
            Runtime.getRuntime().halt(137);
        }
        server.stop();
    }

    /** Calls the mod's constructor, giving each parameter its mod bus or container by type. */
    private static void construct(Class<?> modClass, ModContainer container) throws Exception {
        Constructor<?> constructor = modClass.getConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) values[i] = container.getEventBus();
            else if (types[i] == ModContainer.class) values[i] = container;
            else throw new IllegalStateException(modClass.getName() + " asks for an unknown " + types[i].getName());
        }
        constructor.newInstance(values);
    }
}
