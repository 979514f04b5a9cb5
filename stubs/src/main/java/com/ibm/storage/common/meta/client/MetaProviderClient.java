// Stand-in for the command framework's provider client base (outside code).
package com.ibm.storage.common.meta.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/** What the handlers ask of the client that runs them: filters over the instances they built. */
public abstract class MetaProviderClient {
    /** No observer watches the instances here. */
    public Observer getListener() {
        return null;
    }

    /** Keeps the instances whose property named by each filter equals its value, ignoring case. */
    public MetaInstance[] filterByArguments(MetaMethod method, Hashtable filters, MetaInstance[] instances) {
        List<MetaInstance> kept = new ArrayList<>(Arrays.asList(instances));
        for (Object o : filters.entrySet()) {
            Map.Entry filter = (Map.Entry) o;
            kept.removeIf(mi -> !((String) filter.getValue()).equalsIgnoreCase(mi.getValue((String) filter.getKey())));
        }
        return kept.toArray(new MetaInstance[0]);
    }

    /** Keeps the instances whose key, the first property of their class, is one of the names. */
    public MetaInstance[] filterByNames(MetaMethod method, String[] names, MetaInstance[] instances) {
        String key = ((MetaClass) method.getParent()).getProperties().get(0).getName();
        List<MetaInstance> kept = new ArrayList<>(Arrays.asList(instances));
        kept.removeIf(mi -> !Arrays.asList(names).contains(mi.getValue(key)));
        return kept.toArray(new MetaInstance[0]);
    }
}
