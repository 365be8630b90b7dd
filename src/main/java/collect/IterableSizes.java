package collect;

import java.util.Iterator;

/**
 * Sizes of iterables that are read only as far as needed.
 */
public final class IterableSizes {
    private IterableSizes() {
    }

    /**
     * Counts the elements, stopping at the bound, so no more than bound elements are read. A bound
     * of zero or less gives 0.
     */
    public static int countUpTo(Iterable<?> iterable, int bound) {
        int count = 0;
        // The bound is tested before hasNext, so at the bound the iterator is not touched again,
        // which lets an endless one end.
        for (Iterator<?> it = iterable.iterator(); count < bound && it.hasNext(); it.next())
            count++;
        return count;
    }
}
