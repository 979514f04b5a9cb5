// Stand-in for the device manager's ESS client proxy (outside code): calls the stand-in coserver.
package com.ibm.storage.mdm.dm.coserver.proxy;

import java.util.Vector;

import org.apache.soap.SOAPException;

/** The ESS devices the coserver knows. */
public class ESS extends DMProxy {
    public ESS(String user, String password) {
        super("ESS", user, password);
    }

    /** The device names. */
    public Vector getAll() throws SOAPException {
        return (Vector) call("getAll");
    }

    public String getIP(String device) throws SOAPException {
        return (String) call("getIP", device);
    }
}
