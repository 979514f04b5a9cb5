/*
 * Answers the lsseq query for one session: the replication manager client returns the session's
 * info, and each sequence in it becomes a MetaInstance with its recovery, shadowing and pair
 * counts. A nonzero session result type, or a URL or SOAP failure while talking to the client, is
 * reported as a MetaProcessException. When argument filters are supplied, the provider client
 * narrows the built instances before they are returned.
 */
package com.ibm.storage.mdm.cli.rm.mchandler;

import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaInstance;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.mdm.cli.rm.RmGlobal;
import com.ibm.storage.mdm.cli.rm.RmMetaClassHandler;
import com.ibm.storage.rm.base.SequenceInfo;
import com.ibm.storage.rm.base.SessionInfo;
import com.ibm.storage.rm.base.proxy.RepMgrClient;

import java.net.MalformedURLException;
import java.util.Hashtable;

import org.apache.soap.SOAPException;

public class SequenceHandler extends RmMetaClassHandler {

    private RmGlobal rm = null;

  /**
   *
   * Constructor of the SequenceHandler.
   *
   */
  public SequenceHandler() {
    super("RM_Sequence");
    RmGlobal.getInstance();
  }

  /**
   *
   * This method handler all rmcli command lsseq.
   *
   *
   * @param method  MetaMethod
   * @param mc      MetaClass
   * @param args_filter   Hashtable
   * @param metadata_array  String array
   *
   * @return MetaInstance[]
   *
   *
   */
  public MetaInstance[] lsseq(MetaMethod method, MetaClass mc,
                              Hashtable args_filter, String[] metadata_array) throws MetaProcessException {
    // The client proxy is taken from the shared RmGlobal on each call.
    RepMgrClient rm_proxy = getRmGlobal().getRMClientProxy();

    // This one-slot array is replaced on success and never returned otherwise, since a failed
    // query throws.
    MetaInstance[] metaInst = new MetaInstance[1];
    SessionInfo session_info = null;

    try {
      String sess_name = method.getParamByName("session_name").getValue();

      // format the return result based on what the lsseq query
      // return 0 : success -> build the MetaInstance array
      // others : construct MetaProcessException and let the framework
      // print the exception

      session_info = rm_proxy.getSessionInfo(sess_name);

      // Result type 0 means the session was read; any other value is turned into an exception by
      // the shared helper.
      int theType = session_info.getResultType();
      if (theType == 0) {
        SequenceInfo [] theSeqs = session_info.getSequences();
        MetaInstance[] sequenceInfoInst = new MetaInstance[theSeqs.length];

        for (int i = 0; i<theSeqs.length; i++) {
          // Numeric counts are converted to strings because createMetaInstance takes name and
          // value strings in pairs; err reads yes only when the sequence's own result type is 2.
          sequenceInfoInst[i] = createMetaInstance(method, mc, new String[] {
                                                   "name"        , theSeqs[i].getSequenceName(),
                                                   "recov"       , (theSeqs[i].isRecoverable())?"yes":"no",
                                                   "shadow"      , (theSeqs[i].isShadowing())?"yes":"no",
                                                   "err_vols"    , (new Integer(theSeqs[i].getExceptionNum())).toString(),
                                                   "recov_pairs" , (new Integer(theSeqs[i].getRecoverableNum())).toString(),
                                                   "shadow_pairs", (new Integer(theSeqs[i].getNumShadowing())).toString(),
                                                   "total_pairs" , (new Integer(theSeqs[i].getTotalNumPairs())).toString(),
                                                   "recov_tstamp", theSeqs[i].getTimestamp(),
                                                   "session_name", sess_name,
                                                   "err"         , (theSeqs[i].getResultType() == 2) ? "yes" : "no"
          });
        }

        metaInst = sequenceInfoInst;
      }
      else {
        throw RmMetaClassHandler.getRmMetaProcessException(method, session_info);
      }
    }
    catch (MalformedURLException ex1) {
      // Both the URL and SOAP failures are logged and then wrapped with an error id derived from
      // the exception.
      logException(ex1);
      throw new MetaProcessException(method, formatErrorId(method, ex1), null);
    }
    catch(SOAPException ex2) {
      logException(ex2);
      throw new MetaProcessException(method, formatErrorId(method, ex2), null);
    }

    // Filtering is applied only after all instances are built, and is skipped when no filter table
    // is given.
    if(args_filter != null) {
      metaInst = getProviderClient().filterByArguments (
                 method, args_filter, metaInst);
    }
    return metaInst;
  }
}
