/* Stand-in for the host platform's collection of data objects, written for this project from its callers. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The rows of an entry, a mulbasedata field or a query result.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    public DynamicObjectCollection() {
        super();
    }

    public DynamicObjectCollection(Collection<DynamicObject> rows) {
        super(rows);
    }
}
