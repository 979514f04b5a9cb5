/*
 * Prints the allocated capacity of each ESS and SVC device, then each family's total, then a grand
 * total in TB, with labels from RmGlobal.crb and figures from the discovery proxy held by
 * RmGlobal. Each device id comes from the ESS or SVC proxy's getAll list and is passed both to the
 * capacity query and, shortened, to the printed row. Any exception inside the report is written to
 * the exception log by the inherited logException and then raised again as a MetaProcessException.
 */
package com.ibm.storage.mdm.cli.rm.mchandler;

import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.mdm.cli.rm.RmGlobal;
import com.ibm.storage.mdm.cli.rm.RmMetaClassHandler;
import com.ibm.storage.mdm.dm.coserver.proxy.DMDiscovery;
import com.ibm.storage.mdm.dm.coserver.proxy.ESS;
import com.ibm.storage.mdm.dm.coserver.proxy.SVC;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

/**
 * Shows the allocated capacity of ESS and SVC devices.
 */
public class CapacityHandler extends RmMetaClassHandler
{
    //------------------------------------------------------------
	// Construction
    //------------------------------------------------------------
	
    /**
     * Public no-param constructor.
     */
    public CapacityHandler()
    {
        super("RM_Capacity");
        RmGlobal.getInstance();
    }

    //------------------------------------------------------------
	// Public methods for MetaClassHandler
    //------------------------------------------------------------
	
    /**
     * Returns the used capacity of each of the ess and svc device.  It also provides the total
     * capacity.
     */
    public void showcapacity(MetaMethod method, MetaClass classItem) throws MetaProcessException
    {
        // These three lookups run before the try block, so a failure here is neither logged nor
        // wrapped.
        DMDiscovery discovery = getRmGlobal().getDiscoveryProxy();
        ESS ess = getRmGlobal().getEss();
        SVC svc = getRmGlobal().getSvc();

        try
        {
            NumberFormat nf = new DecimalFormat("0.000");

            Vector ids = ess.getAll();
            
            System.out.println(RmGlobal.crb.getString("ESS_Devices"));
            for (int i = 0; i < ids.size(); i++)
            {
                String id = (String)ids.elementAt(i);
                // Dividing by 1E09 and formatting with "0.000" turns a raw value of 2,500,000,000
                // into "2.500 GB".
                double capacity = discovery.calculateAllocatedCapacity(id).getValue().doubleValue() / 1E09;
                System.out.println(formatDeviceID(id) + " \t\t\t" + nf.format(capacity) + " GB");
            }
            // The family total comes from querying the fixed id "DMESS" rather than from summing
            // the device rows printed above.
            System.out.println(RmGlobal.crb.getString("ESS_Capacity") + " \t\t"
                    + nf.format(discovery.calculateAllocatedCapacity("DMESS").getValue().doubleValue() / 1E09) + " GB");

            Vector svcIds = svc.getAll();
            System.out.println("\n" + RmGlobal.crb.getString("SVC_Devices"));
            for (int i = 0; i < svcIds.size(); i++)
            {
                String id = (String)svcIds.elementAt(i);
                double capacity = discovery.calculateAllocatedCapacity(id).getValue().doubleValue() / 1E09;
                System.out.println(formatDeviceID(id) + " \t" + nf.format(capacity) + " GB");
            }
            System.out.println(RmGlobal.crb.getString("SVC_Capacity") + " \t\t"
                    + nf.format(discovery.calculateAllocatedCapacity("DMSVC").getValue().doubleValue() / 1E09) + " GB");

            // Total in TB
            double total = (discovery.calculateAllocatedCapacity("DMESS").getValue().doubleValue()
                    + discovery.calculateAllocatedCapacity("DMSVC").getValue().doubleValue()) / 1E09 / 1000.0;
            // The grand total adds the DMESS and DMSVC values, then divides by 1E09 and by 1000,
            // so a sum of 1,500,000,000,000 prints as "1.500 TB".
            System.out.println("\n" + RmGlobal.crb.getString("Total_Capacity") + " \t" + nf.format(total) + " TB");
            System.out.println("\n" + RmGlobal.crb.getString("Note_about_Capacity"));
        }
        catch (Exception err)
        {
            // Record cause of failure.
            logException(err);

            // Now throw it for user.
            throw new MetaProcessException(
                    method,
                    formatErrorId(method, err),
                    null);
        } 
    }

    //------------------------------------------------------------
	// Private methods
    //------------------------------------------------------------

    private String formatDeviceID(String id)
    {
        // Keeps the text between the first and last hyphen, so "A-123-B" becomes "123"; an id with
        // fewer than two hyphens makes substring throw, which showcapacity catches.
        String devID = id.substring(id.indexOf("-")+1,id.lastIndexOf("-"));
        return devID;
    }

}
