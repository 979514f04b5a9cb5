// Stand-in for the replication manager client library's volume pair (outside code).
package com.ibm.storage.rm.base;

import com.ibm.storage.mdm.common.CmdResult;

import java.io.Serializable;

/** A source volume and one of its targets, with the state its session gives it. */
public class Pair implements Serializable {
    private final String sourceID;
    private final String targetID;
    private final String state;
    private final boolean recoverable;
    private final boolean shadowing;
    private final boolean isNew;
    private final String copyset;
    private final String timestamp;
    private final CmdResult lastResult;

    public Pair(String sourceID, String targetID, String state, boolean recoverable, boolean shadowing, boolean isNew,
            String copyset, String timestamp, CmdResult lastResult) {
        this.sourceID = sourceID;
        this.targetID = targetID;
        this.state = state;
        this.recoverable = recoverable;
        this.shadowing = shadowing;
        this.isNew = isNew;
        this.copyset = copyset;
        this.timestamp = timestamp;
        this.lastResult = lastResult;
    }

    public String getSourceID() {
        return sourceID;
    }

    public String getTargetID() {
        return targetID;
    }

    public String getState() {
        return state;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    public boolean isShadowing() {
        return shadowing;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getCopyset() {
        return copyset;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public CmdResult getLastResult() {
        return lastResult;
    }
}
