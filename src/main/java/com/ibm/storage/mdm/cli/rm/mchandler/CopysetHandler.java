/*
 * Runs the copyset commands of a command-line tool by turning each command's parameters into calls
 * on a replication-manager client proxy. Each public command reads its parameters from the
 * MetaMethod, resolves user volume IDs through VolumeHandler.convertTargetVolumeID, and builds
 * Element and CopySet objects or ID arrays for the proxy. A nonzero result type from the proxy
 * becomes a MetaProcessException, and MalformedURLException or SOAPException is logged and
 * rethrown the same way. The listing commands fetch a session's copysets and describe each as a
 * MetaInstance built from name/value pairs; showcpset prints one as a table, and lscpset merges
 * and optionally filters them across sessions. formatRmMessage turns each copyset's last result
 * into timestamped text using the RMMessages bundle.
 */
package com.ibm.storage.mdm.cli.rm.mchandler;

import com.ibm.storage.common.cli.Formatter;
import com.ibm.storage.common.cli.Table;
import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaInstance;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.management.ec.common.Element;
import com.ibm.storage.mdm.cli.rm.RmGlobal;
import com.ibm.storage.mdm.cli.rm.RmMetaClassHandler;
import com.ibm.storage.mdm.common.CmdResult;
import com.ibm.storage.rm.base.CopySet;
import com.ibm.storage.rm.base.CopysetInfo;
import com.ibm.storage.rm.base.proxy.RepMgrClient;

import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.soap.SOAPException;

public class CopysetHandler extends RmMetaClassHandler {

	/**
	 * Shared RmGlobal singleton, captured when the handler is constructed.
	 */
	private RmGlobal rm = RmGlobal.getInstance();

	public CopysetHandler() {
		// Binds this handler to the meta class name "RM_Copyset" through the superclass
		// constructor.
		super("RM_Copyset");
	}

	// Create copyset (Pair up the volumes)
	// *************************************
	public void mkcpset(MetaMethod method, MetaClass mc) throws MetaProcessException {
		String session_name = "session";
		String src = null;
		String tgt = null;
		String[] source_volid = null;
		String[] target_volid = null;
		String real_src = null;
		String real_tgt = null;

		session_name = method.getParamByName("session_name").getValue();
		src = method.getParamByName("src").getValue();
		tgt = method.getParamByName("tgt").getValue();

		// A null result means the source text could not be resolved; it is reported under the
		// lsvol.1 key with the text as inserted. Only the first resolved ID is used.
		source_volid = VolumeHandler.convertTargetVolumeID(src);
		if (source_volid == null) {
			throw new MetaProcessException(method, "RM_Volume.lsvol.1", new Object[] { src });
		} else {
			real_src = source_volid[0];
		}
		target_volid = VolumeHandler.convertTargetVolumeID(tgt);
		if (target_volid == null) {
			throw new MetaProcessException(method, "RM_Volume.lsvol.1", new Object[] { tgt });
		} else {
			real_tgt = target_volid[0];
		}
		// The resolved source, target and session names are all checked against
		// RmGlobal.validateName before any remote call, so a bad name never reaches the proxy.
		if ((real_src != "") && (!RmGlobal.validateName(real_src))) {
			throw new MetaProcessException(method, "common.invalidName", null);
		}
		if ((real_tgt != "") && (!RmGlobal.validateName(real_tgt))) {
			throw new MetaProcessException(method, "common.invalidName", null);
		}
		if ((session_name != "") && (!RmGlobal.validateName(session_name))) {
			throw new MetaProcessException(method, "common.invalidName", null);
		}
		// A volume cannot be paired with itself. The check ignores case, so "vol1" and "VOL1"
		// count as the same volume and give error suffix "2".
		if (real_src.equalsIgnoreCase(real_tgt)) {
			throw new MetaProcessException(method, this.formatErrorId(method, "2"), null);
		}

		RepMgrClient rm_client = this.getRmGlobal().getRMClientProxy();
		
		try {
			Element src_element = new Element(real_src);
			
			// The element type comes only from the ID prefix: an ID starting with "ESS" (for
			// example "ESS123") gets type ESS, and any other ID (for example "vol7") gets SVC.
			if (real_src.startsWith("ESS")) {
				src_element.setSpecificType("ESS");
			} else {
				src_element.setSpecificType("SVC");
			}
			
			Element tgt_element = new Element(real_tgt);
			
			if (real_tgt.startsWith("ESS")) {
				tgt_element.setSpecificType("ESS");
			} else {
				tgt_element.setSpecificType("SVC");
			}

			// Source is added first and target second, so the copyset's element vector holds the
			// pair in that order.
			Vector elements = new Vector();

			elements.add(src_element);
			elements.add(tgt_element);

			// Add the element list to the copyset.
			CopySet copyset = new CopySet();
			copyset.setElements(elements);

			// Pass out the copyset.
			CopySet[] plist = new CopySet[] { copyset };
			// createCopyset takes an array, so the single new copyset is wrapped in a one-entry
			// array.
			CmdResult res = rm_client.createCopyset(session_name, plist);
			// Result type 0 means success; any other value is turned into an exception that
			// carries the proxy's result.
			if (res.getResultType() != 0) {
				throw RmMetaClassHandler.getRmMetaProcessException(method, res);
			}

		} catch (MalformedURLException e) {
			// Both transport failures are handled alike: logged, then rethrown with an error ID
			// formatted from the exception.
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		} catch (SOAPException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		}
	}

	// Change the copyset (rebuild it from the attributes "src,tgt")
	// ***************************************************************************************
	public void chcpset(MetaMethod method, MetaClass mc)
			throws MetaProcessException {
		// Rebuilds a copyset from src and tgt. Element typing and ordering follow mkcpset, but no
		// name validation or same-volume check is done here.
		RepMgrClient rm_client = this.getRmGlobal().getRMClientProxy();
		
		try {
			String session_name = method.getParamByName("session_name").getValue();
			String src = method.getParamByName("src").getValue();
			String tgt = method.getParamByName("tgt").getValue();
			// Only the source goes through convertTargetVolumeID; the target string is used as
			// given when its Element is built.
			String[] source_volid = VolumeHandler.convertTargetVolumeID(src);
			if (source_volid == null) {
				throw new MetaProcessException(method, "RM_Volume.lsvol.1", new Object[] { src });
			} else {
				src = source_volid[0];
			}

			Element src_element = new Element(src);
			
			if (src.startsWith("ESS")) {
				src_element.setSpecificType("ESS");
			} else {
				src_element.setSpecificType("SVC");
			}
			
			Element tgt_element = new Element(tgt);
			
			if (tgt.startsWith("ESS")) {
				tgt_element.setSpecificType("ESS");
			} else {
				tgt_element.setSpecificType("SVC");
			}

			Vector elements = new Vector();

			elements.add(src_element);
			elements.add(tgt_element);

			CopySet copyset = new CopySet();
			copyset.setElements(elements);
			// recreateCopyset receives the session, the ID taken from the newly built CopySet, and
			// that CopySet itself.
			CmdResult res = rm_client.recreateCopyset(session_name, copyset.getCopySetID(), copyset);
			if (res.getResultType() != 0) {
				throw RmMetaClassHandler.getRmMetaProcessException(method, res);
			}

		} catch (MalformedURLException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		} catch (SOAPException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		}
	}

	// Delete of a copyset (Parameter:srcset)
	// ***************************************
	public void rmcpset(MetaMethod method, MetaClass mc) throws MetaProcessException {
		// Deletes copysets by turning every src_array entry into real volume IDs before calling
		// destroyCopyset.
		RepMgrClient rm_client = this.getRmGlobal().getRMClientProxy();
		
		try {
			String session_name = method.getParamByName("session_name").getValue();
			String[] srcset = method.getParamByName("src_array").toArray();
			String[] srccopy = null;
			// A null src_array skips expansion and is passed to destroyCopyset as null.
			if (srcset != null) {
				Vector v = new Vector();
				for (int i = 0; i < srcset.length; i++) {

					// Every ID that convertTargetVolumeID returns is appended, so one input may
					// add several IDs. For example, inputs that resolve to 1 and 2 IDs give a
					// 3-entry array. Any unresolved entry aborts before the remote call.
					srccopy = VolumeHandler.convertTargetVolumeID(srcset[i]);
					if (srccopy == null) {
						throw new MetaProcessException(method, "RM_Volume.lsvol.1", new Object[] { srcset[i] });
					} else {
						for (int tI = 0; tI < srccopy.length; tI++) {
							v.addElement(srccopy[tI]);
						}

					}
				}
				// Copies the collected IDs into a String array, keeping the order in which they
				// were resolved.
				String[] tmpset = new String[v.size()]; // set the element to array
				for (int i1 = 0; i1 < tmpset.length; i1++) {
					tmpset[i1] = (String) v.elementAt(i1);
				}
				srcset = tmpset;
			}
			CmdResult res = rm_client.destroyCopyset(session_name, srcset);

			if (res.getResultType() != 0) {
				throw RmMetaClassHandler.getRmMetaProcessException(method, res);
			}
		} catch (MalformedURLException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		} catch (SOAPException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		}
	}

	// Approve copysets (Parameter:srcset)
	// ***********************************************************************************************************
	public void approvecpset(MetaMethod method, MetaClass mc)
			throws MetaProcessException {
		RepMgrClient rm_client = this.getRmGlobal().getRMClientProxy();
		
		try {
			String session_name = method.getParamByName("session_name").getValue();
			// Uses the same src_array expansion as rmcpset, so approveCopyset gets every resolved
			// ID in input order, or null when no array was given.
			String[] srcset = method.getParamByName("src_array").toArray();
			String[] srccopy = null;
			if (srcset != null) {
				Vector v = new Vector();
				for (int i = 0; i < srcset.length; i++) {

					srccopy = VolumeHandler.convertTargetVolumeID(srcset[i]);
					if (srccopy == null) {
						throw new MetaProcessException(method, "RM_Volume.lsvol.1", new Object[] { srcset[i] });
					} else {
						for (int tI = 0; tI < srccopy.length; tI++) {
							v.addElement(srccopy[tI]);
						}

					}
				}
				String[] tmpset = new String[v.size()]; // set the element to array
				for (int i1 = 0; i1 < tmpset.length; i1++) {
					tmpset[i1] = (String) v.elementAt(i1);
				}
				srcset = tmpset;

			}

			CmdResult res = rm_client.approveCopyset(session_name, srcset);

			if (res.getResultType() != 0) {
				throw RmMetaClassHandler.getRmMetaProcessException(method, res);
			}
		} catch (MalformedURLException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		} catch (SOAPException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		}
	}

	// Show the copyset (enter the attribute of copysets)
	// ********************************************************************
	public void showcpset(MetaMethod method, MetaClass mc)
			throws MetaProcessException {
		// Loads RMMessages on each call; the cast requires the bundle to be properties-based.
		// getBundle throws MissingResourceException if the bundle cannot be found.
		PropertyResourceBundle messages = (PropertyResourceBundle) ResourceBundle.getBundle("RMMessages");
		RepMgrClient rm_client = this.getRmGlobal().getRMClientProxy();
		// This one-slot array is replaced by one sized to the session's copyset count once the
		// copysets are known.
		MetaInstance[] instances = new MetaInstance[1];

		try {
			
			String session_name = method.getParamByName("session_name").getValue();
			String src = method.getParamByName("src").getValue();
			String real_src = null;
			String[] source_volid = VolumeHandler.convertTargetVolumeID(src);
			if (source_volid == null) {
				throw new MetaProcessException(method, "RM_Volume.lsvol.1", new Object[] { src });
			} else {
				real_src = source_volid[0];
			}
			// Fetches every copyset in the session, then searches their elements for the resolved
			// source volume.
			CopysetInfo info = rm_client.getAllCopysets(session_name);
			if (info.getResultType() != 0) {
				throw RmMetaClassHandler.getRmMetaProcessException(method, info);
			}

			CopySet[] copyset = info.getCopysets();
			// A session with no copysets is reported with error suffix "2", which is different
			// from the no-match suffix "3" used below.
			if (copyset.length == 0) {
				throw new MetaProcessException(method, this.formatErrorId(method, "2"), null);
			}

			instances = new MetaInstance[copyset.length];

			for (int i = 0; i < copyset.length; i++) {

				// "none" is shown when the copyset has no last result.
				String tmpresult = "none"; // formatted last result of the copyset
				if (copyset[i].getLastResult() != null) {
					tmpresult = formatRmMessage(copyset[i].getLastResult(), messages);
				}

				Vector ele = copyset[i].getElements();

				for (int j = 0; j < ele.size(); j++) {
					String elementID = ((Element) ele.elementAt(j)).getElementID();

					// Every match writes to slot 0, so when several copysets contain the volume,
					// the last one scanned is shown. The src_array and tgt properties hold the
					// literal values "b" and "c"; invalid is the negation of isValid.
					if (elementID.equals(real_src)) {

						instances[0] = this.createMetaInstance(method, mc, // using type MetaInstance to return
								new String[] { "session_name", session_name, "src", elementID, "src_array", "b",
										"tgt", "c", "num_vols", new Integer(ele.size()).toString(), "invalid",
										copyset[i].isValid() ? "no" : "yes", "approved",
										copyset[i].isApproved() ? "yes" : "no", "last_mes", tmpresult });
					}

				}
			}

			// If no element matched the source, slot 0 is still null and error suffix "3" is
			// raised. Otherwise the matched instance is printed to standard output as a horizontal
			// table.
			if ((instances[0] != null)) {

				Table viewtable = Formatter.buildHorizontalTable(instances[0].getProperties(2)); // table formatter
				System.out.println(viewtable.toString()); // output
			} else {
				throw new MetaProcessException(method, this.formatErrorId(method, "3"), null);
			}

		} catch (MalformedURLException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		} catch (SOAPException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		}

	}

	private String formatRmMessage(CmdResult cmdResult, PropertyResourceBundle messages) {
		// The timestamp is the current time when the message is formatted, in the default locale's
		// short date and time style.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

		String timeStamp = df.format(new Date());

		// An unknown key is reported on standard error, and the key itself then serves as the
		// pattern, so output is still produced.
		String val = messages.containsKey(cmdResult.getMsgKey()) ? messages.getString(cmdResult.getMsgKey()) : null;

		if (val == null) {
			System.err.println("Unknown key: " + cmdResult.getMsgKey());
			val = cmdResult.getMsgKey();
		}

		// collect the arguments for the format call.
		String[] argsArray = cmdResult.getInserts();

		// if we have no additional arguments, just use the timestamp.
		Object[] params = new Object[] { timeStamp };

		// if we got some arguments, then add them into the params array.
		// note: the timestamp is always the first argument.
		if (argsArray != null) {
			// Inserts shift up by one after the timestamp. For example, inserts ["s1","v2"] give
			// params [timestamp,"s1","v2"], which fill {0}, {1} and {2}.
			params = new Object[argsArray.length + 1];

			params[0] = timeStamp;

			for (int ii = 0; ii < argsArray.length; ii++) {
				params[ii + 1] = argsArray[ii];
			}
		}

		// MessageFormat applies its own quoting rules, so a single apostrophe in a bundle pattern
		// is not printed literally.
		return MessageFormat.format(val, params);
	}

	/**
	 * buildAllCopysetInfo is called once for each of sessionNames. The results are concatenated
	 * in that order and then filtered by keys when keys is non-null.
	 */
	public MetaInstance[] lscpset(MetaMethod method, MetaClass mc,
			Hashtable keys, String[] sessionNames) throws MetaProcessException {

		// Stays empty until the merged per-session arrays are copied in.
		MetaInstance[] results = new MetaInstance[] {};

		RepMgrClient rm_client = this.getRmGlobal().getRMClientProxy();

		Vector vec = new Vector();

		try {

			// get details of all copysets of each session
			String allocatedVolumeID = method.getParamByName("src").getValue();

			// An empty src means no selection, and every copyset of each session is listed. A
			// non-empty src is resolved to its first real ID.
			String real_src = allocatedVolumeID;

			if (!allocatedVolumeID.equals("")) {
				String[] source_volid = VolumeHandler.convertTargetVolumeID(allocatedVolumeID);
				if (source_volid == null) {
					throw new MetaProcessException(method, "RM_Volume.lsvol.1", new Object[] { allocatedVolumeID });
				} else {
					real_src = source_volid[0];
				}
			}

			// Sessions are queried in order. An error in any session, including one with no
			// copysets, aborts the whole listing.
			for (int i = 0; i < sessionNames.length; i++) {

				vec.add(this.buildAllCopysetInfo(method, mc, sessionNames[i], rm_client, real_src));

			}

		} catch (MalformedURLException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		} catch (SOAPException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		}

		// calc total size
		int total = 0;
		// Two passes are made: the first counts the instances that are set, skipping the empty
		// slot of a session where no copyset matched src, to size results exactly; the second
		// copies them. For example, per-session arrays of 2 and 3 instances give 5 slots, filled
		// in session order.
		for (Enumeration e = vec.elements(); e.hasMoreElements();) {
			MetaInstance[] inst = (MetaInstance[]) e.nextElement();
			for (int i = 0; i < inst.length; i++) {
				if (inst[i] != null) total++;
			}
		}

		results = new MetaInstance[total];

		// copy elements into results array
		int index = 0;
		for (Enumeration e = vec.elements(); e.hasMoreElements();) {
			MetaInstance[] inst = (MetaInstance[]) e.nextElement();
			for (int i = 0; i < inst.length; i++) {
				if (inst[i] != null) results[index++] = inst[i];
			}
		}

		// No instance means no copyset matched the requested src, or no session was given.
		if (results.length == 0) {
			throw new MetaProcessException(method, this.formatErrorId(method, "3"), null);
		}
		// Key filtering runs only after the emptiness check, on the merged array.
		if (keys != null) {
			results = getProviderClient().filterByArguments(method, keys, results);
		}

		return results;
	}

	private MetaInstance[] buildAllCopysetInfo(MetaMethod method, MetaClass mc, String sess_name,
			RepMgrClient rm_client, String allocatedVolumeID)
			throws SOAPException, MalformedURLException,
			MetaProcessException {
		// Loaded once per session call and used to format each copyset's last result.
		PropertyResourceBundle messages = (PropertyResourceBundle) ResourceBundle.getBundle("RMMessages");

		// A failing result type or a session with no copysets raises an exception, which stops
		// lscpset for all sessions.
		CopysetInfo info = rm_client.getAllCopysets(sess_name);
		if (info.getResultType() != 0) {
			throw RmMetaClassHandler.getRmMetaProcessException(method, info);
		}

		CopySet[] copyset = info.getCopysets();

		if (copyset.length == 0) {
			throw new MetaProcessException(method, this.formatErrorId(method, "2"), null);
		}

		// Create the copyset instance array according to whether allocatedVolumeID
		// is empty or not empty.
		MetaInstance[] res_instances = null;

		// Values of the MetaInstance properties
		String tmpsrc = "";
		String tmpnum_vols = "";
		String tmplast_mess = "";

		// With no selection, one instance is built per copyset, and its src property is the
		// copyset ID, not a volume ID.
		if (allocatedVolumeID.equals("")) {
			// If no copyset id is selected, instances are built for all copysets.
			res_instances = new MetaInstance[copyset.length];
			for (int i = 0; i < copyset.length; i++) {
				// to get last_mess
				tmplast_mess = "none";
				if (copyset[i].getLastResult() != null) {
					tmplast_mess = formatRmMessage(copyset[i].getLastResult(), messages);
				}
				// to get src_array.size
				Vector source = copyset[i].getElements();
				// num_vols is the number of elements in the copyset, for example "2" for a
				// source/target pair.
				tmpnum_vols = (new Integer(source.size())).toString();
				// to get each copyset id
				tmpsrc = copyset[i].getCopySetID();

				res_instances[i] = this.createMetaInstance(method, mc,
						new String[] { "session_name", sess_name, "src", tmpsrc, "src_array", "b", "tgt", "c",
								"num_vols", tmpnum_vols, "invalid", copyset[i].isValid() ? "no" : "yes", "approved",
								copyset[i].isApproved() ? "yes" : "no", "last_mes", tmplast_mess });

			}
		} else {
			// If select a copyset id, build a one-element instance array.
			res_instances = new MetaInstance[1];
			// With a selection, the requested ID is compared to copyset IDs. The last match fills
			// the single slot, and the slot stays null if nothing matches, which lscpset then
			// skips.
			for (int j = 0; j < copyset.length; j++) {
				// to get last_mess
				tmplast_mess = "none";
				if (copyset[j].getLastResult() != null) {
					tmplast_mess = formatRmMessage(copyset[j].getLastResult(), messages);
				}
				// to get src_array.size
				Vector source = copyset[j].getElements();
				tmpnum_vols = (new Integer(source.size())).toString();
				// to get each copyset id
				tmpsrc = copyset[j].getCopySetID();
				if (tmpsrc.equals(allocatedVolumeID)) {

					res_instances[0] = this.createMetaInstance(method, mc,
							new String[] { "session_name", sess_name, "src", tmpsrc, "src_array", "b", "tgt", "c",
									"num_vols", tmpnum_vols, "invalid", copyset[j].isValid() ? "no" : "yes",
									"approved", copyset[j].isApproved() ? "yes" : "no", "last_mes", tmplast_mess });
				}

			}
		}

		return res_instances;
	}

	// get invalid copyset
	// *******************
	private MetaInstance[] buildInvalidCopysetInfo(MetaMethod method, MetaClass mc, String sess_name,
			RepMgrClient rm_client, String allocatedVolumeID)
			throws SOAPException, MalformedURLException,
			MetaProcessException {
		// Builds instances from the session's invalid copysets, one per element when no volume is
		// selected. last_mes here is the raw message key, not formatted text.
		CopysetInfo info = rm_client.getInvalidCopysets(sess_name);
		if (info.getResultType() != 0) {
			throw RmMetaClassHandler.getRmMetaProcessException(method, info);
		}

		CopySet[] copyset = info.getCopysets();
		if (copyset.length == 0) {
			throw new MetaProcessException(method, this.formatErrorId(method, "2"), null);
		}

		int line_src = 0;
		int line_target = 0;
		int r = 0;
		MetaInstance[] res_instances = null;
		// The first pass sums the element counts across copysets to size the array. For example,
		// copysets of 2 and 3 elements give 5 slots.
		if (allocatedVolumeID.equals("")) {
			for (int i = 0; i < copyset.length; i++) {

				Vector new_copyset = copyset[i].getElements();
				line_src = new_copyset.size();
				for (int j = 0; j < line_src; j++) {
					line_target += 1;
				}

			}

			res_instances = new MetaInstance[line_target];

			// go through the instance array and fill in each property
			for (int k = 0; k < copyset.length; k++) {
				String tmpsrc = "";
				String tmpnum_vols = "";
				String tmplast_mess = "";

				// get the msgKey of the last message
				tmplast_mess = "none";

				if (copyset[k].getLastResult() != null) {
					tmplast_mess = copyset[k].getLastResult().getMsgKey();
				}
				// get the number of elements, and src and target
				Vector volumes = copyset[k].getElements();
				// r advances with each element and is never reset between copysets, so instances
				// fill the array in copyset order, then element order.
				for (int j1 = 0; j1 < volumes.size(); j1++, r++) {
					tmpnum_vols = (new Integer(volumes.size())).toString();
					tmpsrc = ((Element) volumes.elementAt(j1)).getElementID();

					res_instances[r] = this.createMetaInstance(method, mc,
							new String[] { "session_name", sess_name, "src", tmpsrc, "src_array", "b", "tgt", "c",
									"num_vols", tmpnum_vols, "invalid", copyset[k].isValid() ? "no" : "yes",
									"approved", copyset[k].isApproved() ? "yes" : "no", "last_mes", tmplast_mess });

				}
			}
		}

		else {
			// With a volume selected, the single slot takes the last copyset whose element ID
			// equals it, and stays null when none does.
			res_instances = new MetaInstance[1];
			for (int i = 0; i < copyset.length; i++) {
				String tmpsrc = "";
				String tmpnum_vols = "";
				String tmplast_mess = "";

				tmplast_mess = "none";

				if (copyset[i].getLastResult() != null) {
					tmplast_mess = copyset[i].getLastResult().getMsgKey();
				}

				Vector volumes = copyset[i].getElements();
				for (int j = 0; j < volumes.size(); j++) {

					tmpsrc = ((Element) volumes.elementAt(j)).getElementID();

					if (tmpsrc.equals(allocatedVolumeID)) {
						tmpnum_vols = (new Integer(volumes.size())).toString();
						res_instances[0] = this.createMetaInstance(method, mc,
								new String[] { "session_name", sess_name, "src", tmpsrc, "src_array", "b", "tgt", "c",
										"num_vols", tmpnum_vols, "invalid", copyset[i].isValid() ? "no" : "yes",
										"approved", copyset[i].isApproved() ? "yes" : "no", "last_mes", tmplast_mess });
					}

				}

			}

		}
		return res_instances;
	}

	// Build instances for the copysets that haven't been approved yet.
	// *********************************************************************************
	private MetaInstance[] buildNonApprovedCopysetInfo(MetaMethod method, MetaClass mc, String sess_name,
			RepMgrClient rm_client, String allocatedVolumeID)
			throws SOAPException, MalformedURLException,
			MetaProcessException {
		// Same layout as buildInvalidCopysetInfo, but reads the session's non-approved copysets,
		// and here line_src holds the total element count.
		CopysetInfo info = rm_client.getNonApprovedCopysets(sess_name);
		if (info.getResultType() != 0) {
			throw RmMetaClassHandler.getRmMetaProcessException(method, info);
		}

		CopySet[] copyset = info.getCopysets();
		if (copyset.length == 0) {
			throw new MetaProcessException(method, this.formatErrorId(method, "2"), null);
		}

		int line_src = 0;
		int line_target = 0;
		int r = 0;
		MetaInstance[] res_instances = null;

		if (allocatedVolumeID.equals("")) {
			for (int i = 0; i < copyset.length; i++) {

				Vector new_copyset = copyset[i].getElements();
				line_target = new_copyset.size();

				for (int j = 0; j < line_target; j++) {
					line_src += 1;
				}

			}

			// Sized to the total element count summed over every copyset, so each element gets
			// exactly one slot.
			res_instances = new MetaInstance[line_src];
			// go through the instance array and set each property
			for (int k = 0; k < copyset.length; k++) {
				String tmpsrc = "";
				String tmpnum_vols = "";
				String tmplast_mess = "";

				tmplast_mess = "none";

				if (copyset[k].getLastResult() != null) {

					tmplast_mess = copyset[k].getLastResult().getMsgKey();

				}

				Vector volumes = copyset[k].getElements();
				// r runs across all copysets, placing one instance per element in sequence.
				for (int j1 = 0; j1 < volumes.size(); j1++, r++) {
					tmpnum_vols = (new Integer(volumes.size())).toString();
					tmpsrc = ((Element) volumes.elementAt(j1)).getElementID();

					res_instances[r] = this.createMetaInstance(method, mc,
							new String[] { "session_name", sess_name, "src", tmpsrc, "src_array", "b", "tgt", "c",
									"num_vols", tmpnum_vols, "invalid", copyset[k].isValid() ? "no" : "yes",
									"approved", copyset[k].isApproved() ? "yes" : "no", "last_mes", tmplast_mess });

				}

			}
		}

		else {
			res_instances = new MetaInstance[1];
			for (int i = 0; i < copyset.length; i++) {
				String tmpsrc = "";
				String tmpnum_vols = "";
				String tmplast_mess = "";

				tmplast_mess = "none";

				if (copyset[i].getLastResult() != null) {
					tmplast_mess = copyset[i].getLastResult().getMsgKey();
				}

				Vector volumes = copyset[i].getElements();
				for (int j = 0; j < volumes.size(); j++) {

					tmpsrc = ((Element) volumes.elementAt(j)).getElementID();

					// The element's volume ID, not the copyset ID, is compared to the selection,
					// and num_vols is set only for a match.
					if (tmpsrc.equals(allocatedVolumeID)) {
						tmpnum_vols = (new Integer(volumes.size())).toString();
						res_instances[0] = this.createMetaInstance(method, mc,
								new String[] { "session_name", sess_name, "src", tmpsrc, "src_array", "b", "tgt", "c",
										"num_vols", tmpnum_vols, "invalid", copyset[i].isValid() ? "no" : "yes",
										"approved", copyset[i].isApproved() ? "yes" : "no", "last_mes", tmplast_mess });
					}

				}

			}

		}

		return res_instances;

	}

	public void generatecpset(MetaMethod method, MetaClass mc) throws MetaProcessException {
		// Asks the proxy to generate pairings for the named session; a nonzero result type becomes
		// an exception, and transport errors are handled as in the other commands.
		RepMgrClient rm_client = this.getRmGlobal().getRMClientProxy();
		
		try {
			String session_name = method.getParamByName("session_name").getValue();
			CmdResult res = rm_client.generatePairings(session_name);
			if (res.getResultType() != 0) {
				throw RmMetaClassHandler.getRmMetaProcessException(method, res);

			}
		} catch (MalformedURLException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		} catch (SOAPException e) {
			logException(e);
			throw new MetaProcessException(method, this.formatErrorId(method, e), null);
		}

	}

}
