// Stand-in of Minecraft's net.minecraft.core.Position, written from the mod's callers.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
