/* Stand-in for the host platform's list data provider, written for this project from its callers. */
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;

/**
 * Fetches one page of a list's rows from the store, by the list's entity and filters.
 */
public class ListDataProvider {

    private String entityNumber;
    private List<QFilter> filters;

    public void setQuery(String entityNumber, List<QFilter> filters) {
        this.entityNumber = entityNumber;
        this.filters = filters;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection all = DataStore.query(entityNumber, filters.toArray(new QFilter[0]), "id");
        int end = Math.min(all.size(), start + limit);
        return new DynamicObjectCollection(start < end ? all.subList(start, end) : new DynamicObjectCollection());
    }
}
