package dev.huddle.core;

import java.util.Arrays;

/**
 * Splitting a payment across slots and a count into stacks.
 */
public final class Payment {

    private Payment() {}

    /**
     * How much each slot must give to cover {@code need}, taking from the
     * first slots first. Null when nothing is needed or the slots together
     * cannot cover it.
     */
    public static int[] plan(int[] available, int need) {
        if (available == null || need <= 0) return null;
        int[] take = new int[available.length];
        int left = need;
        for (int i = 0; i < available.length && left > 0; i++) {
            // Negative slot amounts count as zero.
            int n = Math.min(Math.max(0, available[i]), left);
            take[i] = n;
            left -= n;
        }
        // A shortfall discards the partial plan: available {3,5} and need 6 gives {3,3}, need 9
        // gives null.
        return left == 0 ? take : null;
    }

    /**
     * {@code count} split into stacks of {@code stackSize}, the last one the remainder.
     */
    public static int[] stacks(int count, int stackSize) {
        if (count < 1 || stackSize < 1) return new int[0];
        // count 130 in stacks of 64 gives {64,64,2}.
        int whole = count / stackSize, rest = count % stackSize;
        int[] out = new int[whole + (rest > 0 ? 1 : 0)];
        Arrays.fill(out, 0, whole, stackSize);
        if (rest > 0) out[whole] = rest;
        return out;
    }
}
