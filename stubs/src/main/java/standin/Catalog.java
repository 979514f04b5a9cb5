// Part of the stand-in coserver (see Coserver): its element catalog, groups, pools, devices,
// paths and capacity, with the storage inventory read from its settings file.
package standin;

import com.ibm.storage.hw.common.PathIdentification;
import com.ibm.storage.hw.results.GenericPathStateResult;
import com.ibm.storage.management.collections.common.Group;
import com.ibm.storage.management.collections.common.Pool;
import com.ibm.storage.management.ec.common.Element;
import com.ibm.storage.management.ec.results.ElementCatalogResult;
import com.ibm.storage.mdm.common.CmdResult;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Reads {@code device.N}, {@code volume.N} and {@code path.N} from the settings and keeps groups
 * and pools in memory. Expected failures come back as results of type 2 with a key of ECMessage:
 * EC1001E-EC1003E for groups, EC2001E-EC2003E for pools, EC3001E for volumes not in the catalog.
 */
class Catalog {
    private final Map<String, Devices> devices = new LinkedHashMap<>();
    private final Map<String, Element> volumes = new LinkedHashMap<>();
    private final Map<String, String> volumeDevice = new LinkedHashMap<>();
    private final List<PathIdentification> paths = new ArrayList<>();
    private final Map<String, Members> groups = new TreeMap<>();
    private final Map<String, Members> pools = new TreeMap<>();

    /** A group's or pool's description, location and volume IDs. */
    private static class Members {
        String description;
        String location;
        final Set<String> ids = new LinkedHashSet<>();
    }

    Catalog(Properties settings) {
        devices.put("ESS", new Devices("ESS"));
        devices.put("SVC", new Devices("SVC"));
        for (String[] d : entries(settings, "device")) {
            if (!devices.containsKey(d[1]))
                throw new IllegalArgumentException("device " + d[0] + ": kind " + d[1] + " is not ESS or SVC");
            devices.get(d[1]).ips.put(d[0], d[2]);
        }
        for (String[] v : entries(settings, "volume")) {
            String kind = kindOf(v[1]);
            if (kind == null)
                throw new IllegalArgumentException("volume " + v[0] + ": no device " + v[1]);
            volumes.put(v[0], new Element(v[0], kind, Long.parseLong(v[2]), v[3]));
            volumeDevice.put(v[0], v[1]);
        }
        for (String[] p : entries(settings, "path"))
            paths.add(new PathIdentification(p[0], p[1], "escon".equals(p[2]) ? 0 : 1,
                    "established".equals(p[3]) ? 1 : 0));
    }

    /** The words of the settings prefix.1, prefix.2, ... up to the first missing number. */
    private static List<String[]> entries(Properties settings, String prefix) {
        List<String[]> list = new ArrayList<>();
        for (int n = 1; settings.getProperty(prefix + "." + n) != null; n++)
            list.add(settings.getProperty(prefix + "." + n).trim().split("\\s+"));
        return list;
    }

    private String kindOf(String device) {
        for (Devices d : devices.values())
            if (d.ips.containsKey(device))
                return d.kind;
        return null;
    }

    Devices devices(String kind) {
        return devices.get(kind);
    }

    /** The catalog's volume with this ID, or null. */
    Element volume(String id) {
        return volumes.get(id);
    }

    /** The group with its volumes, or null. */
    Group group(String name) {
        Members m = groups.get(name);
        return m == null ? null : new Group(name, null, m.description, elements(m.ids));
    }

    Collection<Pool> pools() {
        List<Pool> list = new ArrayList<>();
        for (String name : pools.keySet())
            list.add(pool(name));
        return list;
    }

    private Pool pool(String name) {
        Members m = pools.get(name);
        return new Pool(name, m.description, m.location, elements(m.ids));
    }

    private Element[] elements(Set<String> ids) {
        return ids.stream().map(volumes::get).toArray(Element[]::new);
    }

    /** "elementID" (String[]): the catalog's volumes among them; "baseType" "VOL": all volumes. */
    public ElementCatalogResult getElement(Hashtable where) {
        Object asked = where.get("elementID");
        Collection<String> ids = asked != null ? new LinkedHashSet<>(Arrays.asList((String[]) asked))
                : "VOL".equals(where.get("baseType")) ? volumes.keySet() : List.of();
        List<Element> found = new ArrayList<>();
        for (String id : ids)
            if (volumes.containsKey(id))
                found.add(volumes.get(id));
        return new ElementCatalogResult(found.toArray(new Element[0]));
    }

    public CmdResult createGroup(Group group) {
        return create(groups, "EC1", group.getGroupID(), group.getDescription(), null, group.getElements());
    }

    public CmdResult destroyGroup(String[] names) {
        return destroy(groups, "EC1", names);
    }

    public CmdResult addToGroup(String name, String[] ids) {
        return change(groups, "EC1", name, ids, true);
    }

    public CmdResult removeFromGroup(String name, String[] ids) {
        return change(groups, "EC1", name, ids, false);
    }

    /** A non-null description replaces the old one; the volumes stay as they are. */
    public CmdResult updateGroup(Group group) {
        return update(groups, "EC1", group.getGroupID(), group.getDescription(), null);
    }

    /** "groupID" a name or names (String[]), none for every group. */
    public ElementCatalogResult getGroupEntries(Hashtable where) {
        List<Group> found = new ArrayList<>();
        for (String name : names(groups, where.get("groupID"))) {
            if (!groups.containsKey(name))
                return error("EC1001E", name);
            found.add(group(name));
        }
        return new ElementCatalogResult(found.toArray(new Group[0]));
    }

    public CmdResult createPool(Pool pool) {
        return create(pools, "EC2", pool.getPoolID(), pool.getDescription(), pool.getLocation(), pool.getElements());
    }

    public CmdResult destroyPool(String[] names) {
        return destroy(pools, "EC2", names);
    }

    public CmdResult addToPool(String name, String[] ids) {
        return change(pools, "EC2", name, ids, true);
    }

    public CmdResult removeFromPool(String name, String[] ids) {
        return change(pools, "EC2", name, ids, false);
    }

    /** A non-null description or location replaces the old one; the volumes stay as they are. */
    public CmdResult updatePool(Pool pool) {
        return update(pools, "EC2", pool.getPoolID(), pool.getDescription(), pool.getLocation());
    }

    /** "poolID" a name or names (String[]), none for every pool. */
    public ElementCatalogResult getPoolEntries(Hashtable where) {
        List<Pool> found = new ArrayList<>();
        for (String name : names(pools, where.get("poolID"))) {
            if (!pools.containsKey(name))
                return error("EC2001E", name);
            found.add(pool(name));
        }
        return new ElementCatalogResult(found.toArray(new Pool[0]));
    }

    /** Bytes of the device's Bytes volumes in a group or pool; "DMESS"/"DMSVC" all devices of that kind. */
    public Map.Entry<String, BigDecimal> calculateAllocatedCapacity(String device) {
        if (kindOf(device) == null && !device.matches("DM(ESS|SVC)"))
            throw new IllegalArgumentException("no device " + device);
        Set<String> used = new LinkedHashSet<>();
        for (Members m : groups.values())
            used.addAll(m.ids);
        for (Members m : pools.values())
            used.addAll(m.ids);
        long bytes = 0;
        for (String id : used) {
            Element v = volumes.get(id);
            if ("Bytes".equals(v.getCapacityType())
                    && (device.equals(volumeDevice.get(id)) || device.equals("DM" + v.getSpecificType())))
                bytes += v.getCapacity();
        }
        return new AbstractMap.SimpleImmutableEntry<>(device, BigDecimal.valueOf(bytes));
    }

    private static Collection<String> names(Map<String, Members> all, Object asked) {
        if (asked == null)
            return all.keySet();
        return new LinkedHashSet<>(asked instanceof String[] ? Arrays.asList((String[]) asked) : List.of((String) asked));
    }

    private CmdResult create(Map<String, Members> all, String prefix, String name, String desc, String loc,
            Element[] elements) {
        if (name == null || name.isEmpty())
            return new CmdResult(2, prefix + "003E", null);
        if (all.containsKey(name))
            return new CmdResult(2, prefix + "002E", new String[] { name });
        String[] ids = elements == null ? new String[0]
                : Arrays.stream(elements).map(Element::getElementID).toArray(String[]::new);
        CmdResult unknown = unknown(ids);
        if (unknown != null)
            return unknown;
        Members m = new Members();
        m.description = desc;
        m.location = loc;
        m.ids.addAll(Arrays.asList(ids));
        all.put(name, m);
        return new CmdResult();
    }

    private CmdResult destroy(Map<String, Members> all, String prefix, String[] names) {
        for (String name : names)
            if (!all.containsKey(name))
                return new CmdResult(2, prefix + "001E", new String[] { name });
        for (String name : names)
            all.remove(name);
        return new CmdResult();
    }

    private CmdResult change(Map<String, Members> all, String prefix, String name, String[] ids, boolean add) {
        Members m = all.get(name);
        if (m == null)
            return new CmdResult(2, prefix + "001E", new String[] { name });
        CmdResult unknown = unknown(ids);
        if (unknown != null)
            return unknown;
        if (add)
            m.ids.addAll(Arrays.asList(ids));
        else
            m.ids.removeAll(Arrays.asList(ids));
        return new CmdResult();
    }

    private CmdResult update(Map<String, Members> all, String prefix, String name, String desc, String loc) {
        Members m = all.get(name);
        if (m == null)
            return new CmdResult(2, prefix + "001E", new String[] { name });
        if (desc != null)
            m.description = desc;
        if (loc != null)
            m.location = loc;
        return new CmdResult();
    }

    /** An EC3001E result naming the IDs the catalog lacks, or null when it has them all. */
    private CmdResult unknown(String[] ids) {
        List<String> missing = new ArrayList<>();
        for (String id : ids)
            if (!volumes.containsKey(id))
                missing.add(id);
        return missing.isEmpty() ? null : new CmdResult(2, "EC3001E", new String[] { String.join(" ", missing) });
    }

    private static ElementCatalogResult error(String key, String name) {
        ElementCatalogResult result = new ElementCatalogResult();
        result.setResult(2, key, new String[] { name });
        return result;
    }

    /** The ESS or SVC devices: answers the ESS/SVC device proxies and the hardware proxy. */
    class Devices {
        private final String kind;
        private final Map<String, String> ips = new LinkedHashMap<>();

        Devices(String kind) {
            this.kind = kind;
        }

        /** The device names of this kind. */
        public Vector<String> getAll() {
            return new Vector<>(ips.keySet());
        }

        /** The device's IP address, or null when it is not a device of this kind. */
        public String getIP(String device) {
            return ips.get(device);
        }

        /** The inventory's paths, which are all ESS paths: none for SVC. */
        public GenericPathStateResult queryAllGenericPaths() {
            return new GenericPathStateResult(
                    (kind.equals("ESS") ? paths : List.<PathIdentification>of()).toArray(new PathIdentification[0]));
        }
    }
}
