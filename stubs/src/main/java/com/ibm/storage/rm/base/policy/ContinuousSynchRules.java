// Stand-in for the replication manager client library's continuous copy rules (outside code).
package com.ibm.storage.rm.base.policy;

/** A continuous synchronous remote copy. */
public class ContinuousSynchRules extends CopyRules {
    public ContinuousSynchRules() {
        super("Continuous Synchronous Remote Copy", "Continuous");
    }
}
