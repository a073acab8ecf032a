/*
 * Stand-in for the device's "AndroidKeyStore" security provider, which a JVM (Robolectric's host) lacks:
 * an in-memory key store whose AES keys are made by its own KeyGenerator under the alias that the
 * KeyGenParameterSpec names. androidx.security's MasterKey and Tink's Android keystore client use it as on a
 * device; the keys never leave this process.
 */
package stubs.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreStandIn extends Provider {
  static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

  private AndroidKeyStoreStandIn() {
    super("AndroidKeyStore", "1.0", "In-memory stand-in for the device key store");
    put("KeyStore.AndroidKeyStore", Store.class.getName());
    put("KeyGenerator.AES", AesGenerator.class.getName());
  }

  public static synchronized void install() {
    if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreStandIn());
  }

  public static final class Store extends KeyStoreSpi {
    @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
    @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
    @Override public Certificate engineGetCertificate(String alias) { return null; }
    /**
     * Gives the time of the call, not the time the key was stored, unlike the device key store,
     * which keeps each entry's creation date.
     */
    @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      KEYS.put(alias, (SecretKey) key);
    }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      KEYS.put(alias, new SecretKeySpec(key, "AES"));
    }
    /**
     * Certificates are dropped here, while the device key store keeps trusted certificate entries.
     */
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) {}
    @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
    @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
    @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
    @Override public int engineSize() { return KEYS.size(); }
    @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
    @Override public boolean engineIsCertificateEntry(String alias) { return false; }
    @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    @Override public void engineStore(OutputStream stream, char[] password) {}
    @Override public void engineLoad(InputStream stream, char[] password) {}
  }

  /** Reads alias and size from android.security.keystore.KeyGenParameterSpec (an Android class, so by reflection). */
  public static final class AesGenerator extends KeyGeneratorSpi {
    private String alias;
    private int bits = 256;
    private SecureRandom random = new SecureRandom();

    @Override protected void engineInit(SecureRandom random) { if (random != null) this.random = random; }
    @Override protected void engineInit(int keysize, SecureRandom random) { bits = keysize; engineInit(random); }
    @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
      try {
        alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
        int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
        if (size > 0) bits = size;
      } catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException("KeyGenParameterSpec expected", e);
      }
      engineInit(random);
    }
    @Override protected SecretKey engineGenerateKey() {
      byte[] bytes = new byte[bits / 8];
      random.nextBytes(bytes);
      // The key is a plain SecretKeySpec, so getEncoded returns its bytes, unlike keys from the
      // device key store, which give null there.
      SecretKey key = new SecretKeySpec(bytes, "AES");
      if (alias != null) KEYS.put(alias, key);
      return key;
    }
  }
}
