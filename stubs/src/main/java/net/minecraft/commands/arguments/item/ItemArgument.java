// Stand-in of Minecraft's net.minecraft.commands.arguments.item.ItemArgument, written from the mod's callers.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** An item id argument: {@code minecraft:diamond} or {@code diamond}; suggests the item ids. */
public class ItemArgument implements ArgumentType<ItemInput> {

    private final HolderLookup.RegistryLookup<Item> items;

    public ItemArgument(CommandBuildContext context) {
        this.items = context.lookupOrThrow(Registries.ITEM);
    }

    public static ItemArgument item(CommandBuildContext context) {
        return new ItemArgument(context);
    }

    public static <S> ItemInput getItem(CommandContext<S> context, String name) {
        return context.getArgument(name, ItemInput.class);
    }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && ResourceLocation.isAllowedInResourceLocation(reader.peek())) reader.skip();
        String typed = reader.getString().substring(start, reader.getCursor());
        ResourceLocation id = ResourceLocation.tryParse(typed);
        if (typed.isEmpty() || id == null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid ID");
        }
        var holder = items.get(ResourceKey.create(Registries.ITEM, id));
        if (holder.isEmpty()) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Unknown item '" + id + "'");
        }
        return new ItemInput(holder.get());
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggestResource(items.listElementIds().map(ResourceKey::location), builder);
    }
}
