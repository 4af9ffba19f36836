/*
 * Hands out decrypt-mode Cipher instances for the server channel through Cipher.obtain and takes
 * them back through Cipher.giveBack. Both calls get this class's own pool, which keeps decryptors
 * apart from CipherFactory's.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.ArrayDeque;

/**
 * Makes the decrypting Cipher of the server channel and takes it back when done.
 */
public final class DecipherFactory {

    private static final ArrayDeque<javax.crypto.Cipher> pool = new ArrayDeque<javax.crypto.Cipher>();

    private DecipherFactory() {
    }

    public static Cipher createDecryptor(String passphrase, byte[] keyBytes, byte[] iv)
            throws GeneralSecurityException {
        return Cipher.obtain(pool, javax.crypto.Cipher.DECRYPT_MODE, passphrase, keyBytes, iv);
    }

    public static void release(Cipher cipher) {
        Cipher.giveBack(pool, cipher);
    }
}
