/*
 * Checks that Coaster.quickSort reorders only the index array so that it reads the values largest
 * first, leaves the values untouched, and keeps each index exactly once.
 */
import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class QuickSortTest
{
    @Test
    public void ordersTheIndexesByFallingValueAndLeavesTheValues()
    {
        double[] values = { 3, 1, 4, 1, 5, 9, 2, 6 };
        int[] index = { 0, 1, 2, 3, 4, 5, 6, 7 };
        Coaster.quickSort(values, index, 0, values.length - 1);
        assertArrayEquals(new double[] { 3, 1, 4, 1, 5, 9, 2, 6 }, values, 0);
        double[] sorted = new double[index.length];
        for (int i = 0; i < index.length; i++)
            sorted[i] = values[index[i]];
        assertArrayEquals(new double[] { 9, 6, 5, 4, 3, 2, 1, 1 }, sorted, 0);
        // Sorting the indexes back to 0..7 shows that none was lost or repeated, even with the two
        // equal 1s.
        Arrays.sort(index);
        assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 }, index);
    }
}
