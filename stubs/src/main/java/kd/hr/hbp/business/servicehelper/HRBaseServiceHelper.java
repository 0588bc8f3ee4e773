/* Stand-in for the HR base layer's data service, written for this project from its callers. */
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;

/**
 * Reads and writes the rows of one entity in the data store.
 */
public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public boolean isExists(Object pk) {
        return DataStore.queryOne(entityName, pk) != null;
    }

    public DynamicObject queryOne(Object pk) {
        return DataStore.queryOne(entityName, pk);
    }

    /** The rows that pass every filter; every field is read, so selectFields only names what the caller uses. */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return DataStore.query(entityName, filters, null).toArray(new DynamicObject[0]);
    }

    /** The rows that pass every filter, in the order of orderBy ("field" or "field desc", comma-separated). */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return DataStore.query(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    /** The first row that passes the filter, or null. */
    public DynamicObject queryOne(String selectFields, QFilter filter) {
        DynamicObject[] rows = query(selectFields, new QFilter[]{filter});
        return rows.length == 0 ? null : rows[0];
    }

    /** A new row of the entity, with no id. */
    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    /** Inserts the row, or updates the stored row of its id; returns its id. */
    public Object saveOne(DynamicObject row) {
        Object pk = DataStore.save(entityName, row);
        row.set("id", pk);
        return pk;
    }
}
