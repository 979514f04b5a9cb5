// Stand-in for the replication manager client library's session summary (outside code).
package com.ibm.storage.rm.base;

import com.ibm.storage.management.collections.common.Group;
import com.ibm.storage.mdm.common.CmdResult;
import com.ibm.storage.rm.base.policy.CopyRules;

/** A session: its source groups, copy rules, sequences and state. */
public class SessionInfo extends CmdResult {
    private String sessionName;
    private String description;
    private String state;
    private CopyRules copyRules;
    private Group[] groups;
    private SequenceInfo[] sequences;
    private boolean approveGeneratedCopysets;
    private boolean recoverable;
    private boolean shadowing;
    private boolean exceptionFound;

    public SessionInfo() {
    }

    public SessionInfo(String sessionName, String description, String state, CopyRules copyRules, Group[] groups,
            SequenceInfo[] sequences, boolean approveGeneratedCopysets, boolean recoverable, boolean shadowing,
            boolean exceptionFound) {
        this.sessionName = sessionName;
        this.description = description;
        this.state = state;
        this.copyRules = copyRules;
        this.groups = groups;
        this.sequences = sequences;
        this.approveGeneratedCopysets = approveGeneratedCopysets;
        this.recoverable = recoverable;
        this.shadowing = shadowing;
        this.exceptionFound = exceptionFound;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getDescription() {
        return description;
    }

    public String getState() {
        return state;
    }

    public CopyRules getCopyRules() {
        return copyRules;
    }

    public Group[] getGroups() {
        return groups;
    }

    public SequenceInfo[] getSequences() {
        return sequences;
    }

    /** True when generated copysets wait for approval. */
    public boolean isApproveGeneratedCopysets() {
        return approveGeneratedCopysets;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    public boolean isShadowing() {
        return shadowing;
    }

    public boolean isExceptionFound() {
        return exceptionFound;
    }
}
