// Stand-in of Minecraft's net.minecraft.resources.ResourceLocation, written from the mod's callers.
package net.minecraft.resources;

/** A namespaced id such as {@code minecraft:stone}. The namespace defaults to "minecraft". */
public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final char NAMESPACE_SEPARATOR = ':';
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    private static ResourceLocation checked(String namespace, String path) {
        if (!isValidNamespace(namespace)) {
            // Minecraft throws ResourceLocationException for bad characters; this stub throws
            // IllegalArgumentException, so parse and withDefaultNamespace do too.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        }
        if (!isValidPath(path)) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return checked(DEFAULT_NAMESPACE, path);
    }

    /** Parses {@code ns:path} or {@code path}; throws IllegalArgumentException when invalid. */
    public static ResourceLocation parse(String id) {
        int i = id.indexOf(NAMESPACE_SEPARATOR);
        if (i < 0) return checked(DEFAULT_NAMESPACE, id);
        String ns = i == 0 ? DEFAULT_NAMESPACE : id.substring(0, i);
        return checked(ns, id.substring(i + 1));
    }

    /** Like {@link #parse}, but null when invalid. */
    public static ResourceLocation tryParse(String id) {
        if (id == null) return null;
        int i = id.indexOf(NAMESPACE_SEPARATOR);
        String ns = i <= 0 ? DEFAULT_NAMESPACE : id.substring(0, i);
        String path = i < 0 ? id : id.substring(i + 1);
        return isValidNamespace(ns) && isValidPath(path) ? new ResourceLocation(ns, path) : null;
    }

    public static boolean isValidNamespace(String ns) {
        for (int i = 0; i < ns.length(); i++) {
            if (!validNamespaceChar(ns.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isValidPath(String path) {
        for (int i = 0; i < path.length(); i++) {
            if (!validPathChar(path.charAt(i))) return false;
        }
        return true;
    }

    public static boolean validNamespaceChar(char c) {
        return c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.';
    }

    public static boolean validPathChar(char c) {
        return validNamespaceChar(c) || c == '/';
    }

    /** Whether a character can appear in a typed id (namespace, separator or path). */
    public static boolean isAllowedInResourceLocation(char c) {
        return validPathChar(c) || c == ':';
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    public String toLanguageKey() {
        return namespace + "." + path;
    }

    public String toLanguageKey(String type) {
        return type + "." + toLanguageKey();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
