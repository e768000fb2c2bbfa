package net.sytador.qlibrary.crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the result in Base64, as the upload and phone number protocols
 * take it. The key is the first 8 bytes of the key text in UTF-8.
 */
public class CryptDES {
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private static SecretKey key(String keyText) throws Exception {
        byte[] bytes = new byte[8];
        byte[] given = keyText.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, bytes, 0, Math.min(given.length, bytes.length));
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(bytes));
    }

    public static String encryptByKey(String text, String keyText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(keyText));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptByKey(String base64, String keyText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(keyText));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /** Encrypts with the app's own key: its package name. */
    public static String encrypt(Context context, String text) throws Exception {
        return encryptByKey(text, context.getPackageName());
    }

    public static String decrypt(Context context, String base64) throws Exception {
        return decryptByKey(base64, context.getPackageName());
    }
}
