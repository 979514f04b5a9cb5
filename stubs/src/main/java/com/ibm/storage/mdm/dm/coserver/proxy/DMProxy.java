// Stand-in base of the device manager client proxies (outside code): calls the stand-in coserver.
package com.ibm.storage.mdm.dm.coserver.proxy;

import java.net.URL;

import standin.Remote;

/** A device manager proxy; its server and port come from the end point it is given. */
public class DMProxy extends Remote {
    protected DMProxy(String service, String user, String password) {
        super(service, null, 0, user, password);
    }

    public void setEndPoint(URL endPoint) {
        server = endPoint.getHost();
        port = endPoint.getPort();
    }
}
