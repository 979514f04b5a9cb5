// Stand-in for the hardware client library's RelationshipResult (outside code); nothing produces one here.
package com.ibm.storage.hw.results;

/** A hardware command's result with its per-volume sub-results. */
public class RelationshipResult {
    public Object[] getTheResults() {
        return null;
    }
}
