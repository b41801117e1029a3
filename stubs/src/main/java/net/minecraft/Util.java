// Stand-in of Minecraft's net.minecraft.Util, written from the mod's callers.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Util {

    private static final AtomicInteger WORKERS = new AtomicInteger(1);
    /** Daemon threads, so background work never keeps the server process alive. */
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(
            Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), r -> {
                Thread t = new Thread(r, "Worker-Main-" + WORKERS.getAndIncrement());
                t.setDaemon(true);
                return t;
            });

    /** The pool for work off the server thread (the mod's track search runs here). */
    public static ExecutorService backgroundExecutor() {
        return BACKGROUND;
    }
}
