// Stand-in of Minecraft's net.minecraft.Util, written from the mod's callers.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Util {
    public static final UUID NIL_UUID = new UUID(0L, 0L);

    private static final AtomicInteger WORKERS = new AtomicInteger(1);
    /** Daemon threads, so background work never keeps the server process alive. */
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(
            Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), r -> {
                Thread t = new Thread(r, "Worker-Main-" + WORKERS.getAndIncrement());
                t.setDaemon(true);
                return t;
            });

    private Util() {}

    /** The pool for work off the server thread (the mod's track search runs here). */
    public static ExecutorService backgroundExecutor() {
        return BACKGROUND;
    }

    public static void shutdownExecutors() {
        BACKGROUND.shutdown();
        try {
            BACKGROUND.awaitTermination(3L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static long getNanos() {
        return System.nanoTime();
    }

    public static long getEpochMillis() {
        return System.currentTimeMillis();
    }

    public static <T> T make(Supplier<T> factory) {
        return factory.get();
    }

    public static <T> T make(T object, Consumer<? super T> init) {
        init.accept(object);
        return object;
    }
}
