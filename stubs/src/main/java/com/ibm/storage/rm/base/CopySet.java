// Stand-in for the replication manager client library's copyset (outside code).
package com.ibm.storage.rm.base;

import com.ibm.storage.management.ec.common.Element;
import com.ibm.storage.mdm.common.CmdResult;

import java.io.Serializable;
import java.util.Vector;

/**
 * A source volume and its targets, one per sequence: elements [source, target1, target2...]. Its
 * ID is the ID of its source.
 */
public class CopySet implements Serializable {
    private Vector elements = new Vector();
    private CmdResult lastResult;
    private boolean valid;
    private boolean approved;

    public void setElements(Vector elements) {
        this.elements = elements;
    }

    public Vector getElements() {
        return elements;
    }

    public String getCopySetID() {
        return ((Element) elements.elementAt(0)).getElementID();
    }

    public CmdResult getLastResult() {
        return lastResult;
    }

    public void setLastResult(CmdResult lastResult) {
        this.lastResult = lastResult;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }
}
