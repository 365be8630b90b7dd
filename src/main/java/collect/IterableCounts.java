package collect;

public final class IterableCounts extends IterableCountsBase {
    /**
     * Passes the iterable and bound i unchanged to IterableSizes.countUpTo.
     */
    public static <T> int countUpTo(Iterable<? extends T> iterable, int i) {
        return IterableSizes.countUpTo(iterable, i);
    }
}
