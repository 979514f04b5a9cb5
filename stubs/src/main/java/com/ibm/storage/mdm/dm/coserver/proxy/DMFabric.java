// Stand-in for the device manager's DMFabric client proxy (outside code); nothing calls it here.
package com.ibm.storage.mdm.dm.coserver.proxy;

/** The device manager's DMFabric service. */
public class DMFabric extends DMProxy {
    public DMFabric(String user, String password) {
        super("DMFabric", user, password);
    }
}
