package com.ibm.storage.mdm.cli.rm.mchandler;

import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaInstance;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.hw.common.GenericPathIdentification;
import com.ibm.storage.hw.common.PathIdentification;
import com.ibm.storage.hw.results.GenericPathStateResult;
import com.ibm.storage.mdm.cli.rm.RmGlobal;
import com.ibm.storage.mdm.cli.rm.RmMetaClassHandler;

import java.util.Hashtable;

public class PathHandler extends RmMetaClassHandler {

  private RmGlobal rm = null;

  /**
   *
   * Constructor of the PathHandler.
   *
   */
  public PathHandler() {
    super("RM_Path");
    RmGlobal.getInstance();
  }

  /**
   *
   * This method handler all rmcli command lspath.
   *
   *
   * @param method MetaMethod
   * @param mc MetaClass
   * @param args_filter Hashtable
   * @param metadata_array String array
   *
   * @return MetaInstance array.
   *
   *
   */
  public MetaInstance[] lspath(MetaMethod method, MetaClass mc, Hashtable args_filter,
      String[] metadata_array) throws MetaProcessException {
    RmGlobal rm = getRmGlobal();

    String dev_type = method.getParamByName("devtype").getValue();

    // format the return result based on what the lspath query
    // return 0 : success -> build the MetaInstance array
    // others : construct MetaProcessException and let the framework
    // print the exception
    GenericPathStateResult theresult = null;

   if ( dev_type.equalsIgnoreCase("svc") ) {
         throw new MetaProcessException(method, formatErrorId(method, "1"), null);
   }

    if ("".equals(dev_type)) {
        dev_type = "ess";
    } //end if

    try {
            if (dev_type.equalsIgnoreCase("ESS")) {
                theresult = rm.getHWProxyEss().queryAllGenericPaths();
            }
            else if (dev_type.equalsIgnoreCase("SVC")) {
                theresult = rm.getHWProxySvc().queryAllGenericPaths();
            }
            else {
            // if the device type is the default, use the ESS device type
                theresult = rm.getHWProxyEss().queryAllGenericPaths();
            }
    } catch (Exception ex) {
        throw new MetaProcessException(method, formatErrorId(method, ex), null);
    }

    int theType = theresult.getResultType();
    if (theType == 0) {
      GenericPathIdentification[] thePaths = theresult.getThePaths();
      MetaInstance[] pathInstances = new MetaInstance[thePaths.length];
      for (int i = 0; i< thePaths.length; i++) {
        pathInstances[i] = createMetaInstance(method, mc, new String[] {
                                              "src"  , thePaths[i].getPathSourceID(),
                                              "tgt"  , thePaths[i].getPathTargetID(),
                                              "type" , (((PathIdentification)thePaths[i]).getPathType()==0)?"escon":"fc",
                                              "status", (((PathIdentification)thePaths[i]).getState()==1)?"estab":"not_estab",
                                              "devtype", dev_type.toLowerCase()});
      }
      return pathInstances;
    }
    else {
      throw RmMetaClassHandler.getHwMetaProcessException(method, theresult);
    }
  }
}
