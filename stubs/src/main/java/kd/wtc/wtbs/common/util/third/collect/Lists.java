/* Stand-in for the sibling attendance-base module's list factory helpers, written for this project from its callers. */
package kd.wtc.wtbs.common.util.third.collect;

import java.util.ArrayList;

public final class Lists {

    private Lists() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    public static <E> ArrayList<E> newArrayList(Iterable<? extends E> elements) {
        ArrayList<E> list = new ArrayList<>();
        if (elements != null) {
            for (E element : elements) {
                list.add(element);
            }
        }
        return list;
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        ArrayList<E> list = new ArrayList<>();
        if (elements != null) {
            for (E element : elements) {
                list.add(element);
            }
        }
        return list;
    }
}
