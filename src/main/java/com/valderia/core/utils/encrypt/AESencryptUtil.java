package com.valderia.core.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS5 padding. Each encryption draws a random 16-byte IV and puts it in
 * front of the cipher text, so the encrypted data is IV + cipher text; decryption reads the IV
 * back from those first 16 bytes.
 */
public class AESencryptUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final String DEFAULT_KEY = "SDK_LOG_KEY_0016";

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private static volatile AESencryptUtil defaultInstance;

    private final SecretKeySpec keySpec;

    /**
     * @param key 16 characters, used as the 16 UTF-8 bytes of the AES-128 key
     */
    public AESencryptUtil(String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length != 16) {
            throw new IllegalArgumentException("AES key must be 16 bytes, got " + keyBytes.length);
        }
        this.keySpec = new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * The instance with the built-in key.
     */
    public static AESencryptUtil getDefaultInstance() {
        if (defaultInstance == null) {
            synchronized (AESencryptUtil.class) {
                if (defaultInstance == null) {
                    defaultInstance = new AESencryptUtil(DEFAULT_KEY);
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Encrypts the UTF-8 bytes of content; returns IV + cipher text as lower-case hex.
     */
    public String encryptForHexString(String content) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, all, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, all, IV_LENGTH, encrypted.length);
        return toHex(all);
    }

    /**
     * Decrypts Base64 text holding IV + cipher text; returns the plain text read as UTF-8.
     */
    public String decrypt64(String base64Content) throws Exception {
        byte[] all = android.util.Base64.decode(base64Content, android.util.Base64.DEFAULT);
        if (all.length <= IV_LENGTH) {
            throw new IllegalArgumentException("encrypted data too short: " + all.length + " bytes");
        }
        byte[] iv = Arrays.copyOfRange(all, 0, IV_LENGTH);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
        byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
