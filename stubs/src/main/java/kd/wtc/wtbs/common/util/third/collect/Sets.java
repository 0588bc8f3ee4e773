/* Stand-in for the sibling attendance-base module's set factory helper, written for this project from its callers. */
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashSet;

public final class Sets {

    private Sets() {
    }

    @SafeVarargs
    public static <E> HashSet<E> newHashSet(E... elements) {
        HashSet<E> set = new HashSet<>();
        if (elements != null) {
            for (E element : elements) {
                set.add(element);
            }
        }
        return set;
    }
}
