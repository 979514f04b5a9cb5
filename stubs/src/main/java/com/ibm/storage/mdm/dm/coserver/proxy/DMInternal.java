// Stand-in for the device manager's DMInternal client proxy (outside code); nothing calls it here.
package com.ibm.storage.mdm.dm.coserver.proxy;

/** The device manager's DMInternal service. */
public class DMInternal extends DMProxy {
    public DMInternal(String user, String password) {
        super("DMInternal", user, password);
    }
}
