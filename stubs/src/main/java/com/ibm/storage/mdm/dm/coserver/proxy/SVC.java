// Stand-in for the device manager's SVC client proxy (outside code): calls the stand-in coserver.
package com.ibm.storage.mdm.dm.coserver.proxy;

import java.util.Vector;

import org.apache.soap.SOAPException;

/** The SVC devices the coserver knows. */
public class SVC extends DMProxy {
    public SVC(String user, String password) {
        super("SVC", user, password);
    }

    /** The device names. */
    public Vector getAll() throws SOAPException {
        return (Vector) call("getAll");
    }

    public String getIP(String device) throws SOAPException {
        return (String) call("getIP", device);
    }
}
