package util;

import java.util.Random;

/**
 * A random number generator with a bounded, evenly spread draw.
 */
public class SimpleRandom extends Random
{
    /**
     * Draws a number from 0 to n - 1, each equally likely.
     *
     * @param n the number of possible values; must be positive
     * @return a number from 0 to n - 1
     */
    public int nextUnsigned(int n)
    {
        return nextInt(n);
    }
}
