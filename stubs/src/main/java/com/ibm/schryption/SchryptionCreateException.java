// Stand-in for the password decryption library's exception (outside code).
package com.ibm.schryption;

/** A decryptor that cannot be made. */
public class SchryptionCreateException extends Exception {
    public SchryptionCreateException(String message) {
        super(message);
    }
}
