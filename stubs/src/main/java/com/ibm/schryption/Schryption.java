// Stand-in for the password decryption library (outside code), with a scheme of its own: the
// text is Base64 of the password's bytes XORed with the key's bytes in turn.
package com.ibm.schryption;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Decrypts the password of repcli.properties. */
public class Schryption {
    private final byte[] key;

    public Schryption(String key) throws SchryptionCreateException {
        if (key == null || key.isEmpty())
            throw new SchryptionCreateException("no key");
        this.key = key.getBytes(StandardCharsets.UTF_8);
    }

    public String deschrypt(String text) throws SchryptionException {
        if (text == null)
            throw new SchryptionException("nothing to decrypt");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            throw new SchryptionException("not Base64: " + e.getMessage());
        }
        for (int i = 0; i < bytes.length; i++)
            bytes[i] ^= key[i % key.length];
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
