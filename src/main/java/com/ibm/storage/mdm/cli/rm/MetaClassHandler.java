/*
 * Holds the name of the metaclass a handler serves and the provider client it reports through, and
 * gives subclasses helpers for building message ids and result instances. The name is fixed at
 * construction and is the dispatch key. The provider client is set later, at registration, so
 * getObserver returns null until then.
 */
package com.ibm.storage.mdm.cli.rm;

import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaInstance;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.common.meta.client.MetaProperty;
import com.ibm.storage.common.meta.client.MetaProviderClient;

import java.util.Observer;

import org.apache.soap.SOAPException;

/**
 * Base class for handling the CLI operations for a meta class.
 */
public class MetaClassHandler {
    
    private String            m_metaClassName;
    private MetaProviderClient m_providerClient;

    /**
     * Private, so every handler has to be built with a metaclass name.
     */
    private MetaClassHandler() {
        // prevent default instantiation
    }
    
    public MetaClassHandler(String metaClassName) {
        m_metaClassName = metaClassName;
    }


    public final String getMetaClassName() {
        return m_metaClassName;
    }

    
    public final void setProviderClient(MetaProviderClient providerClient) {
        m_providerClient = providerClient;
    }
    
    public final MetaProviderClient getProviderClient() {
        return m_providerClient;
    }

    /**
     * Returns null while no provider client is set, so instances created before registration get a
     * null observer.
     */
    public final Observer getObserver() {
        return (getProviderClient() == null ? null : getProviderClient().getListener());
    }

    
    /**
     * 
     * @return the error id
     */
    protected String formatErrorId(MetaMethod mm, Exception ex) {
        // SOAP faults are mapped by fault code. A server fault puts the exception message after
        // parent.method. A client fault gives common.hostname. A protocol fault gives
        // common.badPassUser when a decrypted password exists and common.badEncryption otherwise.
        // A SOAP fault with any other code returns the bare id 99, while a non-SOAP exception
        // gives, for example, Volume.mkvol.99.
        String errorId = "99";
        if (ex instanceof SOAPException) {
            // Map SOAP exceptions to an appropriate error message
            SOAPException se = (SOAPException) ex;
            if (se.getFaultCode().equals(SOAP_SERVER)) {
                String exMessage = ex.getMessage();
                errorId = mm.getParent().getName() + "." + mm.getName() + "."
                        + exMessage;
            } else if (se.getFaultCode().equals(SOAP_CLIENT)) {
                errorId = "common.hostname";
            } else if (se.getFaultCode().equals(SOAP_PROTOCOL)) {
                if (RmGlobal.getDecryptedPassword() != null) {
                    errorId = "common.badPassUser";
                } else {
                    errorId = "common.badEncryption";
                }
            }
            return errorId;
        }
        return mm.getParent().getName() + "." + mm.getName() + "." + errorId;
    }

    /**
     * Prefixes the id with the parent class and method names: parent Volume, method mkvol and id 5
     * give Volume.mkvol.5.
     */
    protected String formatErrorId(MetaMethod mm, String errorId) {
        return mm.getParent().getName() + "." + mm.getName() + "." + errorId;
    }

    /**
     * 
     * @param mm meta method
     * @param mc meta class
     * @param nameValuePairs array where even elements are the name of a property and the next
     *                       (odd) element is the value
     * @return the created MetaInstance
     */
    protected MetaInstance createMetaInstance(MetaMethod mm, MetaClass mc, String[] nameValuePairs) throws MetaProcessException {
        MetaInstance mi = null;
        mi = new MetaInstance(mc, null, getObserver());
        
        // Entries are read as a name at index i and its value at i+1, so the array must have even
        // length; an odd length raises an unchecked exception after the instance has already been
        // created.
        if (nameValuePairs.length % 2 != 0)
            throw new RuntimeException("Property array must consist of property name/value pairs!");

        for (int i = 0; i < nameValuePairs.length; i += 2) {
            MetaProperty mp = mc.getPropertyByName(nameValuePairs[i]);
            // A null value skips that property and the instance simply lacks it, although the name
            // is still looked up.
            if (nameValuePairs[i + 1] != null) mi.addProperty(mp, nameValuePairs[i + 1]);
        }
        
        return mi;
    }

    /**
     * SOAP EXCEPTION CONSTANTS
     */
    private static final String SOAP_SERVER = "SOAP-ENV:Server";
    private static final String SOAP_PROTOCOL = "SOAP-ENV:Protocol";
    private static final String SOAP_CLIENT = "SOAP-ENV:Client";
}
