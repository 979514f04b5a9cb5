// Stand-in transport shared by the client proxies in stubs/: it replaces the SOAP calls of the
// coserver's client libraries with Java serialization over a socket to the stand-in coserver.
package standin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import org.apache.soap.SOAPException;

/**
 * Sends (user, password, service, method, arguments) to the coserver at server:port and returns
 * its answer. A coserver that cannot be reached gives fault SOAP-ENV:Client; a refusal or a
 * failure in the coserver comes back with its own fault code (SOAP-ENV:Protocol, SOAP-ENV:Server).
 */
public class Remote {
    protected String server;
    protected int port;
    private final String service;
    private final String user;
    private final String password;

    protected Remote(String service, String server, int port, String user, String password) {
        this.service = service;
        this.server = server;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    protected Object call(String method, Object... args) throws SOAPException {
        Object[] answer;
        try (Socket socket = new Socket(server, port)) {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(new Object[] { user, password, service, method, args });
            out.flush();
            answer = (Object[]) new ObjectInputStream(socket.getInputStream()).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new SOAPException("SOAP-ENV:Client", "coserver " + server + ":" + port + " not reached: " + e);
        }
        if (answer[0] != null)
            throw new SOAPException((String) answer[0], (String) answer[1]);
        return answer[1];
    }
}
