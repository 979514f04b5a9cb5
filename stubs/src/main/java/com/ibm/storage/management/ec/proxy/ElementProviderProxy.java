// Stand-in for the element catalog client proxy (outside code): calls the stand-in coserver.
package com.ibm.storage.management.ec.proxy;

import com.ibm.storage.management.ec.results.ElementCatalogResult;

import java.util.Hashtable;

import org.apache.soap.SOAPException;

import standin.Remote;

/** Looks up storage elements in the coserver's catalog. */
public class ElementProviderProxy extends Remote {
    public ElementProviderProxy(String server, int port, String user, String password) {
        super("ElementProviderProxy", server, port, user, password);
    }

    /** "elementID" (String[]) the volumes among these IDs, "baseType" "VOL" all volumes. */
    public ElementCatalogResult getElement(Hashtable where) throws SOAPException {
        return (ElementCatalogResult) call("getElement", where);
    }
}
