// Stand-in for the device manager's DMStorageCatalog client proxy (outside code); nothing calls it here.
package com.ibm.storage.mdm.dm.coserver.proxy;

/** The device manager's DMStorageCatalog service. */
public class DMStorageCatalog extends DMProxy {
    public DMStorageCatalog(String user, String password) {
        super("DMStorageCatalog", user, password);
    }
}
