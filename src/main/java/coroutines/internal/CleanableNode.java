package coroutines.internal;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.Volatile;

import kotlinx.coroutines.NotCompleted;

/**
 * A list node that keeps its cleaned slot count and its pointer count in a single atomic field:
 * the upper 16 bits hold the pointers, the lower bits the cleaned slots.
 */
public abstract class CleanableNode extends kotlinx.coroutines.internal.ConcurrentLinkedListNode<CleanableNode> implements
        NotCompleted {

    public final long index;

    @Volatile
    private volatile int cleanedAndPointers;

    public CleanableNode(long index,
                         CleanableNode prev,
                         int pointers) {
        super(prev);
        this.index = index;
        // Pointers start in the upper 16 bits and the cleaned count starts at zero. For example, 2
        // pointers give 0x00020000.
        this.cleanedAndPointers = pointers << 16;
    }

    public static final AtomicIntegerFieldUpdater cleanedUpdater =
            AtomicIntegerFieldUpdater.newUpdater(
                    CleanableNode.class,
                    "cleanedAndPointers"
            );

    @Override
    public final boolean isRemoved() {
        // Removable means no pointers remain, all slots are cleaned and the node is not the tail.
        // The equality holds only when the upper bits are zero.
        int value = cleanedUpdater.get(this);
        return (
                value == getSegmentSize()
                        && getNext() != null
        );
    }

    /**
     * Releases one pointer and checks in the same atomic operation whether the node
     * has become removable.
     */
    public final boolean releaseAndCheck() {
        // Subtracting 0x00010000 drops one pointer without touching the cleaned count, so the
        // removability check sees the same value the update produced.
        int value = cleanedUpdater.addAndGet(this, -0x00010000);
        return (
                value == getSegmentSize()
                        && getNext() != null
        );
    }

    public abstract int getSegmentSize();

    public abstract void processElement(int index, CoroutineContext coroutineContext);

    /**
     * Counts one more cleaned slot and removes the node once all slots are cleaned.
     */
    public final void incrementAndCleanup() {
        // Removal is attempted only when this increment reaches the segment size, and only with no
        // pointers held. A held pointer keeps the value above the size.
        int v = cleanedUpdater.incrementAndGet(this);
        if (v == getSegmentSize()) {
            remove();
        }
    }

    /**
     * Adds a pointer unless the node is already removable.
     */
    public final boolean tryAddPointer() {
        int v;
        do {
            v = cleanedUpdater.get(this);
            if (
                    (
                            v == getSegmentSize() &&
                                    getNext() != null
                    )
            ) {
                return false;
            }
        } while (!cleanedUpdater.compareAndSet(this, v, v + 0x00010000));
        return true;
    }
}
