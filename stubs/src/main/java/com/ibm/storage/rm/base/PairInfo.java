// Stand-in for the replication manager client library's pair query result (outside code).
package com.ibm.storage.rm.base;

import com.ibm.storage.mdm.common.CmdResult;

/** The pairs of a sequence or of a copyset. */
public class PairInfo extends CmdResult {
    private Pair[] pairs = new Pair[0];

    public PairInfo() {
    }

    public PairInfo(Pair[] pairs) {
        this.pairs = pairs;
    }

    public Pair[] getPairs() {
        return pairs;
    }
}
