/*
 * Runs the session commands of a storage replication CLI. Each command reads string parameters by
 * name from the MetaMethod and calls a RepMgrClient taken from the shared RmGlobal. Both thrown
 * exceptions and results with a non-zero result type become MetaProcessException, so a command
 * either finishes or throws. mksess and chsess share parseTargetPool, which turns a
 * "target:type=value" string into pool criteria keyed by target name. lssess and showsess build
 * MetaInstance rows through getSessionInfo, which maps session data back into the parameter values
 * mksess accepts. The run-style commands send a fixed command word through runCommand, and the two
 * stop commands check the session's copy-rule type first.
 */
package com.ibm.storage.mdm.cli.rm.mchandler;

import com.ibm.storage.common.cli.Formatter;
import com.ibm.storage.common.cli.Table;
import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaElement;
import com.ibm.storage.common.meta.client.MetaInstance;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.management.collections.common.Group;
import com.ibm.storage.management.ec.common.Entity;
import com.ibm.storage.management.ec.common.Service;
import com.ibm.storage.management.ec.proxy.ServiceProviderProxy;
import com.ibm.storage.management.ec.results.ElementCatalogResult;
import com.ibm.storage.mdm.cli.rm.RmGlobal;
import com.ibm.storage.mdm.cli.rm.RmMetaClassHandler;
import com.ibm.storage.mdm.common.CmdResult;
import com.ibm.storage.rm.base.LocationPoolCriteria;
import com.ibm.storage.rm.base.PoolCriteria;
import com.ibm.storage.rm.base.SequenceInfo;
import com.ibm.storage.rm.base.SessionInfo;
import com.ibm.storage.rm.base.policy.ContinuousSynchRules;
import com.ibm.storage.rm.base.policy.CopyRules;
import com.ibm.storage.rm.base.policy.PointInTimeRules;
import com.ibm.storage.rm.base.proxy.RepMgrClient;

import java.util.Hashtable;

/**
 * This class implements metadata method handling for the
 * RM_Session class.
 */
public class SessionHandler extends RmMetaClassHandler
{
	///////////////////////////////////////////////////////////////////
	// CONSTRUCTORS AND INITIALIZERS
	///////////////////////////////////////////////////////////////////
	/**
	 * Constructor takes no arguments
	 */
	public SessionHandler()
	{
		super("RM_Session");
	}

	/**
	 * Splits at the first ':' and the first '=', so "esspprc1:location=siteA" gives {"esspprc1",
	 * "location", "siteA"}, and "t:location=a=b" keeps "a=b" whole as the value. An empty string
	 * returns null, meaning no pool criteria. A ':' that is missing or comes after the '=' throws
	 * common.invalidTargetPool.
	 */
	static String [] parseTargetPool(String poolcritString, MetaMethod method) throws MetaProcessException {
		if (poolcritString.equals(""))
			return null;
		
		String targetPool[] = new String[3];

		int idx = poolcritString.indexOf(":");
		int idx2 = poolcritString.indexOf("=");
    	if (idx == -1 || idx2 == -1 || idx > idx2 )
    		throw new MetaProcessException(method,"common.invalidTargetPool",new Object[]{poolcritString});
    	targetPool[0] = poolcritString.substring(0,idx);
    	targetPool[1] = poolcritString.substring(idx+1,idx2);
    	targetPool[2] = poolcritString.substring(idx2+1);
		return targetPool;
	}
	
	/**
	 * Reads the "poolcrit" parameter and applies the string parser to it, so the method must
	 * declare that parameter.
	 */
	static String [] parseTargetPool(MetaMethod method) throws MetaProcessException {
		MetaElement poolcritParm = method.getParamByName("poolcrit");
		String poolcritString = poolcritParm.getValue();
		return parseTargetPool(poolcritString,method);
	}

	
	/**
	 * Applies up to three changes in a fixed order: approval mode, then description, then pool
	 * criteria. Each step throws on failure. Changes made by earlier steps stay applied when a
	 * later step fails.
	 */
	public void chsess( MetaMethod method, MetaClass mc )
	throws MetaProcessException
	{
		MetaElement session_nameParm = method.getParamByName("session_name");
		String session_name = session_nameParm.getValue();

		MetaElement approveParm = method.getParamByName("approve");
		String approve = approveParm.getValue();

		MetaElement descParm = method.getParamByName("desc");
		String desc = descParm.getValue();

		RepMgrClient rmclient = getRmGlobal().getRMClientProxy();
		CmdResult result = null;
		try
		{
			// "man" passes true and "auto" passes false. Any other value makes no call and leaves
			// result null, which the check below accepts.
			if (approve.equals("man"))
				result = rmclient.modifyApproveGenerated(session_name, true);
			else if (approve.equals("auto"))
				result = rmclient.modifyApproveGenerated(session_name, false);		// copy sets will be approved
		}
		catch (Exception exc)
		{
			logException( exc );
			throw new MetaProcessException( method
				, formatErrorId(method,exc)
				, null
			);
		}
		// The null check covers the case where no approval call was made.
		if (result != null && result.getResultType()!=0)
			throw RmMetaClassHandler.getRmMetaProcessException( method, result );

		try
		{
			// An empty description means no change. result then still holds the approval result,
			// which has already passed its check.
			if (!desc.equals(""))
				result = rmclient.modifyDescription(session_name, desc);
		}
		catch (Exception exc)
		{
			logException( exc );
			throw new MetaProcessException( method
				, formatErrorId(method,exc)
				, null
			);
		}
		if (result != null && result.getResultType()!=0)
			throw RmMetaClassHandler.getRmMetaProcessException( method, result );

		// Parsing happens only after the approval and description updates. A malformed poolcrit
		// therefore throws after those updates are done.
		String targetPool[] = parseTargetPool(method);
		
		if (targetPool != null) {

			LocationPoolCriteria pcriteria = null;
			// "location" is the only filter type handled. Any other type leaves pcriteria null,
			// and the next check rejects it with common.filterTypeNotSupported.
			if (targetPool[1].equals("location")) {
				pcriteria = new LocationPoolCriteria();
				pcriteria.setLocationFilter(targetPool[2]);
			}
			if (pcriteria == null) {
				throw new MetaProcessException(method,"common.filterTypeNotSupported",new Object[]{targetPool[1]});
			}

			// The map has one entry keyed by the target name exactly as typed. Unlike mksess,
			// "esspprc1" is not renamed here.
			Hashtable rcPoolCriteria = new Hashtable();
			rcPoolCriteria.put(targetPool[0], pcriteria);
			
			try {
				result = rmclient.modifyPoolCriteria(session_name, rcPoolCriteria);
			} catch (Exception exc) {
				logException(exc);
				throw new MetaProcessException(method,formatErrorId(method,exc),null);
			}
			
			if (result != null && result.getResultType()!=0)
				throw RmMetaClassHandler.getRmMetaProcessException( method, result );
		}
	}


	public MetaInstance [] lssess( MetaMethod method, MetaClass mc
	, Hashtable filterArgs, String[] instanceNames)
	throws MetaProcessException
	{
		ServiceProviderProxy spproxy = getRmGlobal().getSPProxy();
		// With no names given, the names come from the service provider. Every service of type
		// "Replication Manager" is listed, and its service name is used as the session name.
		if (instanceNames == null || instanceNames.length == 0) {
			// Create an element catalog listing all RM services
			Service[] rm_services;
			
			Hashtable where = new Hashtable();
		    where.put("serviceType","Replication Manager");

			ElementCatalogResult ec_result = null;
			try
			{
				ec_result = spproxy.getServices(where);
			}
			catch (Exception exc)
			{
				logException( exc );
				throw new MetaProcessException( method, formatErrorId(method,exc), null );
			}
			Entity[] entities = ec_result.getEntities();
			if (entities.length == 0) 
				rm_services = new Service[0];
			else 
				rm_services = (Service[]) entities;
			
			instanceNames = new String[rm_services.length];
			for (int i=0; i<rm_services.length; i++) {
				instanceNames[i] = rm_services[i].getServiceName();
			}
		}
		
		MetaInstance[] instances = new MetaInstance[instanceNames.length];
		
		for (int i=0; i<instances.length; i++) {
			// Sessions are fetched one at a time. One missing or failing session aborts the whole
			// listing.
			instances[i] = getSessionInfo(method, instanceNames[i]);
		}

		// Apply the filters and return result
		if (filterArgs != null) {
			// Filtering happens only after every instance has been built. It therefore trims the
			// output but does not reduce the number of server calls.
			instances = getProviderClient().filterByArguments(method, filterArgs, instances);
		}
		return instances;
  	}

	public void mksess( MetaMethod method, MetaClass mc )
	throws MetaProcessException
	{
		MetaElement session_nameParm = method.getParamByName("session_name");
		String session_name = session_nameParm.getValue();
		
		MetaElement approveParm = method.getParamByName("approve");
		String approve = approveParm.getValue();
		
		MetaElement descParm = method.getParamByName("desc");
		String desc = descParm.getValue();
		
		MetaElement srcgrpParm = method.getParamByName("srcgrp");
		String srcgrp = srcgrpParm.getValue();
		
		MetaElement cptypeParm = method.getParamByName("cptype");
		String cptype = cptypeParm.getValue();

		// An empty session name skips validation and goes to replicateGroup as is. A non-empty
		// name must pass RmGlobal.validateName.
		if (!"".equals(session_name) && ! RmGlobal.validateName(session_name))
			throw new MetaProcessException( method, "common.invalidName", null );
		
		CopyRules rules = null;
		RepMgrClient rmclient = getRmGlobal().getRMClientProxy();
		CmdResult result = null;
		// "flash" selects PointInTimeRules, and "pprc" or "ContinuousSynch" selects
		// ContinuousSynchRules. Any other cptype leaves rules null, and null is what
		// replicateGroup receives.
		if (cptype.equals("flash")) {
			rules = new PointInTimeRules();
		} else if (cptype.equals("pprc") || cptype.equals("ContinuousSynch")) {
			rules = new ContinuousSynchRules();
		}

		
		// The map is built even when poolcrit is empty, so replicateGroup always gets a map,
		// possibly an empty one.
		Hashtable rcPoolCriteria = new Hashtable();
		String targetPool[] = parseTargetPool(method);
		
		if (targetPool != null) {

			LocationPoolCriteria pcriteria = null;
			if (targetPool[1].equals("location")) {
				pcriteria = new LocationPoolCriteria();
				pcriteria.setLocationFilter(targetPool[2]);
			}
			if (pcriteria == null) {
				throw new MetaProcessException(method,"common.filterTypeNotSupported",new Object[]{targetPool[1]});
			}

			String targetName = targetPool[0];
			
			// "esspprc1" is stored under the key "Remote Target". Every other target name is kept
			// as typed.
			if (targetName.equals("esspprc1")) {
				targetName = "Remote Target";
			}
			rcPoolCriteria.put(targetName, pcriteria);
		}
		
		try {
			// The last argument is true for any approve value other than "man". In chsess, "man"
			// instead passes true to modifyApproveGenerated.
			result = rmclient.replicateGroup(srcgrp, session_name, rules, rcPoolCriteria, desc, !approve.equals("man"));
		} catch (Exception exc) {
			logException(exc);
			throw new MetaProcessException(method,formatErrorId(method,exc),null);
		}
		
		// result is used without a null check, so replicateGroup is expected to return a result
		// whenever it does not throw.
		if (result.getResultType()!=0)
			throw RmMetaClassHandler.getRmMetaProcessException( method, result );		
	}

  /**
   * Removes the named session with a single destroySession call, checked like every other command.
   */
  public void rmsess( MetaMethod method, MetaClass mc )
  throws MetaProcessException
  {
    MetaElement session_nameParm = method.getParamByName("session_name");
    String session_name = session_nameParm.getValue();
  
    RepMgrClient rmclient = getRmGlobal().getRMClientProxy();
    CmdResult result = null;
    
  	try {
  	  result = rmclient.destroySession(session_name);
    } catch (Exception exc) {
    	logException(exc);
    	throw new MetaProcessException(method,formatErrorId(method,exc),null);
    }
    
    if (result.getResultType()!=0)
			throw RmMetaClassHandler.getRmMetaProcessException( method, result );    
  }

  

  /**
	 * Returns a meta instance based on the given session_name
	 * string.
	 *
	 * @param method     the metadata method (needed for error handling)
	 * @param instanceName  a valid RM session name
	 * @return     the instance
	 * @exception  MetaProcessException
	 */
	private MetaInstance getSessionInfo( MetaMethod method, String instanceName )
	throws MetaProcessException
	{			
		// Builds the row that lssess and showsess display. Its property names match mksess
		// parameters, so cptype, approve and poolcrit read back in the form they are entered.
		RepMgrClient rmclient = getRmGlobal().getRMClientProxy();
		SessionInfo sessinfo = null;
		try
		{
			sessinfo = rmclient.getSessionInfo(instanceName);
		}
		catch (Exception exc)
		{
			logException( exc );
			throw new MetaProcessException( method
				, formatErrorId(method,exc)
				, null
			);
		}
		// A result type of 0 means success. The message key IWNR1502E is reported as
		// sessionNotFound, and every other failure goes through the shared result-to-exception
		// mapping.
		if (sessinfo.getResultType() == 0) {
		  // Everything is fine
		} else if (sessinfo.getMsgKey().equals("IWNR1502E")) {
			throw new MetaProcessException(method,formatErrorId(method,"sessionNotFound"),null);
		} else {
			throw RmMetaClassHandler.getRmMetaProcessException( method, sessinfo );
		}
		
		CopyRules rules = sessinfo.getCopyRules();
		String cptype = null;

		// First build groups list
		Group[] groups = sessinfo.getGroups();
		// Group IDs are joined with ", ", so groups g1 and g2 give "g1, g2", and no groups give
		// "".
		StringBuffer buffer = new StringBuffer();
	    if (groups.length > 0) {
	        buffer.append(groups[0].getGroupID());
	    }
	    for (int i=1; i<groups.length; ++i) {
	    	buffer.append(", "); 
	    	buffer.append(groups[i].getGroupID());
	    }
		String srcgrp = buffer.toString();
		
		// Build poolcrit string
		buffer = new StringBuffer();
		SequenceInfo[] sequences = sessinfo.getSequences();
		PoolCriteria poolCriteria;
		SequenceInfo info;
		// Sequences are joined with "; ". Each appears as its name, plus ":location=<filter>" only
		// when its criteria are LocationPoolCriteria. Two sequences therefore give "s1:location=a;
		// s2". A single location sequence yields a string in the form parseTargetPool accepts.
		for (int i=0; i<sequences.length; i++) {
			if (i > 0)
				buffer.append("; ");
			info = sequences[i];
			buffer.append(info.getSequenceName());
			poolCriteria = info.getPoolCriteria();
			if (poolCriteria instanceof LocationPoolCriteria) {
				buffer.append(":location=");
				buffer.append(((LocationPoolCriteria)poolCriteria).getLocationFilter());
			}
		}
		String poolcrit = buffer.toString();
		cptype = rules.getName();
		
		// Two rule names are shortened to the cptype words mksess accepts, "pprc" and "flash". Any
		// other name is shown unchanged.
		if (cptype.equals("Continuous Synchronous Remote Copy"))
			cptype = "pprc";
		else if (cptype.equals("PointInTime"))
			cptype = "flash";
		
		// The values are given as name/value pairs in display order. status is always "norm", and
		// approve shows "man" when generated copy sets need approval, matching the chsess mapping.
		String [] data = new String[] { 
				"session_name", sessinfo.getSessionName()
				, "desc", sessinfo.getDescription()
				, "cptype", cptype
				, "srcgrp", srcgrp
				, "poolcrit", poolcrit
				, "approve", (sessinfo.isApproveGeneratedCopysets() ? "man" : "auto")
				, "state", sessinfo.getState()
				, "status", "norm"
				, "recov", (sessinfo.isRecoverable() ? "yes" : "no")
				, "shadow", (sessinfo.isShadowing() ? "yes" : "no")
				, "err", (sessinfo.isExceptionFound() ? "yes" : "no") 
				, "type", rules.getType() };

			return createMetaInstance( method
				, (MetaClass) method.getParent()
				, data );
	}
	
	public void showsess( MetaMethod method, MetaClass mc )
	throws MetaProcessException
	{
  	// A missing session throws sessionNotFound here, before anything is printed.
  	MetaInstance instance = getSessionInfo( method, 
	  	method.getParamByName("session_name").getValue() );
		// The instance properties are laid out as a horizontal table and written to standard
		// output. Nothing is returned to the caller.
		Table table = Formatter.buildHorizontalTable( instance.getProperties(2) );
		System.out.println( table.toString() );
	}

	public void startsess( MetaMethod method, MetaClass mc )
	throws MetaProcessException
	{
		String session_name = method.getParamByName("session_name").getValue();
		
		RepMgrClient rmclient = getRmGlobal().getRMClientProxy();
		CmdResult result = null;
		
		// The session is driven only by this command word, and startsess differs from flashsess
		// and suspendsess only in that word.
		String cmd = "start";		
		try {
			result = rmclient.runCommand(session_name,cmd);
		} catch (Exception exc) {
			logException(exc);
			throw new MetaProcessException(method,formatErrorId(method,exc),null);
		}
		
		if (result.getResultType()!=0)
			throw RmMetaClassHandler.getRmMetaProcessException( method, result );
	}
	
	public void flashsess( MetaMethod method, MetaClass mc )
	throws MetaProcessException
	{
		String session_name = method.getParamByName("session_name").getValue();
		
		RepMgrClient rmclient = getRmGlobal().getRMClientProxy();
		CmdResult result = null;
		
		// Sends "flash" through the same runCommand path used by startsess.
		String cmd = "flash";
		
		
		try {
			result = rmclient.runCommand(session_name,cmd);
		} catch (Exception exc) {
			logException(exc);
			throw new MetaProcessException(method,formatErrorId(method,exc),null);
		}
		
		if (result.getResultType()!=0)
			throw RmMetaClassHandler.getRmMetaProcessException( method, result );
	}
	

	public void stopsess( MetaMethod method, MetaClass mc )
	throws MetaProcessException
	{
		String session_name = method.getParamByName("session_name").getValue();
		
		RepMgrClient rmclient = getRmGlobal().getRMClientProxy();
		CmdResult result = null;
	
		// Session info is fetched first so that the copy-rule type can be checked before anything
		// is terminated.
		SessionInfo sinfo = null;
		try {
			sinfo = rmclient.getSessionInfo(session_name);
		} catch (Exception exc) {
			logException(exc);
			throw new MetaProcessException(method,formatErrorId(method,exc),null);
		}

		if (sinfo.getResultType() == 0) {
			// continue processing
		} else if (sinfo.getMsgKey().equals("IWNR1502E")) {
			throw new MetaProcessException(method,formatErrorId(method,"sessionNotFound"),null);		
		} else {
			throw RmMetaClassHandler.getRmMetaProcessException( method, sinfo );
		}

		CopyRules rules = sinfo.getCopyRules();

		// Only sessions whose rule type is "Continuous" may be stopped here. Any other type throws
		// with error id "1" before any command is sent.
		if (! rules.getType().equals("Continuous")) {
			throw new MetaProcessException(method,formatErrorId(method,"1"),null);					
		}
		
		// stopsess and stopflashsess send the same "terminate" word. The type check above is what
		// tells them apart.
		String cmd = "terminate";
		
		
		try {
			result = rmclient.runCommand(session_name,cmd);
		} catch (Exception exc) {
			logException(exc);
			throw new MetaProcessException(method,formatErrorId(method,exc),null);
		}
		
		if (result.getResultType()!=0)
			throw RmMetaClassHandler.getRmMetaProcessException( method, result );
	}
	
	public void stopflashsess( MetaMethod method, MetaClass mc )
	throws MetaProcessException
	{
		String session_name = method.getParamByName("session_name").getValue();
		
		RepMgrClient rmclient = getRmGlobal().getRMClientProxy();
		CmdResult result = null;
	
		SessionInfo sinfo = null;
		try {
			sinfo = rmclient.getSessionInfo(session_name);
		} catch (Exception exc) {
			logException(exc);
			throw new MetaProcessException(method,formatErrorId(method,exc),null);
		}

		if (sinfo.getResultType() == 0) {
			// continue processing
		} else if (sinfo.getMsgKey().equals("IWNR1502E")) {
			throw new MetaProcessException(method,formatErrorId(method,"sessionNotFound"),null);		
		} else {
			throw RmMetaClassHandler.getRmMetaProcessException( method, sinfo );
		}

		CopyRules rules = sinfo.getCopyRules();

		// This command accepts only "PointInTime" sessions, the mirror of the check in stopsess.
		if (! rules.getType().equals("PointInTime")) {
			throw new MetaProcessException(method,formatErrorId(method,"1"),new Object[0]);					
		}
		
		String cmd = "terminate";
		
		
		try {
			result = rmclient.runCommand(session_name,cmd);
		} catch (Exception exc) {
			logException(exc);
			throw new MetaProcessException(method,formatErrorId(method,exc),null);
		}
		
		if (result.getResultType()!=0)
			throw RmMetaClassHandler.getRmMetaProcessException( method, result );
	}
	
	public void suspendsess( MetaMethod method, MetaClass mc )
	throws MetaProcessException
	{
		String session_name = method.getParamByName("session_name").getValue();
		
		RepMgrClient rmclient = getRmGlobal().getRMClientProxy();
		CmdResult result = null;
		
		// Suspending sends "freeze". Unlike the stop commands, it performs no type check first.
		String cmd = "freeze";
		
		
		try {
			result = rmclient.runCommand(session_name,cmd);
		} catch (Exception exc) {
			logException(exc);
			throw new MetaProcessException(method,formatErrorId(method,exc),null);
		}
		
		if (result.getResultType()!=0)
			throw RmMetaClassHandler.getRmMetaProcessException( method, result );
	}
}
