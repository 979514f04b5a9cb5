/*
 * Carries out the target pool commands of the RM_Pool meta class: creating, deleting, changing,
 * showing and listing pools through the group-and-pool provider proxy held by RmGlobal. Volume
 * arguments typed by the user are first expanded into element IDs by
 * VolumeHandler.convertTargetVolumeID; for creation those IDs are also looked up in the element
 * catalog so the Pool is built from Element objects. Each method reads its arguments from the
 * MetaMethod parameters and reports proxy exceptions, and the nonzero result types it checks, as
 * MetaProcessException for the framework to print. The show command prints its own table, while
 * the list command returns MetaInstances to its caller.
 */
package com.ibm.storage.mdm.cli.rm.mchandler;

import com.ibm.storage.common.cli.Formatter;
import com.ibm.storage.common.cli.Table;
import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaInstance;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.management.collections.common.Pool;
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

public class PoolHandler extends RmMetaClassHandler {

    public PoolHandler() {
        super("RM_Pool");
    }

    /**
     * Creates a pool from the given volumes: expands the volume specs to IDs, fetches the matching
     * Elements from the catalog, reports requested IDs the catalog lacks, then asks the proxy to
     * create the pool.
     */
    public void mktgtpool(MetaMethod method, MetaClass mc) throws MetaProcessException {
        ElementCatalogResult theresult = null;
        Element[] elements = null;
        String[] volIDs = null;
        String[] tmpIDs = null;

        RmGlobal rm = RmGlobal.getInstance();
        GroupAndPoolProviderProxy gp_proxy = rm.getGPProxy();
        ElementProviderProxy el_proxy = rm.getEPProxy();

        String[] vol_array = method.getParamByName("vol_array").toArray();

        // An empty desc or loc becomes null, so the Pool gets no value instead of an empty string.
        String desc = ((method.getParamByName("desc").getValue()).equals("")) ? null
                : method.getParamByName("desc").getValue();

        String loc = ((method.getParamByName("loc").getValue()).equals("")) ? null
                : method.getParamByName("loc").getValue();

        String pool_name = method.getParamByName("pool_name").getValue();

        // Unlike desc and loc, pool_name is not turned into null; only a non-empty name is
        // validated, and an empty one reaches the Pool constructor as the empty string.
        if (!"".equals(pool_name)) {
            if (!RmGlobal.validateName(pool_name)) {
                throw new MetaProcessException(method, "common.invalidName", null);
            }
        } //end if

        Vector volIDstmp = new Vector();
        tmpIDs = null;
        // One spec can expand to several IDs, all appended in order; a spec that converts to null
        // stops the command before any proxy call, naming that spec in the error.
        for (int ii = 0; ii < vol_array.length; ii++) {
            tmpIDs = VolumeHandler.convertTargetVolumeID(vol_array[ii]);
            if (tmpIDs == null) {
                throw new MetaProcessException(method, "RM_Volume.lsvol.1", new Object[]{vol_array[ii]});
            }
            for (int k = 0; k < tmpIDs.length; k++) {
                volIDstmp.addElement(tmpIDs[k]);
            } /* end for */
        }

        volIDs = new String[volIDstmp.size()];
        for (int ii = 0; ii < volIDs.length; ii++) {
            volIDs[ii] = (String) volIDstmp.elementAt(ii);
        }

        // All IDs go to the catalog in a single getElement call under the key elementID.
        Hashtable theEntries = new Hashtable();
        theEntries.put("elementID", volIDs);

        try {
            theresult = el_proxy.getElement(theEntries);
        } catch (Exception ex) {
            logException(ex);
            throw new MetaProcessException(method, formatErrorId(method, ex), null);
        }

        // The catalog can return fewer entities than IDs requested; only those returned are cast
        // to Element and put in the pool.
        Entity[] theElementArray = theresult.getEntities();
        elements = new Element[theElementArray.length];
        for (int p = 0; p < theElementArray.length; p++) {
            elements[p] = (Element) theElementArray[p];
        }

        // When nothing is found the message is printed but creation still goes ahead, with an
        // empty elements array.
        if (theElementArray.length == 0) {
            System.out.println(RmGlobal.crb.getString("volumesNotFound"));
        } else {
            // look for non-existing volumes
            String[] volIDsInCatalog = new String[theElementArray.length];
            for (int p = 0; p < volIDsInCatalog.length; p++) {
                volIDsInCatalog[p] = elements[p].getElementID();
            } /* end for */
            // Sorting is needed because binarySearch only gives correct answers on sorted input;
            // for requested IDs {A, B, C} and catalog IDs {C, A}, the sorted array {A, C} makes
            // the search for B negative, so only B is reported missing.
            Arrays.sort(volIDsInCatalog);
            for (int ii = 0; ii < volIDs.length; ii++) {
                if (Arrays.binarySearch(volIDsInCatalog, volIDs[ii]) < 0) {
                    System.out.println(MessageFormat.format(RmGlobal.crb.getString("volumeNotFound"), volIDs[ii]));
                } // end if
            } // end for ii
        }

        CmdResult miniresult = null;
        try {
            // Missing volumes are only reported, so the pool is created from the volumes that were
            // found.
            miniresult = gp_proxy.createPool(new Pool(pool_name, desc, loc, elements));
        } catch (Exception e) {
            logException(e);
            throw new MetaProcessException(method, formatErrorId(method, e), null);
        } // end

        // check the result of the createPool call
        // return 0 : success
        // others : construct MetaProcessException and let the framework
        // print the exception
        int theType = miniresult.getResultType();
        // Result type 0 means success; any other value is turned into an exception by the shared
        // helper.
        if (theType == 0) {
            // do nothing
        } else {
            throw RmMetaClassHandler.getEcMetaProcessException(method, miniresult);
        }
    }

    /**
     * Deletes one pool by name through destroyPool.
     */
    public void rmtgtpool(MetaMethod method, MetaClass mc) throws MetaProcessException {
        RmGlobal rm = RmGlobal.getInstance();
        GroupAndPoolProviderProxy gp_proxy = rm.getGPProxy();

        String pool_name = ((method.getParamByName("pool_name").getValue()).equals("")) ? null
                : method.getParamByName("pool_name").getValue();

        CmdResult miniresult = null;
        try {
            // The single name is wrapped in an array; an empty name arrives here as null.
            miniresult = gp_proxy.destroyPool(new String[]{pool_name});
        } catch (Exception e) {
            logException(e);
            throw new MetaProcessException(method, formatErrorId(method, e), null);
        } // end

        // check the result of the destroyPool call
        // return 0 : success
        // others : construct MetaProcessException and let the framework
        // print the exception
        int theType = miniresult.getResultType();
        if (theType == 0) {
            // do nothing
        } else {
            throw RmMetaClassHandler.getEcMetaProcessException(method, miniresult);
        }
    }

    /**
     * Changes an existing pool: checks that it exists, adds volumes, then removes volumes, then
     * writes the new description and location back through updatePool.
     */
    public void chtgtpool(MetaMethod method, MetaClass mc) throws MetaProcessException {
        CmdResult miniresult = null;
        Pool[] theEntities = null;

        RmGlobal rm = RmGlobal.getInstance();
        GroupAndPoolProviderProxy gp_proxy = rm.getGPProxy();

        String desc = ((method.getParamByName("desc").getValue()).equals("")) ? null
                : method.getParamByName("desc").getValue();

        String[] addvol_array = method.getParamByName("addvol_array").toArray();

        String[] rmvol_array = method.getParamByName("rmvol_array").toArray();

        String loc = ((method.getParamByName("loc").getValue()).equals("")) ? null
                : method.getParamByName("loc").getValue();

        String pool_name = ((method.getParamByName("pool_name").getValue()).equals("")) ? null
                : method.getParamByName("pool_name").getValue();

        Hashtable theEntries = new Hashtable();
        // The lookup by poolID both checks that the pool exists and supplies the Pool object
        // updated at the end.
        theEntries.put("poolID", pool_name);

        ElementCatalogResult theresult = null;
        try {
            theresult = gp_proxy.getPoolEntries(theEntries);
        } catch (Exception ex) {
            logException(ex);
            throw new MetaProcessException(method, formatErrorId(method, ex), null);
        }

        try {
            // A failed cast is reported with the same error id "1" as an empty result, so the user
            // sees one pool-not-found message for both.
            theEntities = (Pool[]) theresult.getEntities();
        } catch (Exception ex) {
            logException(ex);
            throw new MetaProcessException(method, formatErrorId(method, "1"), null);
        }
        if (theEntities.length == 0) {
            throw new MetaProcessException(method, formatErrorId(method, "1"), null);
        }

        // The add step runs before the remove step, and a failure in either throws, so later steps
        // are skipped and the description and location stay unchanged.
        if (addvol_array != null) {
            Vector volIDstmp = new Vector();
            String[] tmpIDs = null;
            String[] volIDs = null;

            for (int ii = 0; ii < addvol_array.length; ii++) {
                // Same expansion as in mktgtpool, stopping on the first spec that cannot be
                // converted.
                tmpIDs = VolumeHandler.convertTargetVolumeID(addvol_array[ii]);
                if (tmpIDs == null) {
                    throw new MetaProcessException(method, "RM_Volume.lsvol.1",
                            new Object[]{addvol_array[ii]});
                }
                for (int k = 0; k < tmpIDs.length; k++) {
                    volIDstmp.addElement(tmpIDs[k]);
                } /* end for */
            }

            volIDs = new String[volIDstmp.size()];
            for (int ii = 0; ii < volIDs.length; ii++) {
                volIDs[ii] = (String) volIDstmp.elementAt(ii);
            }

            try {
                // Unlike mktgtpool, these IDs are passed straight to the proxy without a catalog
                // lookup.
                miniresult = gp_proxy.addToPool(pool_name, volIDs);
            } catch (Exception e) {
                logException(e);
                throw new MetaProcessException(method, formatErrorId(method, e), null);
            }

            // check the result of the addToPool call
            // return 0 : success
            // others : construct MetaProcessException and let the framework
            // print the exception
            int theType = miniresult.getResultType();
            if (theType == 0) {
                // do nothing
            } else {
                throw RmMetaClassHandler.getEcMetaProcessException(method, miniresult);
            }
        }

        // Volumes are removed only after any additions have succeeded.
        if (rmvol_array != null) {
            Vector volIDstmp = new Vector();
            String[] tmpIDs = null;
            String[] volIDs = null;

            for (int ii = 0; ii < rmvol_array.length; ii++) {
                tmpIDs = VolumeHandler.convertTargetVolumeID(rmvol_array[ii]);
                if (tmpIDs == null) {
                    throw new MetaProcessException(method, "RM_Volume.lsvol.1",
                            new Object[]{rmvol_array[ii]});
                }
                for (int k = 0; k < tmpIDs.length; k++) {
                    volIDstmp.addElement(tmpIDs[k]);
                } /* end for */
            }

            volIDs = new String[volIDstmp.size()];
            for (int ii = 0; ii < volIDs.length; ii++) {
                volIDs[ii] = (String) volIDstmp.elementAt(ii);
            }

            try {
                miniresult = gp_proxy.removeFromPool(pool_name, volIDs);
            } catch (Exception e) {
                logException(e);
                throw new MetaProcessException(method, formatErrorId(method, e), null);
            }
            // check the result of the removeFromPool call
            // return 0 : success
            // others : construct MetaProcessException and let the framework
            // print the exception
            int theType = miniresult.getResultType();
            if (theType == 0) {
                // do nothing
            } else {
                throw RmMetaClassHandler.getEcMetaProcessException(method, miniresult);
            }
        }
        // theEntities[0] is the Pool as read before the add and remove calls; only its description
        // and location are changed, and an omitted desc or loc arrives as null and is set as null.
        try {
            theEntities[0].setDescription(desc);
            theEntities[0].setLocation(loc);
        } catch (Exception ex) {
            logException(ex);
            throw new MetaProcessException(method, formatErrorId(method, ex), null);
        }
        try {
            gp_proxy.updatePool(theEntities[0]);
        } catch (Exception ex) {
            logException(ex);
            throw new MetaProcessException(method, formatErrorId(method, ex), null);
        }
    }

    /**
     * Prints one pool's name, description and location as a table, followed by its volume count
     * and one tab-indented volume ID per line.
     */
    public void showtgtpool(MetaMethod method, MetaClass mc) throws MetaProcessException {
        ElementCatalogResult theresult = null;
        Pool[] theEntities = null;
        Element[] theElements = null;

        RmGlobal rm = RmGlobal.getInstance();
        GroupAndPoolProviderProxy gp_proxy = rm.getGPProxy();

        String pool_name = ((method.getParamByName("pool_name").getValue()).equals("")) ? null
                : method.getParamByName("pool_name").getValue();

        Hashtable theEntries = new Hashtable();
        theEntries.put("poolID", pool_name);

        try {
            theresult = gp_proxy.getPoolEntries(theEntries);
        } catch (Exception ex) {
            logException(ex);
            throw new MetaProcessException(method, formatErrorId(method, ex), null);
        }
        try {
            theEntities = (Pool[]) theresult.getEntities();
        } catch (Exception ex) {
            logException(ex);
            throw new MetaProcessException(method, formatErrorId(method, "1"), null);
        }
        if (theEntities.length == 0) {
            throw new MetaProcessException(method, formatErrorId(method, "1"), null);
        }

        theElements = theEntities[0].getElements();

        // This single instance serves only to feed the formatter, which reads property set 0.
        MetaInstance minst = createMetaInstance(method, mc, new String[] {
                                                "pool_name", theEntities[0].getPoolID(),
                                                "desc"     , theEntities[0].getDescription(),
                                                "loc"      , theEntities[0].getLocation()
                                                });

        Table t = Formatter.buildHorizontalTable(minst.getProperties(0));

        System.out.println(t.toString());

        // A null element list is treated the same as an empty one and prints a count of 0.
        if (theElements != null && theElements.length > 0) {
            System.out.println(MessageFormat.format(RmGlobal.crb.getString("volumes"), new Integer(theElements.length)));

            for ( int i = 0; i < theElements.length; i++ ) {
                System.out.println("\t"+theElements[i].getElementID());
            }
        } else {
            System.out.println(MessageFormat.format(RmGlobal.crb.getString("volumes"), "0"));
        }
    }


    /**
     * Lists pools, optionally limited to the names in metadata_array and to the locations in
     * loc_array, as one MetaInstance per pool.
     */
    public MetaInstance[] lstgtpool(MetaMethod method, MetaClass mc, Hashtable args_filter,
                                    String[] metadata_array) throws MetaProcessException {
        MetaInstance[] metaInst = null;

        RmGlobal rm = RmGlobal.getInstance();
        GroupAndPoolProviderProxy gp_proxy = rm.getGPProxy();

        String[] loc_array =  method.getParamByName("loc_array").toArray();

        ElementCatalogResult theresult = null;

        Hashtable theEntries = new Hashtable();
        // With no names given, the Hashtable stays empty and no poolID key is sent.
        if (metadata_array.length != 0) {
            theEntries.put("poolID", metadata_array);
        } /* end if */

        try {
            theresult = gp_proxy.getPoolEntries(theEntries);
        } catch (Exception ex) {
            logException(ex);
            throw new MetaProcessException(method, formatErrorId(method, ex), null);
        }

		// The result type is checked before the entities are read, so a failed query never reaches
		// the filtering below.
		int theType = theresult.getResultType();
		if (theType == 0) {
			// do nothing
		}
		else
		{
			throw RmMetaClassHandler.getEcMetaProcessException(method,theresult);
		}
		int theIdx=0;
		Entity[] poolEntities = theresult.getEntities();
		int length = 0;
		Pool[] pools = null;
		// Filtering nulls the pools whose location matches no entry and lowers length; for
		// locations A, B, C and loc_array {"b"}, pools becomes {null, B, null} and length 1.
		if (poolEntities.length > 0) {
			pools = (Pool[]) theresult.getEntities();
			length=pools.length;
            //get rid of the entity which doesn't match with these location.
            if (loc_array != null) {
                for (int p = 0; p < pools.length; p++) {
                    String loc = pools[p].getLocation();
                    boolean found = false;
                    for (int ii = 0; ii < loc_array.length; ii++) {
                        // equalsIgnoreCase returns false for a null location, so a pool with no
                        // location is dropped whenever a location filter is given.
                        if (loc_array[ii].equalsIgnoreCase(loc)) {
                            found = true;
                        } /* end if */
                    } /* end for ii */
                    if (!found) {
                        pools[p] = null;
                        length--;
                    } /* end if */
                } /* end for  p */
            } /* end if */
		}
		// The array is sized to the pools left after filtering, and theIdx packs them from index 0
		// while null slots are skipped.
		metaInst = new MetaInstance[length];
		if (length > 0) {
			for (int po = 0; po < pools.length; po++) {
				if(pools[po]!=null) {
						Element[] pel = pools[po].getElements();
						// A pool with a null element list reports 0 volumes.
						int numElements = pel == null ? 0 : pel.length;
					metaInst[theIdx++] = createMetaInstance(method, mc, new String[] {
                                                            "pool_name", pools[po].getPoolID(),
                                                            "num_vols" , String.valueOf(numElements),
                                                            "loc"      , pools[po].getLocation(),
                                                            "desc"     , pools[po].getDescription()
															});
                                }
			} /* end for */
                return metaInst;
		} else {
			// Both an empty catalog result and a filter that removes every pool end here with
			// error id "1".
			throw new MetaProcessException(method, formatErrorId(method, "1"), null);
		}
    }
}
