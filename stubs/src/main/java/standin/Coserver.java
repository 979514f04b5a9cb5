// Stand-in for the replication manager coserver, a server that commands storage devices: it is
// not rebuilt. This plain stand-in keeps groups, pools and sessions in memory while it runs and
// reads its storage inventory from a settings file, so that the CLI's proxies have a peer.
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Started as {@code java -cp target/repcli.jar standin.Coserver stubs/coserver.properties}. It
 * listens on the loopback address at the file's port, answers one call at a time, and refuses
 * calls whose user name or password differ from the file's.
 */
public class Coserver {
    private final String user;
    private final String password;
    private final Map<String, Object> services = new HashMap<>();
    private final ServerSocket socket;

    public Coserver(Properties settings) throws IOException {
        user = settings.getProperty("username");
        password = settings.getProperty("password");
        Catalog catalog = new Catalog(settings);
        Replication replication = new Replication(catalog);
        services.put("ElementProviderProxy", catalog);
        services.put("GroupAndPoolProviderProxy", catalog);
        services.put("DMDiscovery", catalog);
        services.put("ESS", catalog.devices("ESS"));
        services.put("SVC", catalog.devices("SVC"));
        services.put("RepMgrClient", replication);
        services.put("ServiceProviderProxy", replication);
        socket = new ServerSocket(Integer.parseInt(settings.getProperty("port").trim()), 50,
                InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/coserver.properties")) {
            settings.load(in);
        }
        Coserver coserver = new Coserver(settings);
        System.out.println("stand-in coserver listening on port " + coserver.socket.getLocalPort());
        coserver.serve();
    }

    /** Answers calls until the process ends. */
    public void serve() throws IOException {
        while (true) {
            try (Socket client = socket.accept()) {
                ObjectInputStream in = new ObjectInputStream(client.getInputStream());
                Object[] answer;
                try {
                    answer = answer((Object[]) in.readObject());
                } catch (ClassNotFoundException e) {
                    answer = new Object[] { "SOAP-ENV:Server", e.toString() };
                }
                ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
                out.writeObject(answer);
                out.flush();
            } catch (IOException e) {
                System.err.println("stand-in coserver: " + e);
            }
        }
    }

    /** The request is (user, password, service, method, arguments); the answer (fault code, value or message). */
    private Object[] answer(Object[] request) {
        if (request[1] == null || !user.equals(request[0]) || !password.equals(request[1]))
            return new Object[] { "SOAP-ENV:Protocol", "user name or password refused" };
        Object service = services.get(request[2]);
        Object[] args = (Object[]) request[4];
        for (Method m : service == null ? new Method[0] : service.getClass().getMethods()) {
            if (m.getName().equals(request[3]) && m.getParameterCount() == args.length) {
                try {
                    return new Object[] { null, m.invoke(service, args) };
                } catch (InvocationTargetException e) {
                    return new Object[] { "SOAP-ENV:Server", String.valueOf(e.getTargetException().getMessage()) };
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    return new Object[] { "SOAP-ENV:Server", e.toString() };
                }
            }
        }
        return new Object[] { "SOAP-ENV:Server", "no " + request[2] + "." + request[3] };
    }
}
