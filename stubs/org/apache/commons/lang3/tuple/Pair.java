// Stand-in for Apache Commons Lang's Pair (shipped with Minecraft): a left and a right value.
package org.apache.commons.lang3.tuple;

public class Pair<L, R> {
    private final L left;
    private final R right;

    protected Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Pair<L, R> of(L left, R right) {
        return new Pair<>(left, right);
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }

    @Override
    public String toString() {
        return "(" + left + "," + right + ")";
    }
}
