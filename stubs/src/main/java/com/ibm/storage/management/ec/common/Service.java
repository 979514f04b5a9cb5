// Stand-in for the element catalog client library's service entry (outside code).
package com.ibm.storage.management.ec.common;

/** A service registered in the catalog; the replication manager registers one per session. */
public class Service extends Entity {
    private final String serviceName;

    public Service(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
