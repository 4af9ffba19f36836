/*
 * Hands out encrypt-mode Cipher instances for the server channel through Cipher.obtain and takes
 * them back through Cipher.giveBack. Both calls get this class's own pool, which keeps encryptors
 * apart from DecipherFactory's.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.ArrayDeque;

/**
 * Makes the encrypting Cipher of the server channel and takes it back when done.
 */
public final class CipherFactory {

    private static final ArrayDeque<javax.crypto.Cipher> pool = new ArrayDeque<javax.crypto.Cipher>();

    private CipherFactory() {
    }

    public static Cipher createEncryptor(String passphrase, byte[] keyBytes, byte[] iv)
            throws GeneralSecurityException {
        return Cipher.obtain(pool, javax.crypto.Cipher.ENCRYPT_MODE, passphrase, keyBytes, iv);
    }

    public static void release(Cipher cipher) {
        Cipher.giveBack(pool, cipher);
    }
}
