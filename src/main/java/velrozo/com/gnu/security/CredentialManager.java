/*
 * Keeps a list of string pairs in a file under the app's private files directory, as JSON that is
 * encrypted when the API level allows. The constructor picks the key scheme once and records it in
 * canEncrypt, keyPair and symmetricKey. storeCredential and getCredential each call getSecretKey
 * first, then run the same JSON and file steps in opposite directions. API 23 and up use a
 * keystore AES key directly, API 18 to 22 unwrap an AES key from keyFile with the keystore RSA
 * private key, and below 18 the raw JSON bytes are stored.
 */
package velrozo.com.gnu.security;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.helper.FileHelper;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class CredentialManager {

    public static final int KEY_LENGTH = 16;
    private File credentialFile;
    private File keyFile;
    /**
     * True on API 18 and above; when false, both storage methods skip EncryptionHelper and the
     * file holds plain JSON bytes.
     */
    private boolean canEncrypt;

    private Cipher mCipher;

    /**
     * Set only on the API 18 to 22 branch, and getSecretKey tests it for null to choose the
     * wrapped-key path over symmetricKey.
     */
    private KeyPair keyPair;
    private SecretKey symmetricKey;

    public CredentialManager(Context c) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, IOException {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Log.e(LOG_TAG, "Creating CRED MANAGER" );
        credentialFile = new File(c.getFilesDir() + "/" + Constants.CREDENTIAL_FILE);
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            symmetricKey = KeyStoreHelper.getSymmetricKey(Constants.SYM_KEY_ALIAS, c);
            canEncrypt = true;
        } else if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Older devices keep an AES key wrapped with a keystore RSA pair in a file
            keyPair = KeyStoreHelper.getKeyPairForAlias(c, Constants.ASYM_KEY_ALIAS);
            keyFile = new File(c.getFilesDir() + "/" + Constants.KEY_FILE);
            mCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            canEncrypt = true;
        } else {
            canEncrypt = false;
        }
    }

    /**
     * Serialises creds with Gson, encrypts the bytes when canEncrypt is true, and writes the
     * result to credentialFile; the key is fetched before the try block because getSecretKey
     * catches its own exceptions.
     */
    public void storeCredential(List<Pair<String,String>> creds) throws IOException
    {
        SecretKey key = null;
        key = getSecretKey(key);
        byte[] encryptedCredential;
        try {
            Gson gson = new Gson();
            if (canEncrypt) {
               // getBytes() here and new String in getCredential both use the platform default
               // charset, so they must stay matched for the JSON to read back.
               encryptedCredential = EncryptionHelper.encrypt(key, gson.toJson(creds).getBytes());
            } else {
                encryptedCredential = gson.toJson(creds).getBytes();
            }
            FileHelper.writeToFile(credentialFile, encryptedCredential);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | IOException | IllegalBlockSizeException | BadPaddingException e) {
            // The caller is told that nothing was written.
            throw new IOException(e);
        }
    }

    /**
     * Reverses storeCredential: reads the file, decrypts when canEncrypt is true, and parses the
     * JSON back into pairs; any listed exception is logged and null is returned.
     */
    public List<Pair<String,String>> getCredential()
    {
        SecretKey key = null;
        key = getSecretKey(key);
        byte[] decryptedCredential;
        List<Pair<String,String>> result = null;
        try {
            if (!canEncrypt) {
                decryptedCredential = FileHelper.readFromFile(credentialFile);
            } else {
                decryptedCredential = EncryptionHelper.decrypt(key, FileHelper.readFromFile(credentialFile));
            }
            String json = new String(decryptedCredential);
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // Pair<String,String> elements rather than generic maps.
            Type type = new TypeToken<List<Pair<String,String>>>(){}.getType();
            Gson gson = new Gson();
            result = gson.fromJson(json, type);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | IOException | BadPaddingException e) {
            Log.e(LOG_TAG, e.toString() + " " + e.getMessage());
        }
        return result;
    }

    /**
     * Returns null when canEncrypt is false, the unwrapped AES key on the RSA path, or
     * symmetricKey otherwise; if an unwrap step throws, it is logged and the passed-in value, null
     * from both callers, is returned.
     */
    private SecretKey getSecretKey(SecretKey key) {
        if (!canEncrypt) {
            key = null;
        } else {
            if (keyPair != null) {
                try {
                    byte[] encrypedKey = FileHelper.readFromFile(keyFile);
                    mCipher.init(Cipher.UNWRAP_MODE, keyPair.getPrivate());
                    key = (SecretKey) mCipher.unwrap(encrypedKey, "AES", Cipher.SECRET_KEY);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            } else {
                key = symmetricKey;
            }
        }
        return key;
    }
}
