/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Each public method builds a fresh cipher through getCipher, so calls
 * share no state and can come in any order.
 */
package com.zenvodor.app.DES;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加解密（DES/CBC/PKCS5Padding，向量与密钥相同，密文为 Base64）
 */
public class DES {

    /**
     * The UTF-8 bytes of the key are used both as key material and as the IV. DESKeySpec needs at
     * least eight bytes, and a DES CBC IV must be exactly eight bytes. So the key must encode to
     * exactly eight bytes, such as eight ASCII characters, or construction or init throws.
     */
    private static Cipher getCipher(int mode, String key) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, new IvParameterSpec(key.getBytes("UTF-8")));
        return cipher;
    }

    /**
     * 加密
     * @param key 8位密钥
     * @param data 明文
     * @return Base64 密文
     */
    public static String encode(String key, String data) throws Exception {
        byte[] bytes = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
        // NO_WRAP produces a single line with no trailing newline.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 解密
     * @param key 8位密钥
     * @param data Base64 密文
     * @return 明文字节
     */
    public static byte[] decodeValue(String key, String data) throws Exception {
        // Base64.DEFAULT on input accepts line breaks. A wrong key or altered text usually fails
        // in doFinal at the padding check. Callers get raw bytes and choose the charset
        // themselves.
        return getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
    }
}
