package dev.huddle.neoforge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the stand-in server the way a user does, in its own JVM ({@code standin.launch.Launcher WORLD}
 * on this test JVM's class path), types a console script into its standard input and returns every
 * line it printed (log lines included). The world folder is kept between starts, so a second
 * {@link #run} is a restart. {@link #crash} dies at the end of the script like a killed server.
 */
final class Console {
    private final Path world;
    private final long limitSeconds;

    /** A fresh, empty world folder. */
    Console() {
        this(120);
    }

    Console(long limitSeconds) {
        try {
            this.world = Files.createTempDirectory("huddle-world");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.limitSeconds = limitSeconds;
    }

    Path world() {
        return world;
    }

    /** Writes these lines as the server config file ({@code serverconfig/huddle-server.toml}); missing keys get their defaults at the start. */
    Console config(String... tomlLines) {
        try {
            Path file = world.resolve("serverconfig/huddle-server.toml");
            Files.createDirectories(file.getParent());
            Files.write(file, List.of(tomlLines), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** One start: the script is typed, then the input ends, so the server stops and saves. */
    List<String> run(String... script) {
        return start(false, script);
    }

    /** One start that dies when the script ends: no stop, no save (as if the process were killed). */
    List<String> crash(String... script) {
        return start(true, script);
    }

    /** Each needle is printed, in this order. */
    static void inOrder(List<String> out, String... needles) {
        int at = 0;
        for (String n : needles) {
            int i = at;
            while (i < out.size() && !out.get(i).contains(n)) i++;
            assertTrue(i < out.size(), "missing after line " + at + ": " + n + "\n" + String.join("\n", out));
            at = i + 1;
        }
    }

    private List<String> start(boolean crash, String... script) {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> command = List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-XX:TieredStopAtLevel=1", "-XX:+UseSerialGC", "-Dstandin.haltAtEndOfInput=" + crash,
                "-cp", classPath, "standin.launch.Launcher", world.toString());
        List<String> out = Collections.synchronizedList(new ArrayList<>());
        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) out.add(line);
            } catch (IOException e) {
                out.add("[console] " + e);
            }
        });
        reader.start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", script) + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The server ended before reading everything; its output tells why.
        }
        try {
            if (!process.waitFor(limitSeconds, TimeUnit.SECONDS)) {
                process.destroyForcibly().waitFor();
                reader.join(5000);
                throw new AssertionError("Server still running after " + limitSeconds + " s:\n" + String.join("\n", out));
            }
            reader.join(5000);
        } catch (InterruptedException e) {
            process.destroyForcibly();
            throw new AssertionError(e);
        }
        int expected = crash ? 137 : 0;
        if (process.exitValue() != expected)
            throw new AssertionError("Server exited with " + process.exitValue() + ":\n" + String.join("\n", out));
        return List.copyOf(out);
    }
}
