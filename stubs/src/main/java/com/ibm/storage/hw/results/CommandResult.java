// Stand-in for the hardware client library's CommandResult (outside code); nothing produces one here.
package com.ibm.storage.hw.results;

/** A hardware command's result with its per-volume sub-results. */
public class CommandResult {
    public Object[] getTheResults() {
        return null;
    }
}
