// Stand-in for the replication manager client library's copy rules base (outside code).
package com.ibm.storage.rm.base.policy;

import java.io.Serializable;

/** The kind of copy a session makes, by name and type. */
public class CopyRules implements Serializable {
    private final String name;
    private final String type;

    protected CopyRules(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
