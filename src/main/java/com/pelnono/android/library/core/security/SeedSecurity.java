/*
 * Encrypts and decrypts strings with SEED in CBC mode through SEEDCBC, using the static key and
 * IV, and moves the ciphertext as Base64 text. Callers get the object from getInstance, which
 * loads the native library first. deCodeWithSEED reverses the steps of enCodeWithSEED: it decodes
 * the Base64, runs process then close, and rebuilds the string with the same default charset the
 * encoder used for getBytes.
 */
package com.pelnono.android.library.core.security;

import android.util.Base64;

import org.kisa.SEEDCBC;

public class SeedSecurity {

    public static final byte[] key = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    public static final byte[] iv = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    private static SeedSecurity _instance = null;

    private SeedSecurity() {
    }

    /**
     * The native library is loaded only when the instance is first created; later calls return
     * that same object.
     */
    public static SeedSecurity getInstance() {
        if (_instance == null) {
            _instance = new SeedSecurity();
            System.loadLibrary("KISACrypto");
        }

        return _instance;
    }

    public String enCodeWithSEED(String plainStr) {
        // buffer size must follow the encoded byte length, not the character count
        int nInputLen = plainStr.getBytes().length;
        // Rounds up to the next 16-byte block and always adds room: 20 input bytes give 20 + 16 -
        // 4 = 32, and 16 give 32, a full extra block.
        int nOutputLen = nInputLen + 16 - nInputLen % 16;

        byte[] bs = new byte[nInputLen];
        byte[] cipherText = new byte[nOutputLen];
        byte[] plainText = plainStr.getBytes();
        SEEDCBC seed = new SEEDCBC();
        int nRslt;

        // 1 = encrypt mode; a result of 1 means success
        nRslt = seed.init(1, key, iv);
        if (nRslt == 1) {
            int iCS = seed.process(plainText, 0, plainText.length, cipherText, 0);
            seed.close(cipherText, iCS);
        }

        // The whole nOutputLen buffer is encoded, whatever lengths process and close returned.
        String encodeStr = Base64.encodeToString(cipherText, Base64.DEFAULT);

        return encodeStr;
    }

    public String deCodeWithSEED(String encrypedStr) {
        byte[] cipherText = Base64.decode(encrypedStr, Base64.DEFAULT);
        int nInputLen = cipherText.length;
        // The plaintext is never longer than the ciphertext, so a buffer of the same size is
        // enough.
        int nOutputLen = nInputLen;
        int nRslt;

        byte[] plainText = new byte[nOutputLen];
        String plainStr = null;

        if (cipherText != null && cipherText.length > 0) {
            SEEDCBC seed = new SEEDCBC();

            // 0 = decrypt mode; a result of 1 means success
            nRslt = seed.init(0, key, iv);

            if (nRslt == 1) {
                int iPS = seed.process(cipherText, 0, nInputLen, plainText, 0);
                if (iPS >= 0) {
                    int iCS = seed.close(plainText, iPS);
                    if (iCS >= 0) {
                        // The real length is what process wrote plus what close wrote; any failed
                        // step leaves the result null.
                        int realOutputLen = iPS + iCS;
                        plainStr = new String(plainText, 0, realOutputLen);
                    }
                }
            }
        }
        return plainStr;
    }
}
