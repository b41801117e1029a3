// Stand-in launcher: Mixin's global properties, a plain map (no game launcher here to hold them).
package standin.launch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public final class StandinProperties implements IGlobalPropertyService {
    private record Key(String name) implements IPropertyKey {}

    /**
     * Values sit in one static map that all instances share, and record keys compare by name, so
     * each resolveKey call for the same name reaches the same value.
     */
    private static final Map<IPropertyKey, Object> VALUES = new ConcurrentHashMap<>();

    @Override
    public IPropertyKey resolveKey(String name) {
        return new Key(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key) {
        return (T) VALUES.get(key);
    }

    @Override
    public void setProperty(IPropertyKey key, Object value) {
        // A null value removes the key, because ConcurrentHashMap does not accept null values.
        if (value == null) VALUES.remove(key);
        else VALUES.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        return (T) VALUES.getOrDefault(key, defaultValue);
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = VALUES.get(key);
        return value != null ? value.toString() : defaultValue;
    }
}
