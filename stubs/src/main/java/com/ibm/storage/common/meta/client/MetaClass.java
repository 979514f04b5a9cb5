// Stand-in for the command framework's meta class (outside code).
package com.ibm.storage.common.meta.client;

import java.util.ArrayList;
import java.util.List;

/** A kind of object the CLI shows, with its CLI name and its properties in column order. */
public class MetaClass extends MetaElement {
    private final String cliName;
    private final List<MetaProperty> properties = new ArrayList<>();

    public MetaClass(String name, String cliName) {
        super(name, null);
        this.cliName = cliName;
    }

    public String getCLIName() {
        return cliName;
    }

    /** The properties in column order; the first is the class's key. */
    public List<MetaProperty> getProperties() {
        return properties;
    }

    public MetaProperty getPropertyByName(String name) {
        for (MetaProperty p : properties)
            if (p.getName().equals(name))
                return p;
        return null;
    }
}
