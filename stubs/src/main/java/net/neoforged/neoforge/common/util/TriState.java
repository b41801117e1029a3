// Stand-in of NeoForge's net.neoforged.neoforge.common.util.TriState, written from the mod's callers.
package net.neoforged.neoforge.common.util;

/** A yes, no or "let the game decide" answer. */
public enum TriState {
    TRUE,
    DEFAULT,
    FALSE;

    public boolean isFalse() {
        return this == FALSE;
    }
}
