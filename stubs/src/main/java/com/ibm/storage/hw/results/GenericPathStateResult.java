// Stand-in for the hardware client library's path query result (outside code).
package com.ibm.storage.hw.results;

import com.ibm.storage.hw.common.GenericPathIdentification;
import com.ibm.storage.mdm.common.CmdResult;

/** The paths a path query found. */
public class GenericPathStateResult extends CmdResult {
    private final GenericPathIdentification[] thePaths;

    public GenericPathStateResult(GenericPathIdentification[] thePaths) {
        this.thePaths = thePaths;
    }

    public GenericPathIdentification[] getThePaths() {
        return thePaths;
    }

    /** The stand-in coserver queries no device, so no path reports a failure. */
    public Object[] getFailureReport() {
        return null;
    }
}
