/* Stand-in for the host platform's entity metadata lookup, written for this project from its callers. */
package kd.bos.entity;

import kd.bos.stub.Metadata;

public class EntityMetadataCache {

    private EntityMetadataCache() {
    }

    public static MainEntityType getDataEntityType(String entityNumber) {
        return Metadata.entity(entityNumber);
    }
}
