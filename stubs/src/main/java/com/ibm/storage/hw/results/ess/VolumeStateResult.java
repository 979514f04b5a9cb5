// Stand-in for the hardware client library's VolumeStateResult (outside code); nothing produces one here.
package com.ibm.storage.hw.results.ess;

/** A hardware command's result with its per-volume sub-results. */
public class VolumeStateResult {
    public Object[] getTheResults() {
        return null;
    }
}
