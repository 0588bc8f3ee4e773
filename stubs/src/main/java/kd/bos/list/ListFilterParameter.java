/* Stand-in for the host platform's list show filter, written for this project from its callers. */
package kd.bos.list;

import java.io.Serializable;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<QFilter> filters;

    /** The order argument is accepted as the callers pass it (always null); the stand-in does not sort by it. */
    public ListFilterParameter(List<QFilter> filters, Object orderBy) {
        this.filters = filters;
    }

    public List<QFilter> getFilters() {
        return filters;
    }
}
