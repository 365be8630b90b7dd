package collect;

/**
 * Common base of the iterable counting helpers; it holds nothing itself.
 */
public class IterableCountsBase {
}
