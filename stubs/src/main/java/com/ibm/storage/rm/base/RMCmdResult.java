// Stand-in for the replication manager client library's command result (outside code).
package com.ibm.storage.rm.base;

import com.ibm.storage.mdm.common.CmdResult;

/** A replication manager result with its sub-results. */
public class RMCmdResult extends CmdResult {
    /** The stand-in coserver reports one message per result, so there are no sub-results. */
    public Object[] getResults() {
        return null;
    }
}
