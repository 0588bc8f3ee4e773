/* Stand-in for the HR base layer's data service, written for this project from its callers. */
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;

/**
 * Reads the rows of one entity from the data store.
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
}
