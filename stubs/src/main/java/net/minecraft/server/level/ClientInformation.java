// Stand-in of Minecraft's net.minecraft.server.level.ClientInformation, written from the mod's callers.
package net.minecraft.server.level;

/** What a client told the server about itself: its language (e.g. "es_es") and view distance. */
public record ClientInformation(String language, int viewDistance) {

    public static final int DEFAULT_VIEW_DISTANCE = 2;

    public ClientInformation(String language) {
        this(language, DEFAULT_VIEW_DISTANCE);
    }

    public static ClientInformation createDefault() {
        return new ClientInformation("en_us", DEFAULT_VIEW_DISTANCE);
    }
}
