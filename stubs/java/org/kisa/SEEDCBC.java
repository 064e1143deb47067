package org.kisa;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Stand-in for KISA's SEED-CBC class (org.kisa.SEEDCBC with its native KISACrypto library, not
 * served): real SEED in CBC mode with PKCS#7 padding through BouncyCastle's SEEDEngine.
 * init returns 1 on success; process and close return the bytes they wrote (-1 on failure).
 */
public class SEEDCBC {
    private PaddedBufferedBlockCipher cipher;

    /** mode 1 encrypts, 0 decrypts. */
    public int init(int mode, byte[] key, byte[] iv) {
        try {
            cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
            cipher.init(mode == 1, new ParametersWithIV(new KeyParameter(key), iv));
            return 1;
        } catch (RuntimeException e) {
            cipher = null;
            return 0;
        }
    }

    public int process(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
        try {
            return cipher.processBytes(in, inOff, inLen, out, outOff);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Writes the last block (padded when encrypting, unpadded when decrypting) at outOff. */
    public int close(byte[] out, int outOff) {
        try {
            return cipher.doFinal(out, outOff);
        } catch (InvalidCipherTextException | RuntimeException e) {
            return -1;
        }
    }
}
