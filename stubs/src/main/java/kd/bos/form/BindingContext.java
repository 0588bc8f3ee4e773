/* Stand-in for the host platform's row binding context, written for this project from its callers. */
package kd.bos.form;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityType;

public class BindingContext {

    private final EntityType entityType;
    private final DynamicObject dataEntity;
    private final int rowIndex;

    public BindingContext(EntityType entityType, DynamicObject dataEntity, int rowIndex) {
        this.entityType = entityType;
        this.dataEntity = dataEntity;
        this.rowIndex = rowIndex;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public int getRowIndex() {
        return rowIndex;
    }
}
