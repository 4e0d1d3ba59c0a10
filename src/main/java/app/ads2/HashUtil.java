/*
 * Derives key strings by joining fixed suffixes to a stored token, a caller's text or the device
 * ANDROID_ID, hashing the result with MD5 and rendering the digest as lowercase hex. encrypt and
 * decrypt both build an AesCipher from buildUltraSkuKey plus the stored token. Text therefore only
 * decrypts while UltraHelper.getStoredToken() returns the same value it had at encryption.
 */
package app.ads2;

import android.provider.Settings;

import com.jalvavik.reddit_sync.RedditApplication;

import app.ultra.UltraHelper;

import crypto.AesCipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    /**
     * Masks each byte with 0xFF so negative bytes map to 0..255, then pads each value to two
     * digits. For example, byte 10 gives "a", padded to "0a", and byte -1 gives 255, which is
     * "ff". A 16-byte MD5 digest thus yields 32 characters.
     */
    private static String toHex(byte[] input) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < input.length; i++) {
            String hexString = Integer.toHexString(input[i] & 0x000000FF);

            if (hexString.length() == 1) {
                result.append('0');
            }

            result.append(hexString);
        }

        return result.toString();
    }

    public static String encrypt(String text) {
        final String keyString = buildUltraSkuKey();
        return AesCipher.create(keyString, UltraHelper.getStoredToken(), new byte[16]).encrypt(text);
    }

    public static String decrypt(String text) {
        final String keyString = buildUltraSkuKey();
        return AesCipher.create(keyString, UltraHelper.getStoredToken(), new byte[16]).decrypt(text);
    }

    private static String md5(String text) {
        String secret;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            digest.update(text.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            secret = HashUtil.toHex(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            // Fallback when MD5 is unavailable: the decimal String.hashCode, which is shorter than
            // 32 characters and may start with '-'.
            secret = String.valueOf(text.hashCode());
        }

        return secret;
    }

    private static String buildUltraSkuKey() {
        return md5(UltraHelper.getStoredToken() + "_sync_ultra_sku_com.example.readerapp");
    }

    /**
     * Hashes twice: the inner 32-character hex string becomes the input of the outer MD5.
     */
    public static String buildSyncKey(String extra) {
        return md5(md5(extra + "_sync_com.example.readerapp"));
    }

    public static String buildAndroidIdKey() {
        String androidId = Settings.Secure.getString(RedditApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        return md5(md5(androidId + "_sync_com.example.readerapp"));
    }

    public static String buildPurchaseTokenKey() {
        String androidId = Settings.Secure.getString(RedditApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        return md5(md5(androidId + "_sync_purchase_tokencom.example.readerapp"));
    }

    /**
     * Differs from buildAndroidIdKey only in its suffix, so the two keys differ for the same
     * device.
     */
    public static String buildUltraSkuAndroidKey() {
        String androidId = Settings.Secure.getString(RedditApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        return md5(md5(androidId + "_sync_ultra_sku_com.example.readerapp"));
    }
}
