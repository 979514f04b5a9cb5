// Stand-in for the command framework's meta method, one CLI command (outside code).
package com.ibm.storage.common.meta.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A command of a meta class with its parameters. A parameter's flag is "-" and its name less a
 * trailing "_name" or "_array"; the positional parameter takes the words that are not flags.
 */
public class MetaMethod extends MetaElement {
    private final List<MetaElement> params = new ArrayList<>();
    private final Set<MetaElement> filters = new HashSet<>();
    private MetaElement positional;

    public MetaMethod(String name, MetaClass parent) {
        super(name, parent);
    }

    public String getCLIName() {
        return getName();
    }

    public MetaElement getParamByName(String name) {
        for (MetaElement p : params)
            if (p.getName().equals(name))
                return p;
        return null;
    }

    public MetaElement getParamByFlag(String flag) {
        for (MetaElement p : params)
            if (flag.equals("-" + p.getName().replaceFirst("(_name|_array)$", "")))
                return p;
        return null;
    }

    public MetaElement addParam(String name, boolean positional, boolean filter) {
        MetaElement p = new MetaElement(name, this);
        params.add(p);
        if (positional)
            this.positional = p;
        if (filter)
            filters.add(p);
        return p;
    }

    public MetaElement getPositional() {
        return positional;
    }

    public boolean isFilter(MetaElement param) {
        return filters.contains(param);
    }

    /** Forgets the words of the last run. */
    public void reset() {
        for (MetaElement p : params)
            p.setValue(null);
    }
}
