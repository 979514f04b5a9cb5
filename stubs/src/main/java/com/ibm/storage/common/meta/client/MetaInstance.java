// Stand-in for the command framework's meta instance, one object shown by a command (outside code).
package com.ibm.storage.common.meta.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/** The property values of one object of a meta class. The observer is kept, nothing more. */
public class MetaInstance {
    private final MetaClass metaClass;
    private final Observer observer;
    private final Map<String, String> values = new HashMap<>();

    public MetaInstance(MetaClass metaClass, String name, Observer observer) {
        this.metaClass = metaClass;
        this.observer = observer;
    }

    public void addProperty(MetaProperty property, String value) {
        values.put(property.getName(), value);
    }

    /** The value of a property, or null when it is not set. */
    public String getValue(String propertyName) {
        return values.get(propertyName);
    }

    /** Rows (name, value) of the properties set, in the class's order, whose level is at most the one given. */
    public String[][] getProperties(int level) {
        List<String[]> rows = new ArrayList<>();
        for (MetaProperty p : metaClass.getProperties())
            if (p.getLevel() <= level && values.get(p.getName()) != null)
                rows.add(new String[] { p.getName(), values.get(p.getName()) });
        return rows.toArray(new String[0][]);
    }
}
