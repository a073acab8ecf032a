package coroutines.internal;

import java.util.concurrent.atomic.AtomicReferenceArray;

import org.jetbrains.annotations.NotNull;

/**
 * A growable array, based on thread-safe [AtomicReferenceArray].
 */
public final class GrowableSlotArray {

    @NotNull
    private volatile AtomicReferenceArray<Object> array;

    /**
     * Constructs a [GrowableSlotArray] with the given initial number of slots.
     *
     * @param initialSize the initial number of slots to allocate.
     */
    public GrowableSlotArray(int initialSize) {
        AtomicReferenceArray<Object> ref =
                new AtomicReferenceArray<>(initialSize);
        this.array = ref;
    }

    /**
     * Returns the current capacity of the array.
     *
     * @return the number of allocated slots.
     */
    public final int size() {
        AtomicReferenceArray<Object> ref = this.array;
        return ref.length();
    }

    /**
     * Retrieves the object at the given slot index. Returns null if the index is out of range.
     *
     * @param slot the index of the slot to retrieve.
     *
     * @return the object stored at the slot, or null if the index is out of range.
     */
    public final Object slotAt(int slot) {
        AtomicReferenceArray<Object> curArray = this.array;
        int size = curArray.length();
        // An index past the current capacity reads as null rather than throwing. A negative index
        // still throws.
        Object result = slot < size ? curArray.get(slot) : null;

        return result;
    }

    /**
     * Stores an object at the given slot index, growing the array if necessary.
     *
     * @param slot the index of the slot to store into. If the index exceeds the current capacity,
     *             the array grows to twice its size or to the index plus one, whichever is larger.
     * @param value the object to store.
     */
    public final void putSlot(int slot, Object value) {
        // The volatile field is read once so that the length check and the store use the same
        // array.
        AtomicReferenceArray<Object> curArray = this.array;
        int curSize = curArray.length();
        if (slot < curSize) {
            curArray.set(slot, value);
            return;
        }

        // Growth takes the larger of double the old size and the needed index. For example, size 4
        // with slot 9 gives 10, and with slot 5 gives 8.
        int newSize = Math.max(slot + 1, curSize * 2);

        AtomicReferenceArray<Object> newArray =
                new AtomicReferenceArray<>(newSize);

        // Existing slots are copied one by one before the new array is published, so readers of
        // the old array still see every stored value.
        for (int idx = 0; idx < curSize; idx++) {
            newArray.set(idx, curArray.get(idx));
        }

        newArray.set(slot, value);
        // Publishing happens only after the copy and the store, so a reader never sees a partly
        // filled array. Concurrent growers are not coordinated, and the last writer wins.
        this.array = newArray;
    }

}
