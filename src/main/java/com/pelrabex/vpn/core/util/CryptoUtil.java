package com.pelrabex.vpn.core.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the API's "data" field: AES/CBC/PKCS5Padding under KEY, a random IV put in front
 * of the cipher text, the whole as Base64 text. Requests are encrypted with it and replies
 * decrypted with it.
 */
public final class CryptoUtil {
    /** The protocol key (16 bytes, AES-128). */
    public static final String KEY = "pV7n0vA-d4tA-k3y";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final CryptoUtil INSTANCE = new CryptoUtil();

    private final SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(UTF_8), "AES");
    private final SecureRandom random = new SecureRandom();

    public static CryptoUtil getInstance() {
        return INSTANCE;
    }

    public String encrypt(byte[] plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain);
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF_8);
    }
}
