// Stand-in of Minecraft's net.minecraft.network.chat.PlainTextContents, written from the mod's callers.
package net.minecraft.network.chat;

/** A literal text. */
public interface PlainTextContents extends ComponentContents {
    PlainTextContents EMPTY = new PlainTextContents() {
        @Override public String text() { return ""; }
        @Override public String toString() { return "empty"; }
    };

    String text();

    /**
     * Only this stub gives contents a getString; Minecraft's contents yield their text through
     * visit methods.
     */
    @Override
    default String getString() {
        return text();
    }

    static PlainTextContents create(String text) {
        return text.isEmpty() ? EMPTY : new LiteralContents(text);
    }

    record LiteralContents(String text) implements PlainTextContents {
        @Override
        public String toString() {
            return "literal{" + text + "}";
        }
    }
}
