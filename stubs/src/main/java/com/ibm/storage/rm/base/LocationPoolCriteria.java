// Stand-in for the replication manager client library's location criteria (outside code).
package com.ibm.storage.rm.base;

/** Chooses the pools whose location matches the filter. */
public class LocationPoolCriteria extends PoolCriteria {
    private String locationFilter;

    public void setLocationFilter(String locationFilter) {
        this.locationFilter = locationFilter;
    }

    public String getLocationFilter() {
        return locationFilter;
    }
}
