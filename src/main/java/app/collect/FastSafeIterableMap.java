package app.collect;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a HashMap index over the linked nodes, so getNode, contains and the duplicate check in put
 * are hash lookups instead of a list walk.
 */
public final class FastSafeIterableMap<K, V> extends SafeIterableMap<K, V> {
    private HashMap<K, Node<K, V>> index = new HashMap<>();

    @Override
    protected final Node<K, V> getNode(K k) {
        return this.index.get(k);
    }

    public final boolean contains(K k) {
        return this.index.containsKey(k);
    }

    @Override
    public final V put(K k, V v) {
        Node<K, V> node = getNode(k);
        if (node != null) {
            // An existing key keeps its old value, and that value is returned unchanged.
            return node.value;
        }
        this.index.put(k, appendNode(k, v));
        return null;
    }

    @Override
    public final V remove(K k) {
        V remove = super.remove(k);
        // The index entry must stay until super.remove has run, because super.remove finds the
        // node through the overridden getNode.
        this.index.remove(k);
        return remove;
    }

    // Returns the entry added just before the one for the given key, or null.
    public final Map.Entry<K, V> getEntry(K k) {
        HashMap<K, Node<K, V>> hashMap = this.index;
        if (hashMap.containsKey(k)) {
            return hashMap.get(k).previous;
        }
        return null;
    }
}
