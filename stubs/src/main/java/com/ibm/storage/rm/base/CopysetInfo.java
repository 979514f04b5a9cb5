// Stand-in for the replication manager client library's copyset query result (outside code).
package com.ibm.storage.rm.base;

import com.ibm.storage.mdm.common.CmdResult;

/** The copysets of a session that a query found. */
public class CopysetInfo extends CmdResult {
    private CopySet[] copysets = new CopySet[0];

    public CopysetInfo() {
    }

    public CopysetInfo(CopySet[] copysets) {
        this.copysets = copysets;
    }

    public CopySet[] getCopysets() {
        return copysets;
    }
}
