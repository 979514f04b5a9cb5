// Stand-in for the hardware client library's proxy exception (outside code).
package proxy.soap.ibm.mdm;

/** A proxy that cannot be made. */
public class ProxyException extends Exception {
    public ProxyException(String message) {
        super(message);
    }
}
