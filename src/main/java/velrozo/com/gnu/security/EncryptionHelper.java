/*
 * Encrypts and decrypts byte arrays with AES in GCM mode, whose authentication tag makes altered
 * data fail to decrypt. encrypt puts in front of its output what decrypt needs to rebuild the
 * cipher. decrypt expects exactly that layout and the same key.
 */
package velrozo.com.gnu.security;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * EncryptionHelper- AES/GCM encryption of byte arrays. The output holds the IV length in one
 * byte, the IV, then the cipher text.
 */
public class EncryptionHelper {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int TAG_LENGTH_BITS = 128;

    public static byte[] encrypt(SecretKey key, byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Without parameters the cipher makes a fresh random IV, as keystore keys require
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(data);
        // doFinal returns the cipher text with the 16-byte tag appended. For a 12-byte IV and 10
        // bytes of data, the result is 1 + 12 + 26 = 39 bytes.
        byte[] result = new byte[1 + iv.length + encrypted.length];
        result[0] = (byte) iv.length;
        System.arraycopy(iv, 0, result, 1, iv.length);
        System.arraycopy(encrypted, 0, result, 1 + iv.length, encrypted.length);
        return result;
    }

    public static byte[] decrypt(SecretKey key, byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        int ivLength = data[0];
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is read in place at offset 1, and the tag length must equal the 128 bits used
        // when encrypting. A wrong key or altered bytes make doFinal throw instead of returning
        // data.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, data, 1, ivLength));
        return cipher.doFinal(data, 1 + ivLength, data.length - 1 - ivLength);
    }
}
