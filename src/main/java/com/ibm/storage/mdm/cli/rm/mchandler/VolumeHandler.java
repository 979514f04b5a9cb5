package com.ibm.storage.mdm.cli.rm.mchandler;

import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaInstance;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.management.ec.common.Element;
import com.ibm.storage.management.ec.common.Entity;
import com.ibm.storage.management.ec.proxy.ElementProviderProxy;
import com.ibm.storage.mdm.cli.rm.RmGlobal;
import com.ibm.storage.mdm.cli.rm.RmMetaClassHandler;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class VolumeHandler extends RmMetaClassHandler {
    private RmGlobal rm;
    
    public VolumeHandler(){
        super("RM_Volume");
        RmGlobal.getInstance();
    }
    
    public MetaInstance[] lsvol (MetaMethod mm, MetaClass mc, Hashtable filters, String[] baseParams)
			throws MetaProcessException {
        MetaInstance mcInst[]=null;
        Entity entities[]=null;
        Element[] elements = null;
        ElementProviderProxy eProxy = (RmGlobal.getInstance()).getEPProxy();
        
        // convert the base parameters to a vector of target volumeIDs
        Vector v = new Vector();
        for (int i=0; i<baseParams.length; i++) {
            String[] vIDs = convertTargetVolumeID(baseParams[i]);
            if(vIDs == null) {
                throw new MetaProcessException(mm, "RM_Volume.lsvol.1", new Object[]{baseParams[i]});
            } else {
                for (int ii=0; ii<vIDs.length; ii++) {
                    v.addElement(vIDs[ii]);
                }
            }
        }
        
        
        String[] elementIDs = new String[v.size()];
        for (int i=0; i<elementIDs.length; i++) {
            elementIDs[i] = (String)v.elementAt(i);
        }
        
        // get volume entities
        Hashtable getInfoSwitch = new Hashtable();
        if (elementIDs==null || elementIDs.length==0) {
            getInfoSwitch.put("baseType", "VOL");
        } else {
            getInfoSwitch.put("elementID", elementIDs);
        }
        try {
            entities = eProxy.getElement(getInfoSwitch).getEntities();
        } catch (Exception ex2) {
			logException(ex2);
			throw new MetaProcessException(mm, formatErrorId(mm, ex2), null);
		}
        String [] volids = new String[entities.length];
        String []elementIDsTemp;
        
        try {
      		elements = new Element[entities.length];
          	elementIDsTemp = new String[entities.length];
      		for (int i = 0; i < entities.length; i++)
      		{
              	elements[i] = (Element) entities[i];
              	elementIDsTemp[i]=((Element) entities[i]).getElementID();
              }
        }catch (Exception ex2) {
			logException(ex2);
			throw new MetaProcessException(mm, formatErrorId(mm, ex2), null);
        }
        // sort ascending, then store in reverse order
        Arrays.sort(elementIDsTemp);
        for(int j=0,i=entities.length-1;j<entities.length&&i>=0;j++,i--) 
        {
            volids[i]=elementIDsTemp[j];
        }
        mcInst = new MetaInstance[entities.length];
        for (int i = mcInst.length - 1; i >= 0; i--) {
            String volume_id = volids[i];
            String volume_dev = volume_id.substring(4, 14);
            String volume_lss = volume_id.substring(19, 21);
            String specificType = null;
            String size_unit = null;
            long size = 0;
            String vol_type = null;
            try {
                for(int j=0;j<elements.length;j++){
                    if (elements[j].getElementID().equals(volids[i])){
                        specificType = (elements[j].getSpecificType()).toLowerCase();
                        size_unit = elements[j].getCapacityType();
                        size = elements[j].getCapacity();
                    }
                }
                
			} catch (Exception ex) {
				logException(ex);
				throw new MetaProcessException(mm, formatErrorId(mm, ex), null);
			}
            if (size_unit.equals("Bytes")) {
                vol_type = "fb";
            } else {
                vol_type = "ckd";
            }
            
            Vector parms2 = new Vector();
            parms2.addElement("volume_id");
            parms2.addElement(volume_id);
            parms2.addElement("dev");
            parms2.addElement(volume_dev);
            parms2.addElement("devtype");
            parms2.addElement(specificType);
            parms2.addElement("lss_or_node_pair");
            parms2.addElement(volume_lss);
            parms2.addElement("vol_type");
            parms2.addElement(vol_type);
            parms2.addElement("size");
            parms2.addElement(Long.toString(size));
            parms2.addElement("size_unit");
            parms2.addElement(size_unit);
            
            mcInst[i] = createMetaInstance(mm, mc, (String[])parms2.toArray(new String[]{}));
        }
        
        // check if we have any volume
        if (mcInst.length == 0) {
            throw new MetaProcessException(mm, formatErrorId(mm, "3"), null);
        }
        
        // *** filter arguments
        if (filters != null) {
            MetaInstance[] filteredList = getProviderClient().filterByArguments(mm, filters,
                    mcInst);
            return filteredList;
        } else {
            return mcInst;
        }
    }
    
    
    
    /**
     * Converts a device ID of the form ess&lt;serial&gt;-&lt;number&gt;-ibm into
     * the form &lt;serial&gt;.&lt;number&gt;.
     * Returns null if the device ID does not have this form.
     */
    public static String convertDeviceID(String deviceID) throws MetaProcessException {
        
        // *** variable declaration
        String ess_serial = null;
        
        // deviceID="ess<serial>-<number>-ibm"
        StringTokenizer st = new StringTokenizer(deviceID, "-");
        if (st.countTokens() != 3) {
            return null;
        }
        String devId = "";
        String serial_key = st.nextToken();
        if (serial_key.length() < 3) return null;
        devId = serial_key.substring(0, 3);
        if (!devId.equalsIgnoreCase("ess")) {
            return null;
        }
        serial_key = serial_key.substring(3, serial_key.length());
        try{
            Integer.parseInt(serial_key);
        }catch (NumberFormatException t){
            return null;
        }
        
        ess_serial = serial_key+".";
        
        String sss_serial = st.nextToken();
        try{
            Integer.parseInt(sss_serial);
        }catch (NumberFormatException t){
            return null;
        }
        
        ess_serial += sss_serial;
        
        String ibm = st.nextToken();
        if(!ibm.equalsIgnoreCase("ibm")) {
            return null;
        }
        
        return ess_serial;
    }
    
    
    
    /**
     * Converts a target volume ID into the list of full volume IDs it stands for.
     * <pre>
     * The target volume ID has the form
     *    ESS:&lt;serial of 10 characters&gt;:VOL:&lt;ss&gt;&lt;volume offset&gt;
     * where the first two characters of the last part (ss) and the next two are hexadecimal.
     * </pre>
     * Volume offsets can contain a range or a comma-delimited list to represent
     * multiple volumes; these are expanded into separate volume IDs.
     * <pre>
     *    If the last part contains a hyphen (-), the values on both sides are read as
     *        hexadecimal, the left one must be less than or equal to the right one, and
     *        one ID is built for every value of the range, prefixed with ss.
     *    If the last part contains a comma (,), the first item is used as is and every
     *        following item is prefixed with ss.
     *    Otherwise the last part must be a hexadecimal value and is used as is.
     * </pre>
     * @param targetVolumeID
     * @return the expanded volume IDs, or null if the input is not valid
     */
    public static String[] convertTargetVolumeID(String targetVolumeID) {
        // *** variable declaration
        Vector v = new Vector();
        
        // split the targetVolumeID into tokens
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(targetVolumeID, ":");
        
        // check if we have exactly 4 tokens
        if (st.countTokens() != 4) return null;
        
        // check ess
        String ess = st.nextToken();
        if (!ess.equalsIgnoreCase("ESS")) return null;
        sb.append(ess + ":");
        
        // check serial number
        String serial = st.nextToken();
        if (serial.length() != 10) return null;
        sb.append(serial + ":");
        
        // check vol
        String vol = st.nextToken();
        if (!vol.equalsIgnoreCase("VOL")) return null;
        sb.append(vol + ":");
        
        // check ss and volume id
        String ssidvol = st.nextToken();
        int dashIndex = ssidvol.indexOf('-');
        int commaIndex = ssidvol.indexOf(',');
        if (ssidvol.length() < 4) return null;
        String ssid = ssidvol.substring(0, 2);
        String volid = ssidvol.substring(2, 4);
        try { // check if input is a hex value
            Integer.parseInt(ssid, 16);
            Integer.parseInt(volid, 16);
        } catch (NumberFormatException t) {
            return null;
        }
        
        // delimited by '-'
        if (dashIndex != -1) {
            // check if input is a hex range, then build the range list
            int begin_vol = 0;
            int end_vol = 0;
            try {
                begin_vol = Integer.parseInt(ssidvol.substring(2, dashIndex), 16);
                end_vol = Integer.parseInt(ssidvol.substring(dashIndex+1), 16);
            } catch (NumberFormatException t) {
                return null;
            }
            if (end_vol < begin_vol) return null;
            for (int i=begin_vol; i<end_vol+1; i++) {
                String leftPad = "";
                if (i < 16) {
                    leftPad = "0";  // else format will be e instead of 0e
                }
                v.addElement(sb.toString() + ssid + leftPad + Integer.toHexString(i).toUpperCase());
            }
            
            // delimited by ','
        } else if (commaIndex != -1) {
            /* check if input is a hex comma separated list, then build the list
             * e.g. 00,09a,02f
             *      tokenizer should extract:
             *        00
             *        09a
             *        02f
             */
            StringTokenizer st2 = new StringTokenizer(ssidvol, ",");
            int iCount = 0;
            while (st2.hasMoreTokens()) {
                String volumeOffset = st2.nextToken();
                try {
                    Integer.parseInt(volumeOffset, 16);
                    if (iCount == 0) {
                        v.addElement(sb.toString() + volumeOffset);
                    } else {
                        v.addElement(sb.toString() + ssid + volumeOffset);
                    }
                    iCount++;
                } catch (NumberFormatException t) {
                    return null;
                }
            }
            
            // not delimited
        } else {
            // check if input is a hex value
            try {
                Integer.parseInt(ssidvol, 16);
                v.addElement(sb.toString() + ssidvol);
            } catch (NumberFormatException t) {
                return null;
            }
        }
        
        String[] returnArray = new String[v.size()];
        for (int i=0; i<v.size(); i++) {
            returnArray[i] = (String)v.elementAt(i);
        }
        return returnArray;
    }
    
    
    /**
     * This method converts a parameterized volume ID that the user typed in the command line into
     * full volume IDs.
     *
     * parameterString formats:
     *      ESS.VOL.&lt;n1&gt;.&lt;n2&gt;.&lt;n3&gt;.&lt;n4&gt;.&lt;volume&gt; where volume is a decimal
     *          number or a decimal range &lt;first&gt;-&lt;last&gt;
     *      &lt;volume&gt; as a single decimal number, which replaces the part after the
     *          last ':' of targetVolumeID
     * Returns null if the input is not valid.
     */
    public static String[] convertParameterVolumeID(String parameterString, String targetVolumeID) {
        
        // *** variable declaration
        Vector v = new Vector();
        
        // split the parameterVolumeID into tokens
        StringBuffer sb = new StringBuffer();
        
        StringTokenizer st = new StringTokenizer(parameterString, ".");
        
        if (st.countTokens() == 7) {
            // check ESS
            String ess = st.nextToken();
            if (!ess.equalsIgnoreCase("ESS"))
                return null;
            sb.append("ESS:");
            
            // check VOL
            String vol = st.nextToken();
            if (!vol.equalsIgnoreCase("VOL"))
                return null;
            sb.append("VOL:");
            
            // check serial number
            for (int i=0; i<4; i++) {
                String serial = st.nextToken();
                try {
                    Integer.parseInt(serial);
                    if (i==0) {
                        sb.append(serial + ".");
                    } else {
                        sb.append(serial + ":");
                    }
                } catch (NumberFormatException t) {
                    return null;
                }
            }
            
            
            // check target volume id
            String vols = st.nextToken();
            int dashIndex = vols.indexOf('-');
            
            // delimited by '-'
            if (dashIndex != -1) {
                // a range includes both of the given volume numbers
                int begin_vol = 0;
                int end_vol = 0;
                try {
                    begin_vol = Integer.parseInt(vols.substring(0, dashIndex));
                    end_vol = Integer.parseInt(vols.substring(dashIndex+1));
                } catch (NumberFormatException t) {
                    return null;
                }
                if (end_vol < begin_vol) return null;
                for (long i=begin_vol; i<end_vol+1; i++) {
                    v.addElement(sb.toString() + String.valueOf(i));
                }
                // a single volume number
            } else {
                try {
                    Integer.parseInt(vols);
                    v.addElement(sb.toString() + vols);
                } catch (NumberFormatException t) {
                    return null;
                }
            } // delimited by '-'
            
            String[] returnArray = new String[v.size()];
            for (int i=0; i<v.size(); i++) {
                returnArray[i] = (String)v.elementAt(i);
            }
            return returnArray;
        } else {
            if (st.countTokens()== 1) {
                String vols = st.nextToken();
                try {
                    Integer.parseInt(vols);
                } catch (NumberFormatException t) {
                    return null;
                }
                
                // *** prepare return array based on fallback
                if (targetVolumeID == null) return null;
                
                String shortTargetVolumeID = targetVolumeID.substring(0, targetVolumeID.lastIndexOf(':')+1);
                String[] returnArray = new String[1];
                returnArray[0] = shortTargetVolumeID + vols;

                return returnArray;
                
            } else {
                return null;
            }
        }
    }// end of the convertParameterVolumeID() method
}
