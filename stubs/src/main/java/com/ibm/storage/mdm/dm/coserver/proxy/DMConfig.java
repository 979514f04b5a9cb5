// Stand-in for the device manager's DMConfig client proxy (outside code); nothing calls it here.
package com.ibm.storage.mdm.dm.coserver.proxy;

/** The device manager's DMConfig service. */
public class DMConfig extends DMProxy {
    public DMConfig(String user, String password) {
        super("DMConfig", user, password);
    }
}
