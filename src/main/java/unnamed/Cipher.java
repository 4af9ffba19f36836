/*
 * Wraps one initialised javax.crypto.Cipher. obtain takes an instance from a caller-supplied pool,
 * or creates one, then derives the key and initialises it for the given mode and IV. giveBack
 * returns the underlying javax cipher to the same pool. Each pool is an ArrayDeque locked on
 * itself, so it must be touched only through these two methods.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.ArrayDeque;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One AES/CBC/PKCS5Padding operation of the server channel. The 128-bit key is derived from the
 * passphrase by PBKDF2WithHmacSHA1 with the key bytes as salt. Made by CipherFactory (encrypt) and
 * DecipherFactory (decrypt), which take it back through their release methods.
 */
public final class Cipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int ITERATIONS = 1000;
    private static final int KEY_BITS = 128;

    final javax.crypto.Cipher cipher;

    private Cipher(javax.crypto.Cipher cipher) {
        this.cipher = cipher;
    }

    public byte[] doFinal(byte[] data) throws GeneralSecurityException {
        return cipher.doFinal(data);
    }

    /** Takes a javax cipher from the pool (or makes one) and initialises it. */
    static Cipher obtain(ArrayDeque<javax.crypto.Cipher> pool, int mode, String passphrase, byte[] keyBytes,
            byte[] iv) throws GeneralSecurityException {
        javax.crypto.Cipher cipher;
        synchronized (pool) {
            // poll returns null when the pool is empty, and a new instance is then created below.
            cipher = pool.poll();
        }
        if (cipher == null) {
            cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
        }
        // The same passphrase, salt and IV always give the same key. The 1000 iterations run on
        // every obtain, pooled cipher or not.
        PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), keyBytes, ITERATIONS, KEY_BITS);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        // Clears the spec's copy of the passphrase characters; the derived key array stays in
        // memory until it is collected.
        spec.clearPassword();
        // init resets any state left from the cipher's previous use, so a pooled instance needs no
        // cleanup before giveBack.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return new Cipher(cipher);
    }

    /** Hands the javax cipher back to the pool of its mode. */
    static void giveBack(ArrayDeque<javax.crypto.Cipher> pool, Cipher cipher) {
        synchronized (pool) {
            // push adds at the head and poll takes from the head, so the most recently returned
            // cipher is reused first.
            pool.push(cipher.cipher);
        }
    }
}
