/*
 * Wraps an Item array so it can act as a value. indexOf searches by reference. equals and hashCode
 * compare and hash the elements through Arrays, and the hash is computed once and kept in
 * cachedHash.
 */
package app.model;

import java.util.Arrays;

public final class ItemSet {
    /**
     * Shared instance without items.
     */
    public static final ItemSet EMPTY = new ItemSet();

    /**
     * Kept exactly as passed to the constructor. size is fixed to its length at that moment.
     */
    public final Item[] items;
    public final int size;
    /**
     * Zero means not yet computed, so an array whose hash really is 0 is rehashed on every call.
     */
    public int cachedHash;

    public ItemSet(Item... items) {
        this.items = items;
        this.size = items.length;
    }

    /**
     * Returns the position of {@code other}, compared by identity.
     *
     * @param other item to search for
     * @return the index of the item, otherwise -1
     */
    public int indexOf(Item other) {
        // Starting at -1 means an empty set or an absent item returns -1. With duplicates, the
        // first match wins.
        int i = -1;
        for (int idx = 0; idx < size; idx++) {
            if (items[idx] == other) {
                i = idx;
                break;
            }
        }
        return i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ItemSet.class != obj.getClass()) {
            return false;
        }
        ItemSet itemSet = (ItemSet) obj;

        if (size != itemSet.size) {
            return false;
        }
        // Reached only when the lengths match. Arrays.equals then compares element by element with
        // equals, unlike indexOf, which uses ==.
        return Arrays.equals(items, itemSet.items);
    }

    @Override
    public int hashCode() {
        if (this.cachedHash == 0) {
            this.cachedHash = Arrays.hashCode(items);
        }
        return this.cachedHash;
    }
}
