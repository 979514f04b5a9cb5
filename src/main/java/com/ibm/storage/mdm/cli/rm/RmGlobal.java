/*
 * Keeps one shared set of connection settings and remote service proxies for the CLI. On first use
 * it reads the user name, encrypted password, server and port from repcli.properties on the system
 * class path. It then decrypts the password, loads the custom resource bundle for the default
 * locale and builds every proxy from those settings. Callers fetch proxies through getters, and
 * reset drops the instance so the next getInstance builds everything again. The decrypted password
 * and the bundle are static, so they outlive a reset until the next construction overwrites them.
 */
package com.ibm.storage.mdm.cli.rm;

import com.ibm.schryption.Schryption;
import com.ibm.schryption.SchryptionCreateException;
import com.ibm.schryption.SchryptionException;
import com.ibm.storage.management.ec.proxy.ElementProviderProxy;
import com.ibm.storage.management.ec.proxy.GroupAndPoolProviderProxy;
import com.ibm.storage.management.ec.proxy.ServiceProviderProxy;
import com.ibm.storage.mdm.dm.coserver.proxy.DMConfig;
import com.ibm.storage.mdm.dm.coserver.proxy.DMDiscovery;
import com.ibm.storage.mdm.dm.coserver.proxy.DMFabric;
import com.ibm.storage.mdm.dm.coserver.proxy.DMInternal;
import com.ibm.storage.mdm.dm.coserver.proxy.DMStorageCatalog;
import com.ibm.storage.mdm.dm.coserver.proxy.ESS;
import com.ibm.storage.mdm.dm.coserver.proxy.ESSLSS;
import com.ibm.storage.mdm.dm.coserver.proxy.SVC;
import com.ibm.storage.rm.base.proxy.RepMgrClient;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.soap.SOAPException;

import proxy.soap.com.ibm.storage.hw.interfaces.ess.ESSHardwareProxy;
import proxy.soap.com.ibm.storage.hw.interfaces.svc.SVCHardwareProxy;
import proxy.soap.ibm.mdm.ProxyException;
import proxy.soap.ibm.storage.hw.HardwareProxy;

public class RmGlobal {
    private String                    RMUSER;
    private String                    RMPASSWORD;
    private String                    RMSERVER;
    private int                       RMPORT;

    // Singleton class
    private static RmGlobal           s_rm;

    private ElementProviderProxy      m_epProxy;
    private GroupAndPoolProviderProxy m_gpProxy;
    private RepMgrClient              m_rmProxy;
    private ServiceProviderProxy      m_spProxy;
    private HardwareProxy             m_hwProxyEss;
    private HardwareProxy             m_hwProxySvc;
    private ESSHardwareProxy          m_essProxy;
    private SVCHardwareProxy          m_svcProxy;

    private String                    m_coserverName = RMSERVER;

    private String                    m_userName     = RMUSER;

    private String                    m_password     = RMPASSWORD;

    private int                       m_port         = RMPORT;

    private String[]                  m_copyTypes;

    private DMConfig                  configProxy;
    private DMDiscovery               discoveryProxy;
    private DMFabric                  fabricProxy;
    private DMInternal                internalProxy;
    private DMStorageCatalog          storageCatalogProxy;

    private ESS                       ess;
    private ESSLSS                    essLss;
    private SVC                       svc;

    /**
     * Static, so it survives reset; a failed decryption leaves the value from an earlier
     * construction, or null on the first.
     */
    private static String             decryptedPassword = null;

    /**
     * The JVM exits with status 10 if the decryptor cannot be created. Any other failure is
     * printed, and every field from the failing step onward stays null. For example, a missing
     * port property makes Integer.parseInt throw, so no proxy is built.
     */
    private RmGlobal() {
        Schryption schryption = null;
        try {
            // rbpk is an instance field with an initializer, so it is already set when this
            // constructor body runs.
            schryption = new Schryption(new String(rbpk));
        } catch (SchryptionCreateException sce) {
            sce.printStackTrace();
            System.exit(10);
        }
        Properties properties;
        try {
            properties = new Properties();
            // try-with-resources closes the stream after loading. If the resource is missing the
            // stream is null, and load then throws, which the outer catch prints.
            try (InputStream in = ClassLoader.getSystemResourceAsStream("repcli.properties")) {
                properties.load(in);
            }
            // Set up the resource bundle
            Locale locale = Locale.getDefault();
            String rbName = "com.ibm.storage.mdm.cli.rm.meta.custom";
            try {
                // If no bundle is found for the locale or its fallbacks, crb keeps its earlier
                // value, which is null on the first run.
                crb = (PropertyResourceBundle) ResourceBundle.getBundle(rbName, locale);
            } catch (MissingResourceException mre) {
                mre.printStackTrace();
            }
            setUserName(properties.getProperty("username"));
            try {
                decryptedPassword = schryption.deschrypt(properties.getProperty("password"));
            } catch (SchryptionException se) {
                // Invalid encryption; the decrypted password is left unchanged
            }
            // Reads the static field, not a local result, so after a failed decryption the
            // password is null or the value from an earlier construction.
            setPassword(decryptedPassword);
            setCoserverName(properties.getProperty("server"));
            // parseInt rejects a missing or non-numeric port, which stops setup before any proxy
            // is created.
            setPort(Integer.parseInt(properties.getProperty("port")));
            // Every proxy receives the same server, port and credentials as values, so calling the
            // setters later does not change proxies that are already built.
            m_epProxy = new ElementProviderProxy(getCoserverName(), getPort(), getUserName(), getPassword());
            m_gpProxy = new GroupAndPoolProviderProxy(getCoserverName(), getPort(), getUserName(), getPassword());
            m_rmProxy = new RepMgrClient(getCoserverName(), getPort(), getUserName(), getPassword());
            m_spProxy = new ServiceProviderProxy(getCoserverName(), getPort(), getUserName(), getPassword());
            // The two generic hardware proxies differ only in the type string passed first.
            m_hwProxyEss = new HardwareProxy("ESS", getCoserverName(), getPort(), getUserName(), getPassword());
            m_hwProxySvc = new HardwareProxy("SVC", getCoserverName(), getPort(), getUserName(), getPassword());
            m_essProxy = new ESSHardwareProxy(getCoserverName(), getPort(), getUserName(), getPassword());
            m_svcProxy = new SVCHardwareProxy(getCoserverName(), getPort(), getUserName(), getPassword());

            configProxy = new DMConfig(getUserName(), getPassword());
            // All of the DM service proxies share one endpoint built from the https scheme, the
            // server name, the port and a fixed servlet path.
            URL endpoint = new URL("https://" + getCoserverName() + ":" + getPort() + "/DMCoserverSoap/servlet/rpcrouter");

            configProxy.setEndPoint(endpoint);
            discoveryProxy = new DMDiscovery(getUserName(), getPassword());
            discoveryProxy.setEndPoint(endpoint);
            fabricProxy = new DMFabric(getUserName(), getPassword());
            fabricProxy.setEndPoint(endpoint);
            internalProxy = new DMInternal(getUserName(), getPassword());
            internalProxy.setEndPoint(endpoint);
            storageCatalogProxy = new DMStorageCatalog(getUserName(), getPassword());
            storageCatalogProxy.setEndPoint(endpoint);

            ess = new ESS(getUserName(), getPassword());
            ess.setEndPoint(endpoint);
            essLss = new ESSLSS(getUserName(), getPassword());
            essLss.setEndPoint(endpoint);
            svc = new SVC(getUserName(), getPassword());
            svc.setEndPoint(endpoint);
        } catch (ProxyException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call does all the file reading and proxy setup; later calls return the same object
     * until reset is called.
     */
    public static RmGlobal getInstance() {
        if (s_rm == null) {
            s_rm = new RmGlobal();
            return s_rm;
        } else
            return s_rm;
    }

    /**
     * The next getInstance rereads the properties and rebuilds every proxy, while code holding the
     * old instance keeps its old proxies.
     */
    public static void reset() {
        s_rm = null;
    }

    /**
     * The returned rules are discarded, so the call only shows whether the repository manager
     * answers. A SOAP fault prints a credentials message and any other failure prints a stack
     * trace, including failures caused by a proxy that setup never built.
     */
    public void getCopyTypes() {
        RepMgrClient rmc = getRMClientProxy();
        try {
            rmc.getAvailableCopyRules();
        } catch (SOAPException soape) {
            System.out.println("[AWN001010E]: Bad credentials supplied.");
            System.out.println("Check your credentials in repcli.properties, your firewall connection, or the RM Coserver.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each proxy getter returns the object built in the constructor, or null if setup stopped
     * before reaching that proxy.
     */
    public final ElementProviderProxy getEPProxy() {
        return m_epProxy;
    }

    public final GroupAndPoolProviderProxy getGPProxy() {
        return m_gpProxy;
    }

    public String getCoserverName() {
        return m_coserverName;
    }

    public void setCoserverName(String coserverName) {
        m_coserverName = coserverName;
    }

    public String getUserName() {
        return m_userName;
    }

    public void setUserName(String userName) {
        m_userName = userName;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String password) {
        m_password = password;
    }

    public int getPort() {
        return m_port;
    }

    public void setPort(int port) {
        m_port = port;
    }

    public final RepMgrClient getRMClientProxy() {
        return m_rmProxy;
    }

    public final ServiceProviderProxy getSPProxy() {
        return m_spProxy;
    }

    public HardwareProxy getHWProxyEss() {
        return m_hwProxyEss;
    }

    public HardwareProxy getHWProxySvc() {
        return m_hwProxySvc;
    }

    public ESSHardwareProxy getEssProxy() {
        return m_essProxy;
    }

    public SVCHardwareProxy getSvcProxy() {
        return m_svcProxy;
    }

    /**
     * Return true if valid name.
     * 
     * Valid characters are:
     * 
     * Upper, or lowercase letters [a-zA-Z] . - _ : numbers [0-9]
     * 
     * Maximum length 250, minimum 1, cannot begin with '-' or '_'.
     */
    public static boolean validateName(String cname) {
        char[] ca = cname == null ? null : cname.toCharArray();

        int count = ca == null ? 0 : ca.length;
        // Null and empty names both have length 0 and fail here, so ca is non-null from this point
        // on. A 251-character name also fails here.
        if (count <= 0 || count > 250)
            return false; // false is really a bad name
        if (ca[0] == '-' || ca[0] == '_')
            return false;

        // Only ASCII letters, digits and the four listed symbols pass, so accented letters and
        // spaces fail. For example, "pool_1" passes, while "a b" fails at the space.
        for (int i = 0; i < ca.length; i++) {
            if ((ca[i] >= 'a' && ca[i] <= 'z') || (ca[i] >= 'A' && ca[i] <= 'Z') || (ca[i] >= '0' && ca[i] <= '9')
                  || ca[i] == '-' || ca[i] == '_' || ca[i] == '.' || ca[i] == ':')
                continue;
            else
                return false; // encounters an invalid character
        }
        return true;
    }

    // Key material for the password decryption
    private byte[]                    rbpk = new byte[] { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };

    public DMConfig getConfigProxy() {
        return configProxy;
    }

    public DMDiscovery getDiscoveryProxy() {
        return discoveryProxy;
    }

    public DMFabric getFabricProxy() {
        return fabricProxy;
    }

    public DMInternal getInternalProxy() {
        return internalProxy;
    }

    public DMStorageCatalog getStorageCatalogProxy() {
        return storageCatalogProxy;
    }

    public ESS getEss() {
        return ess;
    }

    public SVC getSvc() {
        return svc;
    }

    public ESSLSS getEssLss() {
        return essLss;
    }

    /**
     * Written only during construction; MetaClassHandler reads it to choose between
     * common.badPassUser and common.badEncryption.
     */
    public static String getDecryptedPassword() {
        return decryptedPassword;
    }

    /**
     * Public and static, so it is shared across instances and written by each construction; it
     * stays null when the bundle cannot be found.
     */
    public static PropertyResourceBundle crb = null;
}
