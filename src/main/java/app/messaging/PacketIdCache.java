package app.messaging;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers the ids of the last maxEntries packets handled, so a packet that arrives twice is
 * handled once; the oldest id is forgotten first.
 */
public class PacketIdCache<K, V> extends LinkedHashMap<K, V> {

    private final int maxEntries;

    public PacketIdCache(int maxEntries) {
        super(16, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return super.put(key, value);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxEntries;
    }
}
