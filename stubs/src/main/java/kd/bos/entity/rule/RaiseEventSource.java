/* Stand-in for the host platform's rule event source, written for this project from its callers. */
package kd.bos.entity.rule;

import java.util.List;

import kd.bos.entity.EntityType;
import kd.bos.entity.datamodel.RaiseEventType;
import kd.bos.entity.datamodel.RowDataEntity;

public class RaiseEventSource {

    private final RaiseEventType eventType;
    private final List<RowDataEntity> rows;
    private final EntityType entityType;

    public RaiseEventSource(RaiseEventType eventType, List<RowDataEntity> rows, EntityType entityType) {
        this.eventType = eventType;
        this.rows = rows;
        this.entityType = entityType;
    }

    public List<RowDataEntity> getRows() {
        return rows;
    }

    public EntityType getEntityType() {
        return entityType;
    }
}
