// Stand-in of Brigadier's com.mojang.brigadier.exceptions.CommandExceptionType, written from the mod's callers.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
