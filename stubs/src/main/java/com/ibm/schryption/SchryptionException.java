// Stand-in for the password decryption library's exception (outside code).
package com.ibm.schryption;

/** A text that cannot be decrypted. */
public class SchryptionException extends Exception {
    public SchryptionException(String message) {
        super(message);
    }
}
