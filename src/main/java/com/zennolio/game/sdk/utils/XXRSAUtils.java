/*
 * Encrypts a string for sending. Its UTF-8 bytes are cut into chunks of at most BLOCK bytes, and
 * each chunk is RSA-encrypted on its own with the built-in public key. The cipher blocks are
 * joined in order and Base64-encoded on one line. Any failure is printed and gives an empty
 * string, so callers see "" rather than an exception.
 */
package com.zennolio.game.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1) encryption with the SDK's built-in public key, in blocks of 117 bytes, Base64.
 * The key is this project's own; nothing here reads the result back (the backend stand-in does
 * not decrypt des_data).
 */
public class XXRSAUtils {
    private static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCs1Y+C6Pf+56AmlPxZLY26TXpX"
            + "aLvlv9tC35QAZdX9q+loK+P2W5bY6dwaUM2lbfxwmWZmKUcvUzm4gOuqRtF5nDcdWoFG0EmZbFXRPCPz0KSQNLzCatc2xn0X"
            + "tR9Yc9NHe5m0AldBFlwnPyg9HPbN00Ko4zvqcR9U7mlM+KoRAwIDAQAB";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes of each block, so 117 fits a 128-byte modulus; a chunk
     * longer than the key allows makes doFinal throw, and the method then returns "".
     */
    private static final int BLOCK = 117;

    public static String encryptWithDefault(String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(DEFAULT_PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Example: 250 bytes give chunks of 117, 117 and 16, and each doFinal call yields one
            // modulus-sized block.
            for (int i = 0; i < plain.length; i += BLOCK) {
                out.write(cipher.doFinal(plain, i, Math.min(BLOCK, plain.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
