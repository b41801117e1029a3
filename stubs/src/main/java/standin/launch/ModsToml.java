// Stand-in launcher: reads the mods' META-INF/neoforge.mods.toml and finds each mod's @Mod class.
package standin.launch;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/** The mods on the class path: each mods.toml's mod ids and mixin configs, and where it was found. */
public final class ModsToml {
    public static final String FILE = "META-INF/neoforge.mods.toml";
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

    /** One listed mod; {@code root} is the folder or jar that holds its mods.toml. */
    public record ModInfo(String modId, List<String> mixinConfigs, URL root) {}

    public static List<ModInfo> read() {
        List<ModInfo> mods = new ArrayList<>();
        try {
            // Mods are found as every copy of this file that the class loader can see, not by
            // searching a mods folder as the mod loader does.
            for (URL url : Collections.list(ModsToml.class.getClassLoader().getResources(FILE))) {
                Config toml;
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    toml = new TomlParser().parse(in);
                }
                List<String> mixins = new ArrayList<>();
                for (Config m : toml.<List<Config>>getOrElse("mixins", List.of())) mixins.add(m.get("config"));
                // Cutting the file path off the URL leaves its root, so
                // jar:file:/m.jar!/META-INF/neoforge.mods.toml gives jar:file:/m.jar!/, which
                // classFiles turns back into the jar path.
                URL root = new URL(url.toString().substring(0, url.toString().length() - FILE.length()));
                // Every mod listed in one file gets all of that file's mixin configs.
                for (Config m : toml.<List<Config>>getOrElse("mods", List.of()))
                    mods.add(new ModInfo(m.get("modId"), List.copyOf(mixins), root));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + FILE, e);
        }
        return mods;
    }

    /** The name of the class in the mod's folder or jar annotated {@code @Mod(modId)}, or null. */
    public static String findModClass(ModInfo mod) throws IOException {
        for (byte[] bytes : classFiles(mod.root())) {
            String[] found = new String[1];
            new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!descriptor.equals(MOD_ANNOTATION)) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            // The empty string only marks a match; the class name is read
                            // afterwards from the same bytes.
                            if (name.equals("value") && mod.modId().equals(value)) found[0] = "";
                        }
                    };
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            if (found[0] != null) return new ClassReader(bytes).getClassName().replace('/', '.');
        }
        return null;
    }

    private static List<byte[]> classFiles(URL root) throws IOException {
        List<byte[]> out = new ArrayList<>();
        String s = root.toString();
        try {
            if (s.startsWith("jar:")) {
                try (JarFile jar = new JarFile(Path.of(new URL(s.substring(4, s.length() - 2)).toURI()).toFile())) {
                    for (JarEntry e : Collections.list(jar.entries()))
                        if (e.getName().endsWith(".class"))
                            try (InputStream in = jar.getInputStream(e)) { out.add(in.readAllBytes()); }
                }
            } else {
                try (Stream<Path> files = Files.walk(Path.of(root.toURI()))) {
                    for (Path p : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator)
                        out.add(Files.readAllBytes(p));
                }
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        return out;
    }
}
