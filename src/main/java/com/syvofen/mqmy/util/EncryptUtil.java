/*
 * Hashes strings with MD5 and encrypts or decrypts them with 3DES, carrying ciphertext as base64
 * text; one shared instance, with a new Cipher built on each call.
 */
package com.syvofen.mqmy.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/** MD5 digests and 3DES (DESede/ECB/PKCS5Padding, base64 text) for the strings SPHelper stores. */
public class EncryptUtil {

    private static final EncryptUtil INSTANCE = new EncryptUtil();

    public static EncryptUtil getInstance() {
        return INSTANCE;
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public String md5Digest(String src) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff keeps negative bytes two digits long: byte -1 prints as ff, not as
            // a sign-extended int.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public String desedeEncoder(String value, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP gives one line with no breaks; desedeDecoder decodes with the same flag.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String desedeDecoder(String value, String key) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    /** The first 24 bytes of the key text make the 3DES key. */
    private Cipher cipher(int mode, String key) throws Exception {
        // DESedeKeySpec reads the first 24 key bytes and throws InvalidKeyException when the UTF-8
        // key text has fewer.
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
        return cipher;
    }
}
