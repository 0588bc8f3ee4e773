/* Stand-in for the host platform's field descriptor, written for this project from its callers. */
package kd.bos.dataentity.entity;

import java.io.Serializable;

/**
 * One field of an entity: its name, its type (text, number, decimal, date, boolean, basedata,
 * mulbasedata, entry, id) and, for basedata and mulbasedata, the entity it refers to.
 */
public class DynamicProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String type;
    private final String refEntity;

    public DynamicProperty(String name, String type, String refEntity) {
        this.name = name;
        this.type = type;
        this.refEntity = refEntity;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getRefEntity() {
        return refEntity;
    }
}
