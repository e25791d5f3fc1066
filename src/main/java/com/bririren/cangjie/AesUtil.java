/*
 * Encrypts strings with AES (ECB mode, PKCS5 padding) and returns the ciphertext as uppercase hex,
 * and decrypt reverses that. encrypt turns the text into UTF-8 bytes, passes them to encryptBytes
 * and hex-encodes the result. decrypt parses the hex into bytes, passes them to decryptBytes and
 * reads the plaintext as UTF-8. Both directions build the key through buildKey, so one key string
 * always gives the same key. Errors are printed and produce a null result instead of being thrown.
 */
package com.bririren.cangjie;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>encryption and decryption methods to AES.</p>
 */
public final class AesUtil {

    /**
     * encrypt a string.
     * @param content string
     * @param key key
     * @return a encrypted string, encrypting failed if return value is null
     */
    public static String encrypt(String content, String key) {
        byte[] buffer = null;
        try {
            buffer = content.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null content leaves buffer null, and Cipher.doFinal rejects a null array, so the
        // method then returns null.
        byte[] encryptedArray =  encryptBytes(buffer, key);
        if (encryptedArray == null) {
            return null;
        }
        
        StringBuffer sb = new StringBuffer(encryptedArray.length * 2);
        String hexStmp;
        for (int i = 0; i < encryptedArray.length; i++) {
            // Masking with 0xFF gives the unsigned value 0..255, so byte -1 becomes "ff" rather
            // than a negative number.
            hexStmp = Integer.toHexString(encryptedArray[i] & 0XFF);

            // Pads single digits so every byte takes exactly two characters, e.g. 0x0A gives "0a";
            // decrypt relies on this fixed width.
            if (hexStmp.length() == 1) {
                sb.append("0");
            }

            sb.append(hexStmp);
        }

        return sb.toString().toUpperCase();
    }

    /**
     * Makes a 32-character key: null becomes empty, shorter text is padded with '0' and longer
     * text is cut, so "abc" becomes "abc" plus 29 zeros. Non-ASCII characters make the UTF-8 form
     * longer than 32 bytes, which AES rejects, so the caller then gets null.
     */
    private static SecretKeySpec buildKey(final String key) {
        String keyS = key;
        if (null == key) {
            keyS = "";
        }
        // 密钥用"0"补齐到32个字符
        StringBuffer sbk = new StringBuffer(32);
        sbk.append(keyS);

        while (sbk.length() < 32) {
            sbk.append("0");
        }
        if (sbk.length() > 32) {
            sbk.setLength(32); // 超出部分截断为32个字符
        }

        byte[] keyB = null;
        try {
            keyB = sbk.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(keyB, "AES"); // AES算法
    }

    private static byte[] encryptBytes(byte[] byteContent, String key) {
        byte[] bts = null;
        try {
            SecretKeySpec skeySpec = buildKey(key);

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(byteContent);
            
            bts = encrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bts;
    }

    /**
     * decrypt a encrypted string.
     * @param content encrypted string
     * @param key key
     * @return a decrypted string, decrypting failed if return value is null
     */
    public static String decrypt(String content, String key) {

        byte[] bts = null;
        try {
            if (null == content || content.length() < 2) {
                bts = new byte[0];
            } else {
                String str = content.toLowerCase();
                // Each byte comes from two hex characters; an odd-length input drops its last
                // character, e.g. 5 characters give 2 bytes.
                bts = new byte[str.length() / 2];
                for (int i = 0; i < bts.length; i++) {
                    bts[i] =
                        (byte) (Integer.parseInt(
                            str.substring(2 * i, 2 * i + 2), 16) & 0XFF);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Non-hex characters end up here; the null array then fails inside decryptBytes, so
            // decrypt returns null.
            bts = null;
        }
        byte[] bytes = decryptBytes(bts, key);
        String result = null;
        if (null != bytes) {
            try {
                result = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static byte[] decryptBytes(byte[] encrypted, String key) {
        byte[] bts = null;
        try {
            SecretKeySpec skeySpec = buildKey(key);

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            
            byte[] original = cipher.doFinal(encrypted);
            
            bts = original;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bts;
    }
}
