// Stand-in for the SVC hardware client proxy (outside code): calls the stand-in coserver.
package proxy.soap.com.ibm.storage.hw.interfaces.svc;

import proxy.soap.ibm.mdm.ProxyException;
import proxy.soap.ibm.storage.hw.HardwareProxy;

/** The hardware proxy of the SVC devices. */
public class SVCHardwareProxy extends HardwareProxy {
    public SVCHardwareProxy(String server, int port, String user, String password) throws ProxyException {
        super("SVC", server, port, user, password);
    }
}
