// Stand-in of Minecraft's net.minecraft.network.syncher.EntityDataSerializer, written from the mod's callers.
package net.minecraft.network.syncher;

/** The type of one synched entity data entry. */
public interface EntityDataSerializer<T> {

    /** A copy of a value, so a stored value cannot change behind the data's back. */
    default T copy(T value) {
        return value;
    }

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
