/*
 * Hashes a string's default-charset bytes with SHA-256 and returns 64 lowercase hex characters. If
 * hashing fails, it returns text starting with "Exception : " instead.
 */
package com.pelnono.android.library.core.security;

import java.security.MessageDigest;

public class Sha256 {

    public static String encrypt(String planText) {
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(planText.getBytes());

            byte byteData[] = md.digest();

            for (byte aByteData : byteData) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two: 0x0A becomes
                // 0x10A, then "10a", then "0a".
                hexString.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "Exception : " + e.getMessage();
        }

        return hexString.toString();
    }
}
