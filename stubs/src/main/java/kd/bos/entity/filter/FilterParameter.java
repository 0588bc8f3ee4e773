/* Stand-in for the host platform's list filter parameter, written for this project from its callers. */
package kd.bos.entity.filter;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class FilterParameter {
    private final List<QFilter> filters;

    /** The order argument is accepted as the callers pass it (always null); the stand-in does not sort by it. */
    public FilterParameter(List<QFilter> filters, Object orderBy) {
        this.filters = filters;
    }

    public List<QFilter> getFilters() {
        return filters;
    }
}
