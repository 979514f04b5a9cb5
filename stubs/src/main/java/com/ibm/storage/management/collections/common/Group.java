// Stand-in for the collections client library's volume group (outside code).
package com.ibm.storage.management.collections.common;

import com.ibm.storage.management.ec.common.Element;
import com.ibm.storage.management.ec.common.Entity;

/** A named group of volumes with a description. The second constructor argument is not kept. */
public class Group extends Entity {
    private final String groupID;
    private final String description;
    private final Element[] elements;

    public Group(String groupID, String groupType, String description) {
        this(groupID, groupType, description, null);
    }

    public Group(String groupID, String groupType, String description, Element[] elements) {
        this.groupID = groupID;
        this.description = description;
        this.elements = elements;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getDescription() {
        return description;
    }

    public Element[] getElements() {
        return elements;
    }
}
