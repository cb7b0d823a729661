/*
 * Holds a static helper that returns a shuffled index permutation.
 */
package lwpr.util;

import java.util.Arrays;
import java.util.Collections;

public class LWPRUtil {

    /**
     * The indices 0..n-1 in random order.
     */
    public static Integer[] randomPermutation(int n) {
        Integer[] indexes = new Integer[n];
        for (int i = 0; i < n; i++) {
            indexes[i] = i;
        }
        // Arrays.asList writes through to the array, so shuffling the list reorders indexes
        // itself.
        Collections.shuffle(Arrays.asList(indexes));
        return indexes;
    }
}
