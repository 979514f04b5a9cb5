// Stand-in for the replication manager client library's point-in-time rules (outside code).
package com.ibm.storage.rm.base.policy;

/** A point-in-time (flash) copy. */
public class PointInTimeRules extends CopyRules {
    public PointInTimeRules() {
        super("PointInTime", "PointInTime");
    }
}
