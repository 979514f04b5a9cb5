// Stand-in for the device manager's discovery client proxy (outside code): calls the stand-in coserver.
package com.ibm.storage.mdm.dm.coserver.proxy;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.soap.SOAPException;

/** Discovery and capacity figures of the devices. */
public class DMDiscovery extends DMProxy {
    public DMDiscovery(String user, String password) {
        super("DMDiscovery", user, password);
    }

    /**
     * The allocated bytes of a device, or of all devices of a kind for "DMESS" and "DMSVC": the
     * entry's key is what was asked for, its value the bytes.
     */
    public Map.Entry<String, BigDecimal> calculateAllocatedCapacity(String device) throws SOAPException {
        return (Map.Entry<String, BigDecimal>) call("calculateAllocatedCapacity", device);
    }
}
