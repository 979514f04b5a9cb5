/*
 * Turns the device lists reported by the ESS and SVC proxies from RmGlobal into RM_Device meta
 * instances. lsdev builds one instance per device from both lists, with ESS devices first, then
 * narrows them with the caller's filters and returns them. showdev rebuilds a full device string
 * from the id parameter and prints the single matching device as a table. Both methods log any
 * proxy failure and rethrow it as a MetaProcessException, and both report an empty result with
 * error id "1".
 */
package com.ibm.storage.mdm.cli.rm.mchandler;

import com.ibm.storage.common.cli.Formatter;
import com.ibm.storage.common.cli.Table;
import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaInstance;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.mdm.cli.rm.RmGlobal;
import com.ibm.storage.mdm.cli.rm.RmMetaClassHandler;
import com.ibm.storage.mdm.dm.coserver.proxy.ESS;
import com.ibm.storage.mdm.dm.coserver.proxy.SVC;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 A class for RM device handling (lsdev, showdev)
 */

public class DeviceHandler  extends RmMetaClassHandler
{
    private RmGlobal rm;

    public DeviceHandler()
    {
        super("RM_Device");
        RmGlobal.getInstance();
    }
    
    /**
     * Returns every ESS and SVC device as an instance with id, ip and devtype properties, after
     * applying decorators and name params.
     */
    public MetaInstance[] lsdev(MetaMethod method, MetaClass mc, Hashtable decorators, String [] params) throws MetaProcessException
    {
 		ESS ess = getRmGlobal().getEss();
 		SVC svc = getRmGlobal().getSvc();
       
        Vector devsESS = null, devsSVC = null;
    	MetaInstance [] instsESS, instsSVC;
	    try { 		 
	    	// Both lists are fetched before either is converted, so any exception here or in the
	    	// loops below aborts the whole command.
	    	devsESS = ess.getAll();
	        instsESS = new MetaInstance[devsESS.size()]; 
	        devsSVC = svc.getAll();
	        instsSVC = new MetaInstance[devsSVC.size()]; 
	        String id=null;
	 
	    	for(int i=0; i<instsESS.length; i++) {
	    	  String devStr = (String)devsESS.elementAt(i); 
	    	  // The id is the text between the first and last hyphen: for "2145-X-IBM", indexOf
	    	  // gives 4 and lastIndexOf gives 6, so substring(5, 6) is "X". A string with fewer
	    	  // than two hyphens makes substring throw, and the catch below turns that into a
	    	  // MetaProcessException.
	    	  id = devStr.substring(devStr.indexOf("-")+1, devStr.lastIndexOf("-"));
	    	  instsESS[i] = createMetaInstance(method, mc,
	    			    new String [] {
	    			      "id",id,
	    			      "ip",ess.getIP((String)devsESS.elementAt(i)),
	    			      "devtype","ess",    			      
	    			    });
	    	}

	        for(int i=0; i<instsSVC.length; i++) {
	      	  String devStr = (String)devsSVC.elementAt(i); 
	      	  id = devStr.substring(devStr.indexOf("-")+1, devStr.lastIndexOf("-"));
	      	  instsSVC[i] = createMetaInstance(method, mc,
  			    new String [] {
  			      "id", id,  			  
  			      "ip",svc.getIP((String)devsSVC.elementAt(i)),
  			      "devtype","svc",    	
  			    });
	      	} 
	    	
	    } catch (Exception e) {	      
	      logException(e); 	     
	      throw new MetaProcessException(method, formatErrorId(method, e), null);
	    }	     
		
		// combine instsESS and instsSVC into instsALL
		Vector instsALLVector = new Vector();
		// The ESS array is added first, so ESS devices come before SVC devices in the result.
		instsALLVector.add(instsESS);
		instsALLVector.add(instsSVC);
		
		// The first pass sums the array lengths to size the combined array, and the second pass
		// copies the elements in the same order.
		int numAllInsts = 0;
		for (Enumeration e = instsALLVector.elements(); e.hasMoreElements();) {
			numAllInsts = numAllInsts + ((MetaInstance[])e.nextElement()).length; 
		}
		MetaInstance[] instsALL = new MetaInstance[numAllInsts];
		
		int indexALL = 0;
		for (Enumeration e = instsALLVector.elements(); e.hasMoreElements();) {
			MetaInstance[] insts = (MetaInstance[])e.nextElement();
			for (int index = 0; index < insts.length; index++) {
				instsALL[indexALL] = insts[index];
				indexALL++; 
			}
		}

		// Filtering runs after combining, so the empty check below also fires when the filters
		// remove every device.
		if (decorators != null)
            instsALL = getProviderClient().filterByArguments(method, decorators, instsALL);
		
        if (params != null && params.length > 0)
            instsALL = getProviderClient().filterByNames(method, params, instsALL);
         
        if (instsALL.length == 0)
            throw new MetaProcessException(method, formatErrorId(method, "1"), null);

        return instsALL;
    }
       
    public void showdev(MetaMethod method, MetaClass mc) throws MetaProcessException
    {
 		ESS ess = getRmGlobal().getEss();
 		SVC svc =  getRmGlobal().getSvc();     

	     // generate the name of the target device id
		 String devidTmp = method.getParamByName("id").getValue();
		 String devid;
		 // An id starting with "2105." gets the 2105- prefix and any other id gets 2145-; both get
		 // the -IBM suffix, so "2105.A" becomes "2105-2105.A-IBM".
		 if (devidTmp.startsWith("2105.")) {
			 devid = "2105-"+devidTmp+"-IBM";
		 } else {
		     devid = "2145-"+devidTmp+"-IBM";
		 }
	     
	     
	        Vector devsESS = null, devsSVC = null;
	    	MetaInstance [] instsESS, instsSVC;
		    try { 		 
		    	// The lists are only fetched in this block; matching happens in a separate try
		    	// below.
		    	devsESS = ess.getAll();
		        instsESS = new MetaInstance[devsESS.size()]; 
		        
		        devsSVC = svc.getAll();
		        instsSVC = new MetaInstance[devsSVC.size()]; 
		 
		    } catch (Exception e) {	      
			      logException(e); 	     
			      throw new MetaProcessException(method, formatErrorId(method, e), null);
			}	 
		    
	        MetaInstance[] mi = new MetaInstance[1];
	    	try { 		 
	    	    for(int i=0; i<devsESS.size(); i++) {     
		    	  // Matching compares the whole device string, so the id property stored here is
		    	  // the full string, unlike lsdev, which keeps only the middle part.
		    	  if(devid.equals((String)devsESS.elementAt(i))) {
		    		  mi[0] = createMetaInstance(method, mc,
		     			    new String [] {
		     			      "id",(String)devsESS.elementAt(i),
		     			      "ip",ess.getIP((String)devsESS.elementAt(i)),
		    			      "devtype","ess",   		    			  

		     			    });	
		    	  }

		    	}
		    	
	    	    // The SVC search runs after the ESS search and does not stop at a match, so if
	    	    // both lists hold the same string the SVC entry overwrites mi[0].
	    	    for(int i=0; i<devsSVC.size(); i++) {          	    	  
			    	  if(devid.equals((String)devsSVC.elementAt(i))) {
			    		  mi[0] = createMetaInstance(method, mc,
			     			    new String [] {
			     			      "id",(String)devsSVC.elementAt(i),
			     			      "ip",svc.getIP((String)devsSVC.elementAt(i)),
			    			      "devtype","svc",   
			    			  
			     			    });	
			    	  }	        	 
			    }	
		    	
		    } catch (Exception e) {	      
			      logException(e); 	     
			      throw new MetaProcessException(method, formatErrorId(method, e), null);
			}
		    
	        // mi[0] stays null when no string matched, and then error id "1" is thrown instead of
	        // printing.
	        if (mi[0] != null){
                Table t = Formatter.buildHorizontalTable(mi[0].getProperties(0));    
                System.out.println(t.toString());
	        }
		    else
	 		    throw new MetaProcessException(method, formatErrorId(method, "1"), null);
	    
    }
 
}
