// Stand-in for the collections client library's target pool (outside code).
package com.ibm.storage.management.collections.common;

import com.ibm.storage.management.ec.common.Element;
import com.ibm.storage.management.ec.common.Entity;

/** A named pool of target volumes at a location. */
public class Pool extends Entity {
    private final String poolID;
    private String description;
    private String location;
    private final Element[] elements;

    public Pool(String poolID, String description, String location, Element[] elements) {
        this.poolID = poolID;
        this.description = description;
        this.location = location;
        this.elements = elements;
    }

    public String getPoolID() {
        return poolID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Element[] getElements() {
        return elements;
    }
}
