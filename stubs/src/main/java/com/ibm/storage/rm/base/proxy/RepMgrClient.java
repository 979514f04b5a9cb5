// Stand-in for the replication manager client proxy (outside code): calls the stand-in coserver.
package com.ibm.storage.rm.base.proxy;

import com.ibm.storage.mdm.common.CmdResult;
import com.ibm.storage.rm.base.CopySet;
import com.ibm.storage.rm.base.CopysetInfo;
import com.ibm.storage.rm.base.PairInfo;
import com.ibm.storage.rm.base.SessionInfo;
import com.ibm.storage.rm.base.policy.CopyRules;

import java.net.MalformedURLException;
import java.util.Hashtable;

import org.apache.soap.SOAPException;

import standin.Remote;

/**
 * Replication sessions, their copysets, sequences and pairs. Every method declares
 * MalformedURLException beside SOAPException, since the handlers catch both.
 */
public class RepMgrClient extends Remote {
    public RepMgrClient(String server, int port, String user, String password) {
        super("RepMgrClient", server, port, user, password);
    }

    public CopyRules[] getAvailableCopyRules() throws SOAPException, MalformedURLException {
        return (CopyRules[]) call("getAvailableCopyRules");
    }

    public CmdResult replicateGroup(String group, String session, CopyRules rules, Hashtable poolCriteria,
            String description, boolean autoApprove) throws SOAPException, MalformedURLException {
        return (CmdResult) call("replicateGroup", group, session, rules, poolCriteria, description, autoApprove);
    }

    public CmdResult destroySession(String session) throws SOAPException, MalformedURLException {
        return (CmdResult) call("destroySession", session);
    }

    public SessionInfo getSessionInfo(String session) throws SOAPException, MalformedURLException {
        return (SessionInfo) call("getSessionInfo", session);
    }

    public CmdResult modifyApproveGenerated(String session, boolean approveGenerated)
            throws SOAPException, MalformedURLException {
        return (CmdResult) call("modifyApproveGenerated", session, approveGenerated);
    }

    public CmdResult modifyDescription(String session, String description) throws SOAPException, MalformedURLException {
        return (CmdResult) call("modifyDescription", session, description);
    }

    public CmdResult modifyPoolCriteria(String session, Hashtable poolCriteria)
            throws SOAPException, MalformedURLException {
        return (CmdResult) call("modifyPoolCriteria", session, poolCriteria);
    }

    public CmdResult runCommand(String session, String command) throws SOAPException, MalformedURLException {
        return (CmdResult) call("runCommand", session, command);
    }

    public CmdResult generatePairings(String session) throws SOAPException, MalformedURLException {
        return (CmdResult) call("generatePairings", session);
    }

    public CmdResult createCopyset(String session, CopySet[] copysets) throws SOAPException, MalformedURLException {
        return (CmdResult) call("createCopyset", session, copysets);
    }

    public CmdResult recreateCopyset(String session, String copysetID, CopySet copyset)
            throws SOAPException, MalformedURLException {
        return (CmdResult) call("recreateCopyset", session, copysetID, copyset);
    }

    /** A null ID list stands for every copyset of the session. */
    public CmdResult destroyCopyset(String session, String[] copysetIDs) throws SOAPException, MalformedURLException {
        return (CmdResult) call("destroyCopyset", session, copysetIDs);
    }

    /** A null ID list stands for every copyset of the session. */
    public CmdResult approveCopyset(String session, String[] copysetIDs) throws SOAPException, MalformedURLException {
        return (CmdResult) call("approveCopyset", session, copysetIDs);
    }

    public CopysetInfo getAllCopysets(String session) throws SOAPException, MalformedURLException {
        return (CopysetInfo) call("getAllCopysets", session);
    }

    public CopysetInfo getInvalidCopysets(String session) throws SOAPException, MalformedURLException {
        return (CopysetInfo) call("getInvalidCopysets", session);
    }

    public CopysetInfo getNonApprovedCopysets(String session) throws SOAPException, MalformedURLException {
        return (CopysetInfo) call("getNonApprovedCopysets", session);
    }

    public PairInfo getPairInfo(String session, String sequence) throws SOAPException, MalformedURLException {
        return (PairInfo) call("getPairInfo", session, sequence);
    }

    public PairInfo getPairInfoByCopyset(String session, String copysetID) throws SOAPException, MalformedURLException {
        return (PairInfo) call("getPairInfoByCopyset", session, copysetID);
    }
}
