// Stand-in for the command framework's command failure (outside code).
package com.ibm.storage.common.meta.client;

/** A command that failed: the rual file's message id to show and its inserts. */
public class MetaProcessException extends Exception {
    private final String messageId;
    private final Object[] inserts;

    public MetaProcessException(MetaMethod method, String messageId, Object[] inserts) {
        super(messageId);
        this.messageId = messageId;
        this.inserts = inserts;
    }

    public String getMessageId() {
        return messageId;
    }

    public Object[] getInserts() {
        return inserts;
    }
}
