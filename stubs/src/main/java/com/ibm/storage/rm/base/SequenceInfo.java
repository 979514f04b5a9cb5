// Stand-in for the replication manager client library's sequence summary (outside code).
package com.ibm.storage.rm.base;

import com.ibm.storage.mdm.common.CmdResult;

/** A sequence of a session with the counts of its pairs; an error result when a pair failed. */
public class SequenceInfo extends CmdResult {
    private final String sequenceName;
    private final boolean recoverable;
    private final boolean shadowing;
    private final int exceptionNum;
    private final int recoverableNum;
    private final int numShadowing;
    private final int totalNumPairs;
    private final String timestamp;
    private final PoolCriteria poolCriteria;

    public SequenceInfo(String sequenceName, boolean recoverable, boolean shadowing, int exceptionNum,
            int recoverableNum, int numShadowing, int totalNumPairs, String timestamp, PoolCriteria poolCriteria) {
        this.sequenceName = sequenceName;
        this.recoverable = recoverable;
        this.shadowing = shadowing;
        this.exceptionNum = exceptionNum;
        this.recoverableNum = recoverableNum;
        this.numShadowing = numShadowing;
        this.totalNumPairs = totalNumPairs;
        this.timestamp = timestamp;
        this.poolCriteria = poolCriteria;
    }

    public String getSequenceName() {
        return sequenceName;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    public boolean isShadowing() {
        return shadowing;
    }

    public int getExceptionNum() {
        return exceptionNum;
    }

    public int getRecoverableNum() {
        return recoverableNum;
    }

    public int getNumShadowing() {
        return numShadowing;
    }

    public int getTotalNumPairs() {
        return totalNumPairs;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public PoolCriteria getPoolCriteria() {
        return poolCriteria;
    }
}
