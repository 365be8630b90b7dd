package collect;

public final class IterableCounts extends IterableCountsBase {
    /**
     * Passes the iterable and bound unchanged to IterableSizes.countUpTo.
     */
    public static <T> int countUpTo(Iterable<? extends T> iterable, int bound) {
        return IterableSizes.countUpTo(iterable, bound);
    }
}
