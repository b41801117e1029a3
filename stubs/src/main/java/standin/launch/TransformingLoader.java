// Stand-in launcher: the class loader that applies the mixins as the game and mod classes load.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Child-first for the game stand-in and the mods: reads their bytes from the class path, passes
 * them through Mixin and defines them itself. Java, the libraries and this launcher come from the
 * parent, so there is one copy of each.
 */
public final class TransformingLoader extends ClassLoader {
    static volatile TransformingLoader INSTANCE;

    private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "standin.launch.", "net.neoforged.bus.", "net.jodah.",
            "org.slf4j.", "org.apache.logging.", "com.electronwill.", "com.google.", "it.unimi.", "org.joml.");

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    TransformingLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("standin", parent);
        this.transformer = transformer;
        INSTANCE = this;
    }

    static byte[] classBytes(String name) throws IOException {
        try (InputStream in = TransformingLoader.class.getClassLoader()
                .getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST)
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = classBytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) return super.loadClass(name, resolve);
                bytes = transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
