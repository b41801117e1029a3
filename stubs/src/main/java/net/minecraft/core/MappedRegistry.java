// Stand-in of Minecraft's net.minecraft.core.MappedRegistry, written from the mod's callers.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry held in memory. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private Runnable bootstrap;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /**
     * {@code bootstrap} fills the registry (by initialising the class that registers the values);
     * it runs once, before the first read.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Runnable bootstrap) {
        this.key = key;
        this.bootstrap = bootstrap;
    }

    /** Runs the bootstrap once. */
    protected final void load() {
        Runnable r;
        synchronized (this) {
            r = bootstrap;
            bootstrap = null;
        }
        if (r != null) r.run();
    }

    /**
     * Registration is accepted at any time in this stub, while Minecraft's registry is frozen once
     * loaded and then throws on register.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entry, T value) {
        if (byLocation.containsKey(entry.location())) {
            throw new IllegalStateException("Adding duplicate key '" + entry + "' to registry");
        }
        var ref = new Holder.Reference<>(entry, value);
        byLocation.put(entry.location(), ref);
        byValue.put(value, ref);
        return ref;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public ResourceLocation getKey(T value) {
        load();
        var ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    @Override
    public T get(ResourceLocation id) {
        load();
        var ref = id == null ? null : byLocation.get(id);
        return ref == null ? null : ref.value();
    }

    @Override public boolean containsKey(ResourceLocation id) { load(); return byLocation.containsKey(id); }
    @Override public Set<ResourceLocation> keySet() { load(); return java.util.Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet())); }

    @Override public Stream<T> stream() { return holders().map(Holder.Reference::value); }
    @Override public Iterator<T> iterator() { return stream().iterator(); }
    @Override public Stream<Holder.Reference<T>> holders() { load(); return List.copyOf(byLocation.values()).stream(); }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entry) {
        load();
        return Optional.ofNullable(byLocation.get(entry.location()));
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        load();
        return Optional.ofNullable(id == null ? null : byLocation.get(id));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        load();
        var ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        var self = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override public ResourceKey<? extends Registry<? extends T>> key() { return self.key; }
            @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> entry) { return self.getHolder(entry); }
            @Override public Stream<Holder.Reference<T>> listElements() { return self.holders(); }
        };
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
