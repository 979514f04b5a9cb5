// Stand-in for the device manager's ESSLSS client proxy (outside code); nothing calls it here.
package com.ibm.storage.mdm.dm.coserver.proxy;

/** The device manager's ESSLSS service. */
public class ESSLSS extends DMProxy {
    public ESSLSS(String user, String password) {
        super("ESSLSS", user, password);
    }
}
