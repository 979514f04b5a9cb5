// Stand-in for the element catalog's service client proxy (outside code): calls the stand-in coserver.
package com.ibm.storage.management.ec.proxy;

import com.ibm.storage.management.ec.results.ElementCatalogResult;

import java.util.Hashtable;

import org.apache.soap.SOAPException;

import standin.Remote;

/** Lists the services registered in the coserver's catalog. */
public class ServiceProviderProxy extends Remote {
    public ServiceProviderProxy(String server, int port, String user, String password) {
        super("ServiceProviderProxy", server, port, user, password);
    }

    /** "serviceType" the kind of service; the result holds a Service[]. */
    public ElementCatalogResult getServices(Hashtable where) throws SOAPException {
        return (ElementCatalogResult) call("getServices", where);
    }
}
