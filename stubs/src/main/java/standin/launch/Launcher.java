// Stand-in launcher: the start of the stand-in server (what the mod loader and the dedicated server do).
package standin.launch;

import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

/**
 * {@code java standin.launch.Launcher WORLD}: applies the mixin configs listed in the mods'
 * mods.toml through the real Mixin, then runs {@code net.minecraft.server.Main} (which constructs
 * the mods and boots the server on the world folder) inside the transforming class loader.
 */
public final class Launcher {

    public static void main(String[] args) throws Throwable {
        // One stream, in order: the log lines go with what the server prints.
        if (System.getProperty("org.slf4j.simpleLogger.logFile") == null)
            System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        if (System.getProperty("org.slf4j.simpleLogger.showShortLogName") == null)
            System.setProperty("org.slf4j.simpleLogger.showShortLogName", "true");
        // The event bus logs through log4j's API: its simple logger, without the warning that no backend is there.
        if (System.getProperty("log4j2.loggerContextFactory") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        System.setProperty("mixin.service", StandinMixinService.class.getName());

        List<ModsToml.ModInfo> mods = ModsToml.read();
        if (mods.isEmpty()) throw new IllegalStateException("No " + ModsToml.FILE + " on the class path");

        MixinBootstrap.init();
        for (ModsToml.ModInfo mod : mods)
            for (String config : mod.mixinConfigs()) Mixins.addConfiguration(config);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        StandinMixinService service = (StandinMixinService) MixinService.getService();
        service.enterDefaultPhase();
        TransformingLoader loader = new TransformingLoader(Launcher.class.getClassLoader(), service.createTransformer());

        Thread.currentThread().setContextClassLoader(loader);
        try {
            Class.forName("net.minecraft.server.Main", true, loader).getMethod("main", String[].class)
                    .invoke(null, (Object) args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
        System.out.flush();
        System.exit(0);
    }
}
