/*
 * Holds two public mutable ints; the one-argument constructor leaves second at 0.
 */
package app.sync;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first) {
        this.first = first;
    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
