// Stand-in of Minecraft's net.minecraft.commands.SharedSuggestionProvider, written from the mod's callers.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/** Suggestion helpers: offer the candidates that start with what was typed (case ignored). */
public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String c : candidates) {
            if (matchesSubStr(typed, c.toLowerCase(Locale.ROOT))) builder.suggest(c);
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        return suggest((Iterable<String>) candidates::iterator, builder);
    }

    /** Ids, matched on the full id or (without a namespace typed) on the path. */
    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        boolean namespaced = typed.indexOf(':') >= 0;
        for (ResourceLocation id : ids) {
            String full = id.toString();
            if (full.startsWith(typed) || !namespaced && id.getPath().startsWith(typed)) builder.suggest(full);
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggestResource(Stream<ResourceLocation> ids, SuggestionsBuilder builder) {
        return suggestResource((Iterable<ResourceLocation>) ids::iterator, builder);
    }

    /** Whether a candidate starts with the typed text. */
    static boolean matchesSubStr(String typed, String candidate) {
        return candidate.startsWith(typed);
    }
}
