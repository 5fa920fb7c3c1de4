package com.opera.max.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short strings for storage with AES-128 in CBC mode. A key is derived from a name; the
 * encrypted form is Base64 of a random 16-byte IV followed by the cipher text, so encrypting the
 * same text twice gives different results.
 */
public final class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private CryptoUtils() {
    }

    /**
     * The first 16 bytes of the SHA-256 hash of the name's UTF-8 bytes. A null name counts as "".
     */
    public static byte[] deriveKey(String name) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((name == null ? "" : name).getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(hash, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns "" for a null value or when encryption fails.
     */
    public static String encrypt(byte[] key, String value) {
        if (value == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /**
     * Encrypts with the key derived from keyName (see deriveKey); "" when encryption fails.
     */
    public static String encrypt(String value, String keyName) {
        return encrypt(deriveKey(keyName), value);
    }

    /**
     * Reverses {@link #encrypt(String, String)}; "" for text not encrypted with that key name.
     */
    public static String decrypt(String encrypted, String keyName) {
        return decrypt(deriveKey(keyName), encrypted);
    }

    /**
     * Reverses {@link #encrypt}. Returns "" for text that is not in the encrypted form or was
     * encrypted with another key.
     */
    public static String decrypt(byte[] key, String encrypted) {
        if (encrypted == null) {
            return "";
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            if (data.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }
}
