package app.collect;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Map kept in insertion order as a doubly linked list. Entries may be removed during iteration
 * because every iterator handed out is told about each removal.
 */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    Node<K, V> head;
    /**
     * The keys are weak, so iterators that are no longer referenced drop out without explicit
     * unregistering. The Boolean values are never read.
     */
    private WeakHashMap<RemoveListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    private int mSize = 0;
    private Node<K, V> tail;

    /**
     * Walks from head to tail. When the tail bound is removed, the bound moves back to the
     * previous node.
     */
    static final class AscendingIterator<K, V> extends NodeIterator<K, V> {
        public AscendingIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }

        @Override
        final Node<K, V> neighborOnBound(Node<K, V> node) {
            return node.previous;
        }

        @Override
        final Node<K, V> neighborOnStep(Node<K, V> node) {
            return node.next;
        }
    }

    interface RemoveListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Walks from tail to head. When the head bound is removed, the bound moves forward to the next
     * node.
     */
    private static final class DescendingIterator<K, V> extends NodeIterator<K, V> {
        @Override
        final Node<K, V> neighborOnBound(Node<K, V> node) {
            return node.next;
        }

        @Override
        final Node<K, V> neighborOnStep(Node<K, V> node) {
            return node.previous;
        }

        public DescendingIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }
    }

    /**
     * Has no end bound, so unlike iterator() it also visits entries appended after it was created.
     */
    private class ForwardIterator implements Iterator<Map.Entry<K, V>>, RemoveListener<K, V> {
        private Node<K, V> current;
        private boolean fresh;

        public final boolean hasNext() {
            boolean hasMore = true;
            // fresh means either not started yet, or every node up to the current one was removed;
            // in both cases iteration resumes from head.
            if (!this.fresh) {
                if (this.current == null || this.current.next == null) {
                    hasMore = false;
                }
                return hasMore;
            } else if (SafeIterableMap.this.head == null) {
                hasMore = false;
            }
            return hasMore;
        }

        public final Map.Entry<K, V> next() {
            if (this.fresh) {
                this.fresh = false;
                this.current = SafeIterableMap.this.head;
            } else {
                this.current = this.current != null ? this.current.next : null;
            }
            return this.current;
        }

        public final void onNodeRemoved(Node<K, V> node) {
            if (node == this.current) {
                // Stepping back to the previous node makes the next call continue at the removed
                // node's old successor. With no previous node, iteration restarts from head.
                this.current = this.current.previous;
                this.fresh = this.current == null;
            }
        }

        ForwardIterator() {
            this.fresh = true;
        }
    }

    private static abstract class NodeIterator<K, V> implements Iterator<Map.Entry<K, V>>, RemoveListener<K, V> {
        Node<K, V> bound;
        Node<K, V> current;

        abstract Node<K, V> neighborOnBound(Node<K, V> node);

        abstract Node<K, V> neighborOnStep(Node<K, V> node);

        NodeIterator(Node<K, V> node, Node<K, V> node2) {
            this.bound = node2;
            this.current = node;
        }

        public final boolean hasNext() {
            return this.current != null;
        }

        public final Map.Entry<K, V> next() {
            Node<K, V> node = this.current;
            // Iteration stops after the bound is returned; a null bound means every node in the
            // range was removed.
            this.current = (this.current == this.bound || this.bound == null) ? null : neighborOnStep(this.current);
            return node;
        }

        public final void onNodeRemoved(Node<K, V> node) {
            // Removing the only node left in the range ends iteration.
            if (this.bound == node && node == this.current) {
                this.current = null;
                this.bound = null;
            }
            if (this.bound == node) {
                this.bound = neighborOnBound(this.bound);
            }
            if (this.current == node) {
                // This uses the bound already moved above, so removing the current node at the
                // bound also ends the walk correctly.
                this.current = (this.current == this.bound || this.bound == null) ? null : neighborOnStep(this.current);
            }
        }
    }

    /**
     * An immutable entry: equality uses key and value, and setValue always throws. Keys and values
     * must be non-null, or equals and hashCode throw NullPointerException.
     */
    static final class Node<K, V> implements Map.Entry<K, V> {
        final K key;
        Node<K, V> next;
        Node<K, V> previous;
        final V value;

        Node(K k, V v) {
            this.key = k;
            this.value = v;
        }

        public final boolean equals(Object obj) {
            boolean equal = true;
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            if (!this.key.equals(node.key) || !this.value.equals(node.value)) {
                equal = false;
            }
            return equal;
        }

        public final K getKey() {
            return this.key;
        }

        public final V getValue() {
            return this.value;
        }

        /**
         * Follows the Map.Entry contract of key hash XOR value hash.
         */
        public final int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        public final V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.key);
            sb.append("=");
            sb.append(this.value);
            return sb.toString();
        }
    }

    public final Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> descendingIterator = new DescendingIterator<>(this.tail, this.head);
        this.iterators.put(descendingIterator, Boolean.valueOf(false));
        return descendingIterator;
    }

    public final Map.Entry<K, V> eldest() {
        return this.head;
    }

    /**
     * A linear scan from head, O(n) in size; FastSafeIterableMap overrides this with a hash
     * lookup.
     */
    protected Node<K, V> getNode(K k) {
        Node<K, V> node = this.head;
        while (node != null && !node.key.equals(k)) {
            node = node.next;
        }
        return node;
    }

    public final ForwardIterator iteratorWithAdditions() {
        ForwardIterator forwardIterator = new ForwardIterator();
        this.iterators.put(forwardIterator, Boolean.valueOf(false));
        return forwardIterator;
    }

    public final Map.Entry<K, V> newest() {
        return this.tail;
    }

    /**
     * Entries are compared in iteration order, so two maps holding the same pairs in a different
     * order are not equal.
     */
    public final boolean equals(Object obj) {
        boolean equal = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap safeIterableMap = (SafeIterableMap) obj;
        if (this.mSize != safeIterableMap.mSize) {
            return false;
        }
        Iterator it = iterator();
        Iterator it2 = safeIterableMap.iterator();
        while (it.hasNext() && it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object next = it2.next();
            if ((entry == null && next != null) || (entry != null && !entry.equals(next))) {
                return false;
            }
        }
        if (it.hasNext() || it2.hasNext()) {
            equal = false;
        }
        return equal;
    }

    /**
     * No duplicate check is made here; callers must call getNode first, as put does.
     */
    protected final Node<K, V> appendNode(K k, V v) {
        Node<K, V> node = new Node<>(k, v);
        this.mSize++;
        if (this.tail == null) {
            this.head = node;
            this.tail = this.head;
            return node;
        }
        this.tail.next = node;
        node.previous = this.tail;
        this.tail = node;
        return node;
    }

    /**
     * This never replaces a value. It returns the existing value for a known key, and null after
     * inserting a new one.
     */
    public V put(K k, V v) {
        Node<K, V> node = getNode(k);
        if (node != null) {
            return node.value;
        }
        appendNode(k, v);
        return null;
    }

    public V remove(K k) {
        Node<K, V> node = getNode(k);
        if (node == null) {
            return null;
        }
        this.mSize--;
        // Listeners are notified before the node is unlinked, so iterators can still follow its
        // next and previous links.
        if (!this.iterators.isEmpty()) {
            for (RemoveListener<K, V> listener : this.iterators.keySet()) {
                listener.onNodeRemoved(node);
            }
        }
        if (node.previous != null) {
            node.previous.next = node.next;
        } else {
            this.head = node.next;
        }
        if (node.next != null) {
            node.next.previous = node.previous;
        } else {
            this.tail = node.previous;
        }
        // Links are cleared only after every iterator has moved off this node.
        node.next = null;
        node.previous = null;
        return node.value;
    }

    public final int hashCode() {
        int i;
        Iterator it = iterator();
        // A sum of entry hashes that is independent of order and wraps on int overflow; it stays
        // consistent with equals.
        for (i = 0; it.hasNext(); i += ((Map.Entry) it.next()).hashCode()) {
        }
        return i;
    }

    public final Iterator<Map.Entry<K, V>> iterator() {
        // The end bound is the tail at creation time, so entries appended later are not visited.
        AscendingIterator<K, V> ascendingIterator = new AscendingIterator<>(this.head, this.tail);
        this.iterators.put(ascendingIterator, Boolean.FALSE);
        return ascendingIterator;
    }

    public final int size() {
        return this.mSize;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator it = iterator();
        while (it.hasNext()) {
            sb.append(((Map.Entry) it.next()).toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
