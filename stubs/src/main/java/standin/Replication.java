// Part of the stand-in coserver (see Coserver): replication sessions, copysets, sequences and pairs.
package standin;

import com.ibm.storage.management.collections.common.Group;
import com.ibm.storage.management.collections.common.Pool;
import com.ibm.storage.management.ec.common.Element;
import com.ibm.storage.management.ec.common.Service;
import com.ibm.storage.management.ec.results.ElementCatalogResult;
import com.ibm.storage.mdm.common.CmdResult;
import com.ibm.storage.rm.base.CopySet;
import com.ibm.storage.rm.base.CopysetInfo;
import com.ibm.storage.rm.base.LocationPoolCriteria;
import com.ibm.storage.rm.base.Pair;
import com.ibm.storage.rm.base.PairInfo;
import com.ibm.storage.rm.base.PoolCriteria;
import com.ibm.storage.rm.base.SequenceInfo;
import com.ibm.storage.rm.base.SessionInfo;
import com.ibm.storage.rm.base.policy.ContinuousSynchRules;
import com.ibm.storage.rm.base.policy.CopyRules;
import com.ibm.storage.rm.base.policy.PointInTimeRules;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Answers the replication manager proxy (RepMgrClient) and the service catalog proxy
 * (ServiceProviderProxy). A session copies the volumes of a catalog group by its copy rules; each
 * of its sequences takes targets from the pools its criteria choose. Expected failures come back
 * as error results (type 2) with a key of the RMMessages bundle.
 */
class Replication {
    private final Catalog catalog;
    private final Map<String, Session> sessions = new LinkedHashMap<>();

    /**
     * A session: its group, rules, sequences (name to criteria, null for none), copysets, the IDs of
     * those not started since they were made, and the time of the last command that ran.
     */
    private static class Session {
        String group;
        CopyRules rules;
        String description;
        String state = "Defined";
        boolean approveGenerated;
        String time;
        final Map<String, PoolCriteria> sequences = new LinkedHashMap<>();
        final List<CopySet> copysets = new ArrayList<>();
        final Set<String> fresh = new HashSet<>();

        boolean shadowing() {
            return "Continuous".equals(rules.getType()) && "Prepared".equals(state);
        }

        boolean recoverable() {
            return shadowing() || "Target Available".equals(state) || "Suspended".equals(state);
        }
    }

    Replication(Catalog catalog) {
        this.catalog = catalog;
    }

    public CopyRules[] getAvailableCopyRules() {
        return new CopyRules[] { new PointInTimeRules(), new ContinuousSynchRules() };
    }

    /** One Service per session, named after it, when "serviceType" is "Replication Manager". */
    public ElementCatalogResult getServices(Hashtable where) {
        if (!"Replication Manager".equals(where.get("serviceType")))
            return new ElementCatalogResult(new Service[0]);
        return new ElementCatalogResult(sessions.keySet().stream().map(Service::new).toArray(Service[]::new));
    }

    /** A new session on a group: one sequence per criteria entry, or "Target" without criteria. */
    public CmdResult replicateGroup(String group, String session, CopyRules rules, Hashtable poolCriteria,
            String description, boolean autoApprove) {
        if (session == null || session.isEmpty())
            return error("IWNR1505E");
        if (sessions.containsKey(session))
            return error("IWNR1501E", session);
        if (catalog.group(group) == null)
            return error("IWNR1503E", group);
        if (rules == null)
            return error("IWNR1504E", session);
        Session s = new Session();
        s.group = group;
        s.rules = rules;
        s.description = description;
        s.approveGenerated = !autoApprove;
        if (poolCriteria != null)
            poolCriteria.forEach((name, criteria) -> s.sequences.put((String) name, (PoolCriteria) criteria));
        if (s.sequences.isEmpty())
            s.sequences.put("Target", null);
        sessions.put(session, s);
        return done(session);
    }

    public CmdResult destroySession(String session) {
        return sessions.remove(session) == null ? error("IWNR1502E", session) : done(session);
    }

    public SessionInfo getSessionInfo(String session) {
        Session s = sessions.get(session);
        if (s == null)
            return fail(new SessionInfo(), "IWNR1502E", session);
        SequenceInfo[] sequences = sequences(session, s);
        boolean failed = false;
        for (SequenceInfo q : sequences)
            failed |= q.getResultType() == 2;
        Group group = catalog.group(s.group);
        return new SessionInfo(session, s.description, s.state, s.rules,
                new Group[] { group != null ? group : new Group(s.group, null, null) }, sequences,
                s.approveGenerated, s.recoverable(), s.shadowing(), failed);
    }

    public CmdResult modifyApproveGenerated(String session, boolean approveGenerated) {
        return with(session, s -> {
            s.approveGenerated = approveGenerated;
            return done(session);
        });
    }

    public CmdResult modifyDescription(String session, String description) {
        return with(session, s -> {
            s.description = description;
            return done(session);
        });
    }

    /** Replaces the criteria of the sequences named, or adds sequences; copysets are checked again. */
    public CmdResult modifyPoolCriteria(String session, Hashtable poolCriteria) {
        return with(session, s -> {
            poolCriteria.forEach((name, criteria) -> s.sequences.put((String) name, (PoolCriteria) criteria));
            for (CopySet c : s.copysets)
                c.setValid(c.getElements().size() == s.sequences.size() + 1);
            return done(session);
        });
    }

    /** start, flash, freeze or terminate; the result becomes the last result of every copyset. */
    public CmdResult runCommand(String session, String command) {
        return with(session, s -> {
            CmdResult result = run(session, s, command);
            s.copysets.forEach(c -> c.setLastResult(result));
            return result;
        });
    }

    private CmdResult run(String session, Session s, String command) {
        String from = null, to = "Defined", type = null;
        switch (command) {
            case "start":
                from = "Defined";
                to = "Prepared";
                break;
            case "flash":
                from = "Prepared";
                to = "Target Available";
                type = "PointInTime";
                break;
            case "freeze":
                from = "Prepared";
                to = "Suspended";
                type = "Continuous";
                break;
            case "terminate":
                break;
            default:
                return error("IWNR1510E", command);
        }
        if (type != null && !type.equals(s.rules.getType()))
            return error("IWNR1512E", command, session, s.rules.getType());
        if (from != null && !from.equals(s.state))
            return error("IWNR1511E", command, session, s.state);
        if (command.equals("start")) {
            if (s.copysets.stream().noneMatch(c -> c.isApproved() && c.isValid()))
                return error("IWNR1513E", session);
            s.fresh.clear();
        }
        s.state = to;
        s.time = LocalDateTime.now().withNano(0).toString();
        return new CmdResult(0, "IWNR1002I", new String[] { command, session });
    }

    /**
     * Pairs every group volume that is no copyset's source yet: per sequence, a volume of the same
     * capacity and unit from a pool at the sequence's location (any pool without criteria), neither
     * in the group nor in any session's copysets. A copyset missing a target is invalid.
     */
    public CmdResult generatePairings(String session) {
        Session s = sessions.get(session);
        if (s == null)
            return error("IWNR1502E", session);
        Group group = catalog.group(s.group);
        if (group == null)
            return error("IWNR1503E", s.group);
        Element[] members = group.getElements() == null ? new Element[0] : group.getElements();
        Set<String> used = new HashSet<>();
        for (Session other : sessions.values())
            for (CopySet c : other.copysets)
                for (Object e : c.getElements())
                    used.add(((Element) e).getElementID());
        for (Element e : members)
            used.add(e.getElementID());
        int made = 0;
        for (Element member : members) {
            Element source = catalog.volume(member.getElementID());
            if (source == null || find(s, source.getElementID()) != null)
                continue;
            Vector<Element> elements = new Vector<>();
            elements.add(source);
            for (PoolCriteria criteria : s.sequences.values()) {
                Element target = free(source, criteria, used);
                if (target == null)
                    break;
                elements.add(target);
                used.add(target.getElementID());
            }
            s.copysets.add(copyset(s, elements, !s.approveGenerated));
            made++;
        }
        return new CmdResult(0, "IWNR1003I", new String[] { String.valueOf(made), session });
    }

    private Element free(Element source, PoolCriteria criteria, Set<String> used) {
        String location = criteria instanceof LocationPoolCriteria
                ? ((LocationPoolCriteria) criteria).getLocationFilter() : null;
        for (Pool pool : catalog.pools()) {
            if (location != null && !location.equalsIgnoreCase(pool.getLocation()) || pool.getElements() == null)
                continue;
            for (Element e : pool.getElements()) {
                Element v = catalog.volume(e.getElementID());
                if (v != null && !used.contains(v.getElementID()) && v.getCapacity() == source.getCapacity()
                        && Objects.equals(v.getCapacityType(), source.getCapacityType()))
                    return v;
            }
        }
        return null;
    }

    /** Approved copysets of catalog volumes whose sources are not yet a copyset's. */
    public CmdResult createCopyset(String session, CopySet[] copysets) {
        Session s = sessions.get(session);
        if (s == null)
            return error("IWNR1502E", session);
        List<Vector<Element>> made = new ArrayList<>();
        Set<String> sources = new HashSet<>();
        for (CopySet c : copysets) {
            Vector<Element> elements = new Vector<>();
            String unknown = lookup(c, elements);
            if (unknown != null)
                return error("IWNR1531E", unknown);
            if (find(s, c.getCopySetID()) != null || !sources.add(c.getCopySetID()))
                return error("IWNR1532E", c.getCopySetID(), session);
            made.add(elements);
        }
        for (Vector<Element> elements : made)
            s.copysets.add(copyset(s, elements, true));
        return done(session);
    }

    /** Replaces copyset {@code id} by a new approved one. */
    public CmdResult recreateCopyset(String session, String id, CopySet copyset) {
        Session s = sessions.get(session);
        if (s == null)
            return error("IWNR1502E", session);
        CopySet old = find(s, id);
        if (old == null)
            return error("IWNR1530E", id, session);
        Vector<Element> elements = new Vector<>();
        String unknown = lookup(copyset, elements);
        if (unknown != null)
            return error("IWNR1531E", unknown);
        s.fresh.remove(id);
        s.copysets.set(s.copysets.indexOf(old), copyset(s, elements, true));
        return done(session);
    }

    /** Those copysets, every copyset of the session when ids is null. */
    public CmdResult destroyCopyset(String session, String[] ids) {
        return withCopysets(session, ids, (s, c) -> {
            s.copysets.remove(c);
            s.fresh.remove(c.getCopySetID());
        });
    }

    /** Those copysets, every copyset of the session when ids is null. */
    public CmdResult approveCopyset(String session, String[] ids) {
        return withCopysets(session, ids, (s, c) -> c.setApproved(true));
    }

    private CmdResult withCopysets(String session, String[] ids, BiConsumer<Session, CopySet> action) {
        return with(session, s -> {
            List<CopySet> chosen = ids == null ? new ArrayList<>(s.copysets) : new ArrayList<>();
            for (String id : ids == null ? new String[0] : ids) {
                CopySet c = find(s, id);
                if (c == null)
                    return error("IWNR1530E", id, session);
                chosen.add(c);
            }
            chosen.forEach(c -> action.accept(s, c));
            return done(session);
        });
    }

    public CopysetInfo getAllCopysets(String session) {
        return copysets(session, c -> true);
    }

    public CopysetInfo getInvalidCopysets(String session) {
        return copysets(session, c -> !c.isValid());
    }

    public CopysetInfo getNonApprovedCopysets(String session) {
        return copysets(session, c -> !c.isApproved());
    }

    private CopysetInfo copysets(String session, Predicate<CopySet> which) {
        Session s = sessions.get(session);
        if (s == null)
            return fail(new CopysetInfo(), "IWNR1502E", session);
        return new CopysetInfo(s.copysets.stream().filter(which).toArray(CopySet[]::new));
    }

    /** The k-th sequence holds the pair source -> k-th target of every copyset long enough. */
    public PairInfo getPairInfo(String session, String sequence) {
        Session s = sessions.get(session);
        if (s == null)
            return fail(new PairInfo(), "IWNR1502E", session);
        int k = new ArrayList<>(s.sequences.keySet()).indexOf(sequence) + 1;
        if (k == 0)
            return fail(new PairInfo(), "IWNR1520E", sequence, session);
        List<Pair> pairs = new ArrayList<>();
        for (CopySet c : s.copysets)
            if (c.getElements().size() > k)
                pairs.add(pair(s, c, k));
        return new PairInfo(pairs.toArray(new Pair[0]));
    }

    public PairInfo getPairInfoByCopyset(String session, String copysetID) {
        Session s = sessions.get(session);
        if (s == null)
            return fail(new PairInfo(), "IWNR1502E", session);
        CopySet c = find(s, copysetID);
        if (c == null)
            return fail(new PairInfo(), "IWNR1530E", copysetID, session);
        Pair[] pairs = new Pair[c.getElements().size() - 1];
        for (int k = 1; k <= pairs.length; k++)
            pairs[k - 1] = pair(s, c, k);
        return new PairInfo(pairs);
    }

    private Pair pair(Session s, CopySet c, int k) {
        CmdResult last = c.getLastResult() != null ? c.getLastResult() : new CmdResult(0, "IWNR1000I", null);
        String id = c.getCopySetID();
        return new Pair(id, ((Element) c.getElements().get(k)).getElementID(), s.state, s.recoverable(),
                s.shadowing(), s.fresh.contains(id), id, s.time, last);
    }

    /** Per sequence the counts of its pairs; an error result when a pair's last result is one. */
    private SequenceInfo[] sequences(String session, Session s) {
        List<SequenceInfo> infos = new ArrayList<>();
        int k = 0;
        for (Map.Entry<String, PoolCriteria> q : s.sequences.entrySet()) {
            int total = 0, failed = 0;
            k++;
            for (CopySet c : s.copysets) {
                if (c.getElements().size() > k) {
                    total++;
                    if (c.getLastResult() != null && c.getLastResult().getResultType() == 2)
                        failed++;
                }
            }
            SequenceInfo info = new SequenceInfo(q.getKey(), s.recoverable(), s.shadowing(), failed,
                    s.recoverable() ? total : 0, s.shadowing() ? total : 0, total, s.recoverable() ? s.time : null,
                    q.getValue());
            if (failed > 0)
                info.setResult(2, "IWNR1521E", new String[] { q.getKey(), session, String.valueOf(failed) });
            infos.add(info);
        }
        return infos.toArray(new SequenceInfo[0]);
    }

    private CopySet copyset(Session s, Vector<Element> elements, boolean approved) {
        CopySet c = new CopySet();
        c.setElements(elements);
        c.setApproved(approved);
        c.setValid(elements.size() == s.sequences.size() + 1);
        s.fresh.add(c.getCopySetID());
        return c;
    }

    /** Fills {@code into} with the catalog's volumes of the copyset; the first unknown ID, or null. */
    private String lookup(CopySet c, Vector<Element> into) {
        for (Object e : c.getElements()) {
            String id = ((Element) e).getElementID();
            Element volume = catalog.volume(id);
            if (volume == null)
                return id;
            into.add(volume);
        }
        return null;
    }

    private static CopySet find(Session s, String id) {
        for (CopySet c : s.copysets)
            if (c.getCopySetID().equals(id))
                return c;
        return null;
    }

    /** The action's result on the session, or IWNR1502E when there is no such session. */
    private CmdResult with(String session, Function<Session, CmdResult> action) {
        Session s = sessions.get(session);
        return s == null ? error("IWNR1502E", session) : action.apply(s);
    }

    private static CmdResult done(String session) {
        return new CmdResult(0, "IWNR1001I", new String[] { session });
    }

    private static CmdResult error(String key, String... inserts) {
        return new CmdResult(2, key, inserts);
    }

    private static <T extends CmdResult> T fail(T result, String key, String... inserts) {
        result.setResult(2, key, inserts);
        return result;
    }
}
