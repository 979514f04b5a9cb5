/*
 * Routes each command-line operation to a handler object for its metaclass and calls that
 * handler's method by reflection. Handlers are stored in a table keyed by metaclass name, and each
 * one is given this client when it is registered. Query, extrinsic and change commands all pass
 * through callHandler. It finds the handler for the method's parent class and calls the handler
 * method whose name equals the command's CLI name. CLI names starting with "ls" count as queries:
 * they receive the filter table and names and return MetaInstance arrays, which
 * executeQueryCommand adds to the formatter.
 */
package com.ibm.storage.mdm.cli.rm;

import com.ibm.storage.common.cli.CLIEnvironment;
import com.ibm.storage.common.cli.CLIProviderClient;
import com.ibm.storage.common.cli.Formatter;
import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaFunction;
import com.ibm.storage.common.meta.client.MetaInstance;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.common.meta.client.MetaProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class Cli extends CLIProviderClient {
	
    /**
     * Maps a metaclass name to its MetaClassHandler; because Hashtable.put overwrites, registering
     * a second handler with the same name replaces the first.
     */
    private Hashtable m_metaClassHandlers = new Hashtable();
    
    public Cli(CLIEnvironment env) {
        super(env);
    }
    
    /**
     * Handlers must be registered before any command runs, because callHandler can only find
     * handlers already in the table; the client is set first so that the handler's getObserver can
     * reach the listener.
     */
    public void registerMetaClassHandler(MetaClassHandler mch) {
        mch.setProviderClient(this);
        m_metaClassHandlers.put(mch.getMetaClassName(), mch);
    }


    public Object executePropertyFunction(MetaFunction arg0, Object[] arg1, String arg2) throws MetaProcessException {
        return null;
    }


    public void triggerConnection() throws MetaProcessException {
    }


    public int validateInstance(MetaClass mc, String clil) {
        return 0;
    }


    public int validateInstance(MetaMethod mm) {
        return 0;
    }


    public void processCompleted() {
    }


    public void executeCustomHandler(MetaMethod mm) throws MetaProcessException {
    }


    
    /**
     * The name given is the shortname we use to identify the application.
     * The title is product specific. 
     * 
     * @param name the name of the cli, usually an abbreviation.
     * @param title the title of the cli
     * @param prompt the prompt
     */
    public Cli(String rualFile, String name, String title, String prompt) {
        super(new CLIEnvironment(rualFile, name, title, prompt));
    }

    public Object[] buildQueryObject(MetaMethod method, Hashtable filterTable, String[] names)  throws MetaProcessException {
        return callHandler(method, filterTable, names);
     }

    /**
     * Only the method is used for dispatch: the metaClass passed here is not forwarded, and the
     * handler receives the method's own parent as its metaclass.
     */
    public void executeExtrinsicCommand(MetaMethod method, MetaClass metaClass)  throws MetaProcessException {
        callHandler(method, null, null);
    }

    public void executeChangeCommand(Hashtable props, MetaClass metaClass, MetaMethod method, String method_res)  throws MetaProcessException {
        callHandler(method, null, null);
    }


    /**
     * Dispatch is by name: for a method with CLI name lsfoo, the handler registered under the
     * parent's name must declare lsfoo(MetaMethod, MetaClass, Hashtable, String[]), while a non-ls
     * command needs only (MetaMethod, MetaClass); non-queries return null.
     */
    public Object[] callHandler(MetaMethod method, Hashtable filterTable, String[] names) throws MetaProcessException {
        Object[] objects = null;
        
        MetaClass mc = (MetaClass)method.getParent();
        String clis = method.getCLIName();

        // The parent's name must match the name the handler reported when it was registered; if no
        // handler is found, a MetaProcessException with an empty message id is thrown.
        MetaClassHandler mch = (MetaClassHandler)m_metaClassHandlers.get(method.getParent().getName());
        
        if (mch == null)
            throw new MetaProcessException(method, "", null);
       
        // The prefix test is case-sensitive, so only CLI names that begin with lowercase "ls" get
        // the four-argument query signature.
        boolean isQuery = clis.startsWith("ls");
        
        Class[]  parmclasses; 
        Object[] parms; 
        
        if (isQuery) {
            // q - method, c - metaclass, filterTable is the dataProperty object (already casted) and params[]
            parmclasses = new Class[] {
            		MetaMethod.class,
            		MetaClass.class,
            		Hashtable.class,
            		String[].class
            };
            parms = new Object[] {method, mc, filterTable, names};
        }
        else {
            // m - method, c - metaclass
            parmclasses = new Class[] {
            		MetaMethod.class,
            		MetaClass.class
            };
            parms = new Object[] {method, mc};
        }
        
        
        Method mh = null;
        try {
            // getMethod finds only public methods, inherited ones included, so a command method
            // must be public and take exactly these parameter types; any other handler method is
            // reported as common.notImplemented.
            mh = mch.getClass().getMethod(clis, parmclasses);
        } 
        catch (NoSuchMethodException e1) {
            throw new MetaProcessException(method, "common.notImplemented", null);
        }
        
       
        try {
            if (isQuery) {
                // A query handler must return a MetaInstance array or null; any other return type
                // fails at this cast.
                objects = (MetaInstance[]) mh.invoke(mch, parms);
            }
            else {
                mh.invoke(mch, parms);
            }
        } 
        catch (IllegalAccessException e3) {
        } 
        catch (IllegalArgumentException e) {
        } 
        catch (InvocationTargetException e2) {
            // The handler's own exception arrives wrapped. A MetaProcessException is unwrapped so
            // its message reaches the user, and any other failure becomes the generic common.99
            // error.
            if (e2.getTargetException() instanceof MetaProcessException) {
                throw (MetaProcessException)e2.getTargetException();
            }
            throw new MetaProcessException(method, "common.99", null);
        }
        
        return objects;
    }

    /**
     * Always returns null; results reach the user only through the formatter. For an empty array,
     * doNoItemMsg runs first, and if it returns, the loop adds nothing.
     */
    public Object[] executeQueryCommand(Object[] objects, MetaClass metaClass) throws MetaProcessException {
        if (objects.length == 0) {
            doNoItemMsg(getProvider(), null, metaClass);
        }
        
        // The array's runtime type must be MetaInstance[], as it is for arrays returned by
        // callHandler's query path.
        MetaInstance[] miArray = (MetaInstance[])objects;
        
        Formatter formatter = getFormatter();
        
        for (int i = 0; i < miArray.length; i++) {
            formatter.addItem(miArray[i]);
        }
        
        return null;
    }

    /**
     * With no ls method given, the method is looked up by command name: a metaclass whose CLI name
     * is Volume gives lsvolume. If no such command exists, an unchecked RuntimeException is thrown
     * instead of a MetaProcessException.
     */
    private static void doNoItemMsg(MetaProvider provider, MetaMethod lsMethod, MetaClass metaClass) throws MetaProcessException {
        MetaMethod method = 
            (lsMethod == null ? 
                provider.getMethodFromCLICmdName("ls" + metaClass.getCLIName().toLowerCase()) : lsMethod);
                
        if (method == null) 
            throw new RuntimeException("RMProviderClient.doNoItemMsg: unable to locate command ls" + metaClass.getCLIName().toLowerCase());
                
        throwNoObjectMessage(method);
    }

    public int validateInstance(MetaMethod method, String instanceName) {
        return 0;
    }

}
