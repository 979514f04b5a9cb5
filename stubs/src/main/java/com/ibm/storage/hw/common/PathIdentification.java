// Stand-in for the hardware client library's ESS path identification (outside code).
package com.ibm.storage.hw.common;

/** An ESS path with its type (0 escon, 1 fc) and state (1 established, 0 not). */
public class PathIdentification extends GenericPathIdentification {
    private final int pathType;
    private final int state;

    public PathIdentification(String pathSourceID, String pathTargetID, int pathType, int state) {
        super(pathSourceID, pathTargetID);
        this.pathType = pathType;
        this.state = state;
    }

    public int getPathType() {
        return pathType;
    }

    public int getState() {
        return state;
    }
}
