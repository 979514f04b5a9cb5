// Stand-in for the hardware client proxy (outside code): calls the stand-in coserver.
package proxy.soap.ibm.storage.hw;

import com.ibm.storage.hw.results.GenericPathStateResult;

import org.apache.soap.SOAPException;

import proxy.soap.ibm.mdm.ProxyException;
import standin.Remote;

/** Queries the devices of one kind, "ESS" or "SVC"; any other kind is refused. */
public class HardwareProxy extends Remote {
    public HardwareProxy(String deviceType, String server, int port, String user, String password)
            throws ProxyException {
        super(deviceType, server, port, user, password);
        if (!"ESS".equals(deviceType) && !"SVC".equals(deviceType))
            throw new ProxyException("unsupported device type " + deviceType);
    }

    public GenericPathStateResult queryAllGenericPaths() throws SOAPException {
        return (GenericPathStateResult) call("queryAllGenericPaths");
    }
}
