/*
 * Hands out keys kept in the Android key store under a given alias. A key is created the first
 * time its alias is asked for, and later calls return the same stored key. getSymmetricKey makes
 * an AES key limited to GCM without padding. getKeyPairForAlias makes an RSA pair through the
 * older generator spec, which needs a self-signed certificate. Both methods look the alias up,
 * generate the key if it is absent, then read it back from a freshly loaded store.
 */
package velrozo.com.gnu.security;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

/**
 * KeyStoreHelper- gets the app's keys from the AndroidKeyStore, where they are made on first use.
 * Key store failures other than a missing algorithm are thrown as IOException.
 */
public class KeyStoreHelper {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * The AES key of the alias, for AES/GCM/NoPadding.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static SecretKey getSymmetricKey(String alias, Context context) throws NoSuchAlgorithmException, IOException {
        try {
            // Generation is skipped when the alias exists, so repeated calls return the same key.
            // The store is loaded anew both for this check and for the read below.
            if (!loadKeyStore().containsAlias(alias)) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                // The key is restricted to GCM mode with no padding, so the key store refuses a
                // cipher that asks for another mode or padding.
                generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                generator.generateKey();
            }
            // getKey takes a null password, because AndroidKeyStore entries have none.
            return (SecretKey) loadKeyStore().getKey(alias, null);
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            throw new IOException(e);
        }
    }

    /**
     * The RSA pair of the alias, for the devices below M.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static KeyPair getKeyPairForAlias(Context context, String alias) throws NoSuchAlgorithmException, IOException {
        try {
            if (!loadKeyStore().containsAlias(alias)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // Calendar.add moves the end 30 years past the start, which gives the self-signed
                // certificate a 30-year validity window.
                end.add(Calendar.YEAR, 30);
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
                // The old spec needs a subject, a serial number and validity dates for the
                // certificate. The subject is CN= followed by the alias, so an alias gnu gives
                // CN=gnu.
                generator.initialize(new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(alias)
                        .setSubject(new X500Principal("CN=" + alias))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build());
                generator.generateKeyPair();
            }
            KeyStore keyStore = loadKeyStore();
            // getKey yields only the private key, so the public half is taken from the certificate
            // stored with it.
            return new KeyPair(keyStore.getCertificate(alias).getPublicKey(), (PrivateKey) keyStore.getKey(alias, null));
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            throw new IOException(e);
        }
    }

    /**
     * load(null) opens AndroidKeyStore, which takes no stream or password.
     */
    private static KeyStore loadKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        return keyStore;
    }
}
