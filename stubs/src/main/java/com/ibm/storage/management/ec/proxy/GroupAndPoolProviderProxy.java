// Stand-in for the element catalog's group and pool client proxy (outside code): calls the stand-in coserver.
package com.ibm.storage.management.ec.proxy;

import com.ibm.storage.management.collections.common.Group;
import com.ibm.storage.management.collections.common.Pool;
import com.ibm.storage.management.ec.results.ElementCatalogResult;
import com.ibm.storage.mdm.common.CmdResult;

import java.util.Hashtable;

import org.apache.soap.SOAPException;

import standin.Remote;

/** Keeps the coserver's volume groups and target pools. */
public class GroupAndPoolProviderProxy extends Remote {
    public GroupAndPoolProviderProxy(String server, int port, String user, String password) {
        super("GroupAndPoolProviderProxy", server, port, user, password);
    }

    public CmdResult createGroup(Group group) throws SOAPException {
        return (CmdResult) call("createGroup", group);
    }

    public CmdResult destroyGroup(String[] groupIDs) throws SOAPException {
        return (CmdResult) call("destroyGroup", (Object) groupIDs);
    }

    public CmdResult addToGroup(String groupID, String[] elementIDs) throws SOAPException {
        return (CmdResult) call("addToGroup", groupID, elementIDs);
    }

    public CmdResult removeFromGroup(String groupID, String[] elementIDs) throws SOAPException {
        return (CmdResult) call("removeFromGroup", groupID, elementIDs);
    }

    public CmdResult updateGroup(Group group) throws SOAPException {
        return (CmdResult) call("updateGroup", group);
    }

    /** "groupID" a name (String) or names (String[]), none for every group; a Group[] result. */
    public ElementCatalogResult getGroupEntries(Hashtable where) throws SOAPException {
        return (ElementCatalogResult) call("getGroupEntries", where);
    }

    public CmdResult createPool(Pool pool) throws SOAPException {
        return (CmdResult) call("createPool", pool);
    }

    public CmdResult destroyPool(String[] poolIDs) throws SOAPException {
        return (CmdResult) call("destroyPool", (Object) poolIDs);
    }

    public CmdResult addToPool(String poolID, String[] elementIDs) throws SOAPException {
        return (CmdResult) call("addToPool", poolID, elementIDs);
    }

    public CmdResult removeFromPool(String poolID, String[] elementIDs) throws SOAPException {
        return (CmdResult) call("removeFromPool", poolID, elementIDs);
    }

    public CmdResult updatePool(Pool pool) throws SOAPException {
        return (CmdResult) call("updatePool", pool);
    }

    /** "poolID" a name (String) or names (String[]), none for every pool; a Pool[] result. */
    public ElementCatalogResult getPoolEntries(Hashtable where) throws SOAPException {
        return (ElementCatalogResult) call("getPoolEntries", where);
    }
}
