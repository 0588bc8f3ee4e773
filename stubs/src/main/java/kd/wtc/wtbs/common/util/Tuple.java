/* Stand-in for the sibling attendance-base module's key/value pair, written for this project from its callers. */
package kd.wtc.wtbs.common.util;

public class Tuple<A, B> {

    private final A key;

    private final B value;

    public Tuple(A key, B value) {
        this.key = key;
        this.value = value;
    }

    public A getKey() {
        return key;
    }

    public B getValue() {
        return value;
    }
}
