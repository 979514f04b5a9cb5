// Stand-in for the command framework's meta element (outside code, not in this project).
package com.ibm.storage.common.meta.client;

/**
 * A named part of the rual file with its parent: a meta class, a command (meta method), a
 * property or a command's parameter. A parameter holds the word given for it on the command line.
 */
public class MetaElement {
    private final String name;
    private final MetaElement parent;
    private String value;

    public MetaElement(String name, MetaElement parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public MetaElement getParent() {
        return parent;
    }

    /** The word given, or the literal "" when none was (the handlers compare with ==). */
    public String getValue() {
        return value == null ? "" : value;
    }

    /** The words given, split at white space, or null when none were. */
    public String[] toArray() {
        return value == null ? null : value.trim().split("\\s+");
    }

    /** Sets the word given; null resets the parameter. */
    public void setValue(String value) {
        this.value = value;
    }
}
