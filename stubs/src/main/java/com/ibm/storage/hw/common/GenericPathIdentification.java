// Stand-in for the hardware client library's path identification (outside code).
package com.ibm.storage.hw.common;

import java.io.Serializable;

/** A path between two storage ports, by source and target ID. */
public class GenericPathIdentification implements Serializable {
    private final String pathSourceID;
    private final String pathTargetID;

    public GenericPathIdentification(String pathSourceID, String pathTargetID) {
        this.pathSourceID = pathSourceID;
        this.pathTargetID = pathTargetID;
    }

    public String getPathSourceID() {
        return pathSourceID;
    }

    public String getPathTargetID() {
        return pathTargetID;
    }
}
