/*
 * Encrypts with AES in CBC mode with PKCS5 padding and returns the ciphertext as lowercase hex. It
 * returns null when any cipher step throws.
 */
package com.pelnono.android.library.core.security;

import com.pelnono.android.library.core.utils.DLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256 {
    /**
     * AES256 enrypt utlility class.
     * <p/>
     * you can change to other AESxxx
     */

    public String encrypt() {
        String str = "";

        String ck = "{IGAW로 부터 전달 받은 값}";

        SecretKeySpec skeySpec = new SecretKeySpec(ck.getBytes(), "AES");
        // The IV is the bytes of the first 16 characters of the same key string, so key and IV are
        // always tied together.
        IvParameterSpec iv = new IvParameterSpec(ck.substring(0, 16).getBytes());

        String resultString = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(str.getBytes());

            StringBuffer sb = new StringBuffer(encrypted.length * 2);
            String result;

            for (int i = 0; i < encrypted.length; i++) {
                // Prefixing "0" and keeping the last two characters gives each byte exactly two
                // hex digits: 0x05 gives "05", and 0xAB gives "0ab", then "ab".
                result = "0" + Integer.toHexString((0xFF & encrypted[i]));
                sb.append(result.substring(result.length() - 2));
            }

            resultString = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("core", "AES256 encrypt Exception");
        }

        return resultString;
    }
}
