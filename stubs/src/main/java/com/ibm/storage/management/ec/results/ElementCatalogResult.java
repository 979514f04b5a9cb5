// Stand-in for the element catalog client library's query result (outside code).
package com.ibm.storage.management.ec.results;

import com.ibm.storage.management.ec.common.Entity;
import com.ibm.storage.mdm.common.CmdResult;

/**
 * The entities a catalog query found. Their array keeps its own runtime type (Group[], Pool[],
 * Service[]); an error result holds an empty Entity[].
 */
public class ElementCatalogResult extends CmdResult {
    private Entity[] entities = new Entity[0];

    public ElementCatalogResult() {
    }

    public ElementCatalogResult(Entity[] entities) {
        this.entities = entities;
    }

    public Entity[] getEntities() {
        return entities;
    }

    /** The stand-in coserver reports one message per result, so there are no sub-results. */
    public Object[] getECresults() {
        return null;
    }
}
