/*
 * Lists the copy pairs of one replication session through the RepMgrClient proxy held by RmGlobal.
 * lspair selects pairs either by sequence number or by copyset volume, turns each returned Pair
 * into an RM_Pair meta instance, and applies any decorator filters before returning them.
 * Malformed URL and SOAP failures are logged and rethrown as MetaProcessException. A non-zero
 * result type from the proxy becomes an RM-specific error.
 */
package com.ibm.storage.mdm.cli.rm.mchandler;

import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaInstance;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.mdm.cli.rm.RmGlobal;
import com.ibm.storage.mdm.cli.rm.RmMetaClassHandler;
import com.ibm.storage.rm.base.Pair;
import com.ibm.storage.rm.base.PairInfo;
import com.ibm.storage.rm.base.proxy.RepMgrClient;

import java.net.MalformedURLException;
import java.util.Hashtable;

import org.apache.soap.SOAPException;

/**
 A class for RM pair handling (lspair)
 */

public class PairHandler extends RmMetaClassHandler
{
    private RmGlobal rm;

    public PairHandler()
    {
        super("RM_Pair");
        RmGlobal.getInstance();
    }
    
    public MetaInstance[] lspair(MetaMethod method, MetaClass mc, Hashtable decorators, String [] params) throws MetaProcessException
    {
    	// params only has to be non-empty; the lookup itself reads the method's seq, cpset and
    	// session_name parameters. A null or empty params falls through to the devError exception
    	// at the end.
    	if (params!=null && params.length!=0) {
        RepMgrClient rmClientProxy = getRmGlobal().getRMClientProxy();
        
        MetaInstance [] insts = new MetaInstance[1];
        try {
            
            String seqNo = method.getParamByName("seq").getValue();
            String copyset = method.getParamByName("cpset").getValue();
            String sessionName =  method.getParamByName("session_name").getValue();
            
            
            // At least one of seq and cpset must be set. This exception is not one of the two
            // types caught below, so it reaches the caller unchanged.
            if(seqNo.equals("") && copyset.equals("")) { // neither used
            	
                throw new MetaProcessException(method, formatErrorId(method, "2"), null);
            	
            }
            
            PairInfo pairInfo = null;
            
            // A sequence number takes precedence, so when both are given cpset is ignored.
            if (!seqNo.equals("")) {
                pairInfo = rmClientProxy.getPairInfo(sessionName, seqNo);
            } else { // cpset is set
        		// convertTargetVolumeID may return several IDs, but only the first is passed to
        		// the copyset lookup; null means the entered ID could not be converted.
        		String[] targetVolumeID = VolumeHandler.convertTargetVolumeID(copyset);
        		
        		if (targetVolumeID == null) { // user entered vol id not valid
        		    throw new MetaProcessException(method, "RM_Volume.lsvol.1", new Object[] { copyset }); // "ssccc is not a valid volume ID"
        		} 
        		
            	pairInfo = rmClientProxy.getPairInfoByCopyset(sessionName, targetVolumeID[0]);
            }
            
            if(pairInfo.getResultType() != 0) 
            	throw getRmMetaProcessException(method, pairInfo);
            
            Pair [] pairs = pairInfo.getPairs();
            // This replaces the one-slot placeholder array, so the result holds exactly one
            // instance per returned pair, possibly none.
            insts = new MetaInstance[pairs.length];
     
            for (int i=0; i<pairs.length; i++)  {	                
                // Source, target and copyset IDs have their colons swapped for dots, so "a:b:c"
                // shows as "a.b.c". seq echoes the input and is therefore empty for a copyset
                // lookup; err is yes only when the last result's type equals 2.
                insts[i] = createMetaInstance(method, mc,
                        new String [] {
                            "src",pairs[i].getSourceID().replace(':','.'),
                            "tgt",pairs[i].getTargetID().replace(':','.'),
                            "state",pairs[i].getState(),
                            "recov",pairs[i].isRecoverable() ? "yes" : "no",
                            "shadow",pairs[i].isShadowing() ? "yes" : "no",
                            "new",pairs[i].isNew() ? "yes" : "no",
                            "cpset",pairs[i].getCopyset().replace(':','.'),
                            "tstamp",pairs[i].getTimestamp(),
                            "last_res",pairs[i].getLastResult().getMsgKey(),
                            "seq",seqNo,
                            "err", (pairs[i].getLastResult().getResultType() == 2) ? "yes":"no",
                        });
            }
        } catch (MalformedURLException e) {
        	      logException(e); 
        	      throw new MetaProcessException(method, formatErrorId(method, e), null);
        }
        catch (SOAPException e) {
      	      logException(e); 
      	      throw new MetaProcessException(method, formatErrorId(method, e), null);
        }	    
        
        // Unlike lsdev, an empty list is returned as is rather than raising an error.
        if (decorators != null)
            insts = getProviderClient().filterByArguments(method, decorators, insts);

        return insts;
    	} else { // no session name specified 
    		// currently API does not support listing pairs for all sessions. 
    	    throw new MetaProcessException(method, "common.devError", new Object[]{"API currently doesn\'t support listing of all sessions."});
    	}
    }
    

  
}
