package com.ibm.storage.mdm.cli.rm;

import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.hw.results.CommandResult;
import com.ibm.storage.hw.results.GenericPathStateResult;
import com.ibm.storage.hw.results.RelationshipResult;
import com.ibm.storage.hw.results.ess.VolumeStateResult;
import com.ibm.storage.management.ec.results.ElementCatalogResult;
import com.ibm.storage.mdm.common.CmdResult;
import com.ibm.storage.rm.base.RMCmdResult;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A convenience base class for all RM CLI meta class handler classes.  
 * Provides the following basic services:
 *  - Access to RM Global instance.
 *  - Error recording by writing the exception's stack trace to a file. 
 */
public abstract class RmMetaClassHandler extends MetaClassHandler
{
    //------------------------------------------------------------
	// Static fields 
    //------------------------------------------------------------
	
    /**
     * Message catalogs
     */
    private static PropertyResourceBundle 
    	s_rmMessages = null, s_hwMessages = null, s_ecMessages = null;

	/**
	 * Runs once at class load. The bundles load in this order, so if one is missing, it and any
	 * after it stay null while the class still loads.
	 */
	static
	{
        try
        {
            // Note errors (missing bundles throw unchecked MissingResourceException)
            s_rmMessages = (PropertyResourceBundle)ResourceBundle.getBundle("RMMessages");
            // Each cast needs the bundle to be backed by a .properties file; any other bundle type
            // throws ClassCastException, which this catch does not handle.
            s_hwMessages = (PropertyResourceBundle)ResourceBundle.getBundle("HWMessages");
            s_ecMessages = (PropertyResourceBundle)ResourceBundle.getBundle("ECMessage");    		
        }
        catch (MissingResourceException err)
        {
        	// Fatal and standard - missing a resource file is severe. 
            System.err.println("Fatal error: required message bundle not found.  Details:");
            err.printStackTrace();            
        }		
	}

    //------------------------------------------------------------
	// Private instance fields
    //------------------------------------------------------------

	private RmGlobal m_rmGlobal = RmGlobal.getInstance();

    //------------------------------------------------------------
	// Construction
    //------------------------------------------------------------
	
    /**
     * Creates new handler for given module.
     * @param moduleName
     */
    protected RmMetaClassHandler(String moduleName)
    {
        super(moduleName);
    }

    //------------------------------------------------------------
	// Public methods
    //------------------------------------------------------------
	
    /**
     * Getter method to return rm global object.
     * @return the rm global object
     */
    public final RmGlobal getRmGlobal()
    {
        // The shared RmGlobal singleton, captured when the handler is constructed.
        return m_rmGlobal;
    }
    
    //------------------------------------------------------------
	// Protected methods
    //------------------------------------------------------------
	
    /**
     * This method is used to record (maintenance) information regarding the actual
     * exception for later diagnosis by writing its backtrace to last_exception.txt.
     * @param err
     */    
    protected void logException(Exception err)
    {
        try 
        { 
            // Each call overwrites last_exception.txt in the working directory, so only the latest
            // exception is kept.
            FileOutputStream outStream = new FileOutputStream("last_exception.txt");
            PrintWriter writer = new PrintWriter(outStream);

            err.printStackTrace(writer);
            
            // Closing the writer flushes the buffered trace; without it the file can stay empty.
            // Closing the stream again afterwards has no further effect.
            writer.close();
            outStream.close();
        } 
        catch (FileNotFoundException innerErr) 
        {
            // When the log cannot be written, the original trace still goes to stderr so it is not
            // lost.
            System.err.println("Unable to write exception log!  Details:");
            innerErr.printStackTrace();
            System.err.println("Details of original exception:");            
            err.printStackTrace();
        } 
        catch (IOException innerErr)
        {
            System.err.println("Unable to close exception log!  Details:");
            innerErr.printStackTrace();
            System.err.println("Details of original exception:");
            err.printStackTrace();
        }
    }
    
    //------------------------------------------------------------
	// Private static methods
    //------------------------------------------------------------
    
    /**
     * Formats RM style result message from resource string and inserts.
     * @param thisResult
     * @return the formatted message
     */
    private static String formatRmMessage(CmdResult thisResult, PropertyResourceBundle bundle)
    {
        // The stamp uses the default locale's short date and time styles.
        String    timeStamp = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date());
        String    msgText = bundle.containsKey(thisResult.getMsgKey()) ? bundle.getString(thisResult.getMsgKey()) : null;
        if (msgText == null)
        {
            System.err.println("Unknown key: " + thisResult.getMsgKey());            
            msgText = thisResult.getMsgKey();
        }
        
        // The timestamp is always {0} and inserts shift up by one. For example, inserts ["A","B"]
        // give params [stamp,"A","B"], filling {1} and {2}.
        String insertArray[] = thisResult.getInserts();
        Object params[] = new Object[] {timeStamp};          

        if( insertArray != null)
        {
            params = new Object[insertArray.length + 1];
            params[0] = timeStamp;
            for( int index = 0 ; index < insertArray.length ; index++)
                params[index+1] = insertArray[index];
        }
        
        // The datetime stamp is the first insert of the message.
        return MessageFormat.format(msgText, params);
    }

    /**
     * Gets formatted RM MetaProcessException.
     * @param thisResult
     * @return the exception carrying all result messages
     */
    private static final MetaProcessException getMetaProcessException(MetaMethod method, CmdResult thisResult, PropertyResourceBundle bundle)
    {
        StringBuffer    errMsg = new StringBuffer();
        
        // Toggle based on the type of result it is.  Go through each result and get all the errors and concat.
        Object allResults[] = null;

        // The first matching type wins. An unmatched type leaves allResults null, so only the
        // top-level message is produced.
        if (thisResult instanceof RMCmdResult)
            allResults = ((RMCmdResult)thisResult).getResults();
        else if (thisResult instanceof ElementCatalogResult)
            allResults = ((ElementCatalogResult)thisResult).getECresults();
        else if ((Object)thisResult instanceof CommandResult)
            allResults = ((CommandResult)(Object)thisResult).getTheResults();
        else if ((Object)thisResult instanceof RelationshipResult)
            allResults = ((RelationshipResult)(Object)thisResult).getTheResults();
        else if ((Object)thisResult instanceof VolumeStateResult)
            allResults = ((VolumeStateResult)(Object)thisResult).getTheResults();
        else if (thisResult instanceof GenericPathStateResult)
            allResults = ((GenericPathStateResult)thisResult).getFailureReport();

        if (allResults != null)
        {
            // Every sub-result must be a CmdResult or the cast throws. Each one gets its own line.
            for (int x = 0; x < allResults.length; x++)
	        {
                // Add the current message to the buffer
                errMsg.append(formatRmMessage((CmdResult)allResults[x], bundle));

                // Add a new line character.
                errMsg.append("\n");               
	        }

        } 
        // The top-level result's message comes last, with no trailing newline.
        errMsg.append(formatRmMessage(thisResult, bundle));
        
        // Wrap the very long message using #common.dynamicError so the help command shows nicely.
        return new MetaProcessException(
            method,
            "common.dynamicError",
            new Object[] {errMsg.toString()} ); 
    }
    
	/**
	 * Formats the result with the element catalog messages.
	 */
	public static final MetaProcessException getEcMetaProcessException(MetaMethod method, CmdResult thisResult)
	{
		return getMetaProcessException(method, thisResult, s_ecMessages);
	}

	/**
	 * Formats the result with the hardware messages.
	 */
	public static final MetaProcessException getHwMetaProcessException(MetaMethod method, CmdResult thisResult)
	{
		return getMetaProcessException(method, thisResult, s_hwMessages);
	}

	/**
	 * Formats the result with the RM messages.
	 */
	public static final MetaProcessException getRmMetaProcessException(MetaMethod method, CmdResult thisResult)
	{
		return getMetaProcessException(method, thisResult, s_rmMessages);
	}

} // class RmMetaClassHandler
