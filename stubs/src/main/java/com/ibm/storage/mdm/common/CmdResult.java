// Stand-in for the coserver client library's result base class (outside code, not in this project).
package com.ibm.storage.mdm.common;

import java.io.Serializable;

/**
 * Result of a coserver call: a result type (0 success, 1 warning, 2 error), a message key of the
 * coserver's bundles and the inserts of that message.
 */
public class CmdResult implements Serializable {
    private int resultType;
    private String msgKey;
    private String[] inserts;

    public CmdResult() {
    }

    public CmdResult(int resultType, String msgKey, String[] inserts) {
        setResult(resultType, msgKey, inserts);
    }

    public int getResultType() {
        return resultType;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public String[] getInserts() {
        return inserts;
    }

    /** Lets the stand-in coserver turn a typed result into an error or warning. */
    public void setResult(int resultType, String msgKey, String[] inserts) {
        this.resultType = resultType;
        this.msgKey = msgKey;
        this.inserts = inserts;
    }
}
