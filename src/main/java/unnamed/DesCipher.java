/*
 * Turns a hex string into bytes and DES-decrypts them with a fixed key string, returning the
 * plaintext as a String. decrypt chains hexToBytes and then desDecrypt, and both helpers are
 * public and can be called on their own.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {

    /**
     * Returns null when any step throws, for example on null or odd-length input, a non-hex pair,
     * a key under 8 bytes or bad padding. Callers cannot tell these failures apart.
     */
    public static final String decrypt(String sourceString) {
        String result = null;
        try {
            byte[] sourceBytes = hexToBytes(sourceString.getBytes());
            byte[] keyBytes = "DES_KEY_PLACEHOLDER".getBytes();

            byte[] resultBytes = desDecrypt(sourceBytes, keyBytes);
            // The decrypted bytes are decoded with the platform default charset.
            result = new String(resultBytes);
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Reads each pair of input bytes as one base-16 number. For example, the four bytes of "0aff"
     * become {0x0a, (byte) 0xff}, where 0xff wraps to -1. A non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(byte[] sourceBytes) {
        if (sourceBytes.length % 2 != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        }

        int length = sourceBytes.length / 2;
        byte[] resultBytes = new byte[length];

        for (int i = 0; i < sourceBytes.length; i += 2) {
            String currentElement = new String(sourceBytes, i, 2);
            int currentInteger = Integer.parseInt(currentElement, 16);
            resultBytes[i / 2] = (byte) currentInteger;
        }

        return resultBytes;
    }

    public static byte[] desDecrypt(byte[] src, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom random = new SecureRandom();
        // DESKeySpec reads only the first 8 bytes of key and throws InvalidKeyException when there
        // are fewer.
        DESKeySpec desKey = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // The transformation "DES" names no mode or padding, so the provider's defaults apply, and
        // src must match them or doFinal throws.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        return cipher.doFinal(src);
    }

}
