/* Stand-in for the host platform's entity type, written for this project from its callers. */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObjectType;

public class EntityType extends DynamicObjectType {

    private static final long serialVersionUID = 1L;

    public EntityType(String name) {
        super(name);
    }
}
