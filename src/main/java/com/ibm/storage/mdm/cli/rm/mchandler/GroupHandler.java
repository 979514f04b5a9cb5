package com.ibm.storage.mdm.cli.rm.mchandler;

import com.ibm.storage.common.cli.Formatter;
import com.ibm.storage.common.cli.Table;
import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaInstance;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.management.collections.common.Group;
import com.ibm.storage.management.ec.common.Element;
import com.ibm.storage.management.ec.common.Entity;
import com.ibm.storage.management.ec.proxy.ElementProviderProxy;
import com.ibm.storage.management.ec.proxy.GroupAndPoolProviderProxy;
import com.ibm.storage.management.ec.results.ElementCatalogResult;
import com.ibm.storage.mdm.cli.rm.RmGlobal;
import com.ibm.storage.mdm.cli.rm.RmMetaClassHandler;
import com.ibm.storage.mdm.common.CmdResult;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A class for RM group handling (mkgrp, rmgrp, chgrp, showgrp, lsgrp)
 */

public class GroupHandler extends RmMetaClassHandler {

	public GroupHandler() {
		super("RM_Group");
	}

	/**
	 * mkgrp: create group
	 * 
	 * @param method the mkgrp method
	 * @param mc the RM_Group meta class
	 * @throws MetaProcessException
	 */

	public void mkgrp(MetaMethod method, MetaClass mc) throws MetaProcessException {
		// mkgrp translates volume ids, reports any that are not in the element catalog, and
		// creates the group with only the volumes that were found.
		CmdResult cmdRC;
		Element[] vols = null;

		RmGlobal rm = RmGlobal.getInstance();
		GroupAndPoolProviderProxy gpProxy = rm.getGPProxy();
		ElementProviderProxy epProxy = rm.getEPProxy();

		String[] inputVolID = method.getParamByName("vol_array").toArray();
		// An empty description is passed on as null rather than as an empty string.
		String desc = (method.getParamByName("desc").getValue().equals("")) ? null : method
				.getParamByName("desc").getValue();
		String group_name = (method.getParamByName("group_name").getValue().equals("")) ? null : method
				.getParamByName("group_name").getValue();

		// validate group name
		if ((group_name != "") && (!RmGlobal.validateName(group_name))) {
			// A name rejected by RmGlobal.validateName stops the command before any proxy call.
			throw new MetaProcessException(method, "common.invalidName", null);
		}

		// step 1: translate inputVolID to volID
		if (inputVolID != null) {

			Vector translatedInputVolIDVector = new Vector();
			String[] translatedInputVolIDVector2 = null; // second step translation for hardware with m:s:u id only
			for (int i = 0; i < inputVolID.length; i++) {
				// One user id may expand to several ids; all of them are kept in order. An id that
				// cannot be converted aborts the whole command before the group is created.
				translatedInputVolIDVector2 = VolumeHandler.convertTargetVolumeID(inputVolID[i]);
				// if user specified vol id (with : or .) cannot be converted, generate exception
				if (translatedInputVolIDVector2 == null) {
					throw new MetaProcessException(method, "RM_Volume.lsvol.1", new Object[] { inputVolID[i] }); // "ssccc is not a
																															// valid volume ID"
				} else {
					for (int j = 0; j < translatedInputVolIDVector2.length; j++) {
						translatedInputVolIDVector.addElement(translatedInputVolIDVector2[j]);
					}
				}
			}

			// vector to array
			String[] translatedInputVolID = new String[translatedInputVolIDVector.size()];
			for (int i = 0; i < translatedInputVolID.length; i++) {
				translatedInputVolID[i] = (String) translatedInputVolIDVector.elementAt(i);
			}

			// step 2: check if volIDs exist on elementCatalog
			Hashtable decorators = new Hashtable();
			// All translated ids are looked up in a single catalog query.
			decorators.put("elementID", translatedInputVolID);
			ElementCatalogResult elementCatalogResult = null;
			try {
				elementCatalogResult = epProxy.getElement(decorators);
			} catch (Exception e) {
				throw new MetaProcessException(method, formatErrorId(method, e), null);
			}
			
			// vols holds only the elements the catalog returned, so ids that were not found are
			// left out of the new group.
			Entity[] es = elementCatalogResult.getEntities();
			vols = new Element[es.length];
			for (int i = 0; i < es.length; i++) {
				vols[i] = (Element) es[i];
			}

			// When nothing is found, one message is printed and the group is still created, with
			// an empty volume array.
			if (es.length == 0) {
				System.out.println(RmGlobal.crb.getString("volumesNotFound"));
			} else {
			    // sort entity names so binarySearch can be used
			    String[] esEIDs = new String[es.length];
			    for (int i = 0; i < es.length; i++) {
			    	esEIDs[i] = vols[i].getElementID();
			    }
				// binarySearch needs a sorted array; without this sort its result for a missing id
				// is undefined.
				Arrays.sort(esEIDs);
				for (int i = 0; i < translatedInputVolID.length; i++) {
					if (Arrays.binarySearch(esEIDs, translatedInputVolID[i]) < 0)
						System.out.println(MessageFormat.format(RmGlobal.crb.getString("volumeNotFound"), translatedInputVolID[i]));				    
				}
			}

		}

		try {
			// Without vol_array the group is created with no element list at all, which differs
			// from an empty one.
			if (inputVolID == null)
				cmdRC = gpProxy.createGroup(new Group(group_name, null, desc));
			else
			    cmdRC = gpProxy.createGroup(new Group(group_name, null, desc, vols));
		} catch (Exception e) {
			logException(e);
			throw new MetaProcessException(method, formatErrorId(method, e), null);
		}
		// A nonzero result type from the provider is turned into an exception.
		if (cmdRC.getResultType() != 0)
			throw getEcMetaProcessException(method, cmdRC);
	}

	/**
	 * rmgrp: remove the group
	 * 
	 * @param method the rmgrp method
	 * @param mc the RM_Group meta class
	 * @throws MetaProcessException
	 */
	public void rmgrp(MetaMethod method, MetaClass mc) throws MetaProcessException {
		CmdResult cmdRC;
		GroupAndPoolProviderProxy gpProxy = RmGlobal.getInstance().getGPProxy();

		// An empty name becomes null and is still sent as a one-element array.
		String group_name = (method.getParamByName("group_name").getValue().equals("")) ? null : method
				.getParamByName("group_name").getValue();

		try {
			cmdRC = gpProxy.destroyGroup(new String[] { group_name });
		} catch (Exception e) {
			throw new MetaProcessException(method, formatErrorId(method, e), null);
		}
		if (cmdRC.getResultType() != 0)
			throw getEcMetaProcessException(method, cmdRC);
	}

	/**
	 * chgrp: change group volumes/properties
	 * 
	 * @param method the chgrp method
	 * @param mc the RM_Group meta class
	 * @throws MetaProcessException
	 */

	public void chgrp(MetaMethod method, MetaClass mc) throws MetaProcessException {
		// chgrp adds volumes, then removes them, then updates the description. Each step throws on
		// failure, and earlier steps are not undone.
		CmdResult cmdRC;
		RmGlobal rm = RmGlobal.getInstance();
		GroupAndPoolProviderProxy gpProxy = rm.getGPProxy();

		String desc = (method.getParamByName("desc").getValue().equals("")) ? null : method
				.getParamByName("desc").getValue();
		String inputAddVolID[] = method.getParamByName("addvol_array").toArray();
		String inputRmVolID[] = method.getParamByName("rmvol_array").toArray();
		// Unlike the other commands, an empty group name is passed on unchanged.
		String group_name = method.getParamByName("group_name").getValue();

		// add volumes
		if (inputAddVolID != null) {
			Vector translatedInputVolIDVector = new Vector();
			String[] translatedInputVolIDVector2 = null; // second step translation for hardware with m:s:u id only
			for (int i = 0; i < inputAddVolID.length; i++) {
				// Added and removed ids are converted but not checked against the catalog as they
				// are in mkgrp.
				translatedInputVolIDVector2 = VolumeHandler.convertTargetVolumeID(inputAddVolID[i]);
				// if user specified vol id (with : or .) cannot be converted, generate exception
				if (translatedInputVolIDVector2 == null) {
					throw new MetaProcessException(method, "RM_Volume.lsvol.1", new Object[] { inputAddVolID[i] }); // "ssccc is not a
																														// valid volume ID"
				} else {
					for (int j = 0; j < translatedInputVolIDVector2.length; j++) {
						translatedInputVolIDVector.addElement(translatedInputVolIDVector2[j]);
					}
				}
			}

			// vector to array
			String[] translatedInputVolID = new String[translatedInputVolIDVector.size()];
			for (int i = 0; i < translatedInputVolID.length; i++) {
				translatedInputVolID[i] = (String) translatedInputVolIDVector.elementAt(i);
			}

			try {
				cmdRC = gpProxy.addToGroup(group_name, translatedInputVolID);
			} catch (Exception e) {
				logException(e);
				throw new MetaProcessException(method, formatErrorId(method, e), null);
			}
			if (cmdRC.getResultType() != 0)
				throw getEcMetaProcessException(method, cmdRC);
		}

		// remove volumes
		if (inputRmVolID != null) {
			Vector translatedInputVolIDVector = new Vector();
			String[] translatedInputVolIDVector2 = null; // second step translation for hardware with m:s:u id only
			for (int i = 0; i < inputRmVolID.length; i++) {
				translatedInputVolIDVector2 = VolumeHandler.convertTargetVolumeID(inputRmVolID[i]);
				// if user specified vol id (with : or .) cannot be converted, generate exception
				if (translatedInputVolIDVector2 == null) {
					throw new MetaProcessException(method, "RM_Volume.lsvol.1", new Object[] { inputRmVolID[i] }); // "ssccc is not a
																														// valid volume ID"
				} else {
					for (int j = 0; j < translatedInputVolIDVector2.length; j++) {
						translatedInputVolIDVector.addElement(translatedInputVolIDVector2[j]);
					}
				}
			}

			// vector to array
			String[] translatedInputVolID = new String[translatedInputVolIDVector.size()];
			for (int i = 0; i < translatedInputVolID.length; i++) {
				translatedInputVolID[i] = (String) translatedInputVolIDVector.elementAt(i);
			}

			try {
				cmdRC = gpProxy.removeFromGroup(group_name, translatedInputVolID);
			} catch (Exception e) {
				logException(e);
				throw new MetaProcessException(method, formatErrorId(method, e), null);
			}
			if (cmdRC.getResultType() != 0)
				throw getEcMetaProcessException(method, cmdRC);
		}

		// update description
		try {
			// This runs on every chgrp, even when only volumes changed; an empty desc is sent as
			// null.
			cmdRC = gpProxy.updateGroup(new Group(group_name, null, desc, null));
		} catch (Exception e) {
			logException(e);
			throw new MetaProcessException(method, formatErrorId(method, e), null);
		}
		if (cmdRC.getResultType() != 0)
			throw getEcMetaProcessException(method, cmdRC);
	}

	/**
	 * showgrp: print volumes in a group
	 * 
	 * @param method the showgrp method
	 * @param mc the RM_Group meta class
	 * @throws MetaProcessException
	 */

	public void showgrp(MetaMethod method, MetaClass mc) throws MetaProcessException {
		ElementCatalogResult elementCatalogResult = null;
		Group[] groups = null;

		RmGlobal rm = RmGlobal.getInstance();
		GroupAndPoolProviderProxy gpProxy = rm.getGPProxy();

		String group_name = (method.getParamByName("group_name").getValue().equals("")) ? null : method
				.getParamByName("group_name").getValue();

		Hashtable decorators = new Hashtable();
		decorators.put("groupID", group_name);

		try {
			// The provider is filtered by the groupID decorator set above.
			elementCatalogResult = gpProxy.getGroupEntries(decorators);
		} catch (Exception e) {
			throw new MetaProcessException(method, formatErrorId(method, e), null);
		}

		if (elementCatalogResult.getResultType() != 0) {
			throw getEcMetaProcessException(method, elementCatalogResult);
		}

		try {
			// A result that is not a Group array is reported as error "1".
			groups = (Group[]) elementCatalogResult.getEntities();
		} catch (Exception e) {
			throw new MetaProcessException(method, formatErrorId(method, "1"), null);
		}

		// Only the first returned group is displayed.
		Element[] vols = groups[0].getElements();

		MetaInstance metaInstance = createMetaInstance(method, mc, new String[] { "group_name", groups[0].getGroupID(), "desc",
				groups[0].getDescription(), });
		Table t = Formatter.buildHorizontalTable(metaInstance.getProperties(0));

		System.out.println(t.toString());
		if (vols != null && vols.length > 0) {
			// The count line is printed in both branches; a null or empty element list shows "0".
			System.out.println(MessageFormat.format(RmGlobal.crb.getString("volumes"), new Integer(vols.length)));
			for (int i = 0; i < vols.length; i++) {
				System.out.println("\t" + vols[i].getElementID());
			}
		} else {
			System.out.println(MessageFormat.format(RmGlobal.crb.getString("volumes"), "0"));
		}
	}

	/**
	 * lsgrp: list and display groups in the system
	 * 
	 * @param method the lsgrp method
	 * @param mc the RM_Group meta class
	 * @param decorators the filter parameter
	 * @param params the group name array
	 * @throws MetaProcessException
	 */

	public MetaInstance[] lsgrp(MetaMethod method, MetaClass mc, Hashtable decorators, String[] params) throws MetaProcessException {
		ElementCatalogResult elementCatalogResult = null;
		Group[] groups = null;

		RmGlobal rm = RmGlobal.getInstance();
		GroupAndPoolProviderProxy gpProxy = rm.getGPProxy();

		// With no names given, no groupID filter is set and every group is returned.
		Hashtable decorators2 = new Hashtable();
		// only put filter into decorator when it's not empty
		if (params.length != 0)
			decorators2.put("groupID", params);

		try {
			elementCatalogResult = gpProxy.getGroupEntries(decorators2);
		} catch (Exception e) {
			throw new MetaProcessException(method, formatErrorId(method, e), null);
		}

		if (elementCatalogResult.getResultType() != 0) {
			throw getEcMetaProcessException(method, elementCatalogResult);
		}

		// parse out the entity (which is group) id in search results
		Entity[] gs = elementCatalogResult.getEntities();

		MetaInstance[] insts = new MetaInstance[gs.length];

		// The cast to Group[] is only attempted when at least one entity came back.
		if (gs.length > 0)
			groups = (Group[]) elementCatalogResult.getEntities();

		for (int i = 0; i < gs.length; i++) {
			try {
				Element[] vols = groups[i].getElements();
				// A group with a null element list shows a count of "0".
				String volnum = (vols == null) ? "0" : String.valueOf(vols.length);
				insts[i] = createMetaInstance(method, mc, new String[] { "group_name", groups[i].getGroupID(), "vol", volnum, "desc",
						groups[i].getDescription(), });
			} catch (Exception e) {
				throw new MetaProcessException(method, formatErrorId(method, e), null);
			}
		}

		// Error "2" is raised before decorator filtering, so a filter that removes every group
		// returns an empty array without an error.
		if (insts.length == 0)
			throw new MetaProcessException(method, formatErrorId(method, "2"), null);

		if (decorators != null)
			insts = getProviderClient().filterByArguments(method, decorators, insts);

		return insts;
	}

}
