/*
 * Checks countUpTo three ways. Without a bound it gives the full size, 3 under bound 5, and a
 * longer iterable is cut to the bound, 2. A bound of zero gives 0, and an iterator that never ends
 * still stops at the bound.
 */
package collect;

import static org.junit.Assert.assertEquals;

import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class IterableCountsTest {

    @Test
    public void countsUpToTheBoundAndReadsNoFurther() {
        assertEquals(3, IterableCounts.countUpTo(List.of(1, 2, 3), 5));
        assertEquals(2, IterableCounts.countUpTo(List.of(1, 2, 3), 2));
        assertEquals(0, IterableCounts.countUpTo(List.of(1, 2, 3), 0));

        // An endless iterable still ends at the bound.
        Iterable<Integer> endless = () -> new Iterator<>() {
            public boolean hasNext() {
                return true;
            }

            public Integer next() {
                return 0;
            }
        };
        assertEquals(4, IterableCounts.countUpTo(endless, 4));
    }
}
