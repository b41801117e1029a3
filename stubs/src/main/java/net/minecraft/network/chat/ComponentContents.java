// Stand-in of Minecraft's net.minecraft.network.chat.ComponentContents, written from the mod's callers.
package net.minecraft.network.chat;

/** What a component itself says (its siblings and style aside). */
public interface ComponentContents {
    /** This content's text, with arguments filled in (the stand-in's plain rendering). */
    String getString();
}
