/*
 * Null-tolerant emptiness checks: null and zero-length text or collections both count as empty.
 */
package app.util;

import java.util.Collection;

public class EmptyUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
