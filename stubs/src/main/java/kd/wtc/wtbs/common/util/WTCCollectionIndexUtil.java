/* Stand-in for the sibling attendance-base module's index-safe element access, written for this project from its callers. */
package kd.wtc.wtbs.common.util;

import java.util.List;
import java.util.Optional;

public final class WTCCollectionIndexUtil {

    private WTCCollectionIndexUtil() {
    }

    /** The element at index, or an empty Optional for a null list, an index out of range or a null element. */
    public static <T> Optional<T> getEleFromList(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return Optional.empty();
        }
        return Optional.ofNullable(list.get(index));
    }

    /** The element at index, or an empty Optional for a null array, an index out of range or a null element. */
    public static <T> Optional<T> getEleFromArr(T[] array, int index) {
        if (array == null || index < 0 || index >= array.length) {
            return Optional.empty();
        }
        return Optional.ofNullable(array[index]);
    }
}
