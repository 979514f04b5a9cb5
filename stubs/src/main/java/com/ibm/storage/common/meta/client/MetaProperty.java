// Stand-in for the command framework's meta property (outside code).
package com.ibm.storage.common.meta.client;

/** A property of a meta class; its level says how much detail is asked before it is shown (0 always). */
public class MetaProperty extends MetaElement {
    private final int level;

    public MetaProperty(String name, MetaClass parent, int level) {
        super(name, parent);
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
