// Stand-in for the ESS hardware client proxy (outside code): calls the stand-in coserver.
package proxy.soap.com.ibm.storage.hw.interfaces.ess;

import proxy.soap.ibm.mdm.ProxyException;
import proxy.soap.ibm.storage.hw.HardwareProxy;

/** The hardware proxy of the ESS devices. */
public class ESSHardwareProxy extends HardwareProxy {
    public ESSHardwareProxy(String server, int port, String user, String password) throws ProxyException {
        super("ESS", server, port, user, password);
    }
}
