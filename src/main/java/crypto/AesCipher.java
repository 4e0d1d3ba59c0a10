package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 over UTF-8 text, with Base64 text on the encrypted side (used for settings
 * backups). The 128-bit key is the MD5 digest of the key string followed by the secret (a purchase
 * token), so only the same pair opens a backup again. encrypt and decrypt give null when the
 * operation fails (for example a wrong key or text that is not Base64).
 */
public final class AesCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    private AesCipher(SecretKeySpec key, IvParameterSpec iv) {
        this.key = key;
        this.iv = iv;
    }

    public static AesCipher create(String keyString, String secret, byte[] iv) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update((keyString == null ? "" : keyString).getBytes(StandardCharsets.UTF_8));
            md5.update((secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8));
            return new AesCipher(new SecretKeySpec(md5.digest(), "AES"), new IvParameterSpec(iv));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
