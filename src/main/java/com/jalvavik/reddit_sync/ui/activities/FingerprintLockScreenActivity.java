/*
 * Blocks the app behind a fingerprint check using Android M APIs. onCreate creates an
 * AES/CBC/PKCS7 key in the Android keystore that requires user authentication, starts an
 * encrypting cipher with it, and begins fingerprint authentication with that cipher. A successful
 * scan sets authSucceeded and finishes only this activity. Any setup failure, and any finish
 * before success, calls finishAffinity instead, which closes this activity and the ones below it
 * with the same affinity. The keystore, cipher and cancellation signal are shared fields that
 * finish() releases.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.TypefaceManager;

import app.util.ColorUtils;

import com.jalvavik.reddit_sync.R;

import app.ui.common.Toasts;

import app.util2.AppLog;

import graphics.cache.ColorFilterCache;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintLockScreenActivity extends AppCompatActivity {
    public static final String TAG = "FingerprintLockScreenActivity";

    TextView messageView;

    ImageView iconView;

    private KeyStore mKeyStore;

    private Cipher cipher;

    private CancellationSignal cancellationSignal;

    private boolean authSucceeded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupKeyStore();

        // Check if we're good to go
        if (initCipher()) {
            FingerprintManager fpm = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
            new FingerprintAuthCallback().startAuthentication(fpm, cryptoObject);
        }

        setContentView(R.layout.activity_fingerprint_lock);

        iconView = (ImageView) findViewById(R.id.activity_fingerprint_lock_icon);
        iconView.setColorFilter(ColorFilterCache.getColorFilter(-7500403));

        messageView = (TextView) findViewById(R.id.activity_fingerprint_lock_message);
        messageView.setTypeface(TypefaceManager.getRegularTypeface());

        getWindow().setNavigationBarColor(ColorUtils.getThemeBackgroundColorForMode(true));
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void setupKeyStore() {
        // Will be used to load the keystore next
        try {
            // If this fails, mKeyStore stays null, and the load in the next block throws and takes
            // the failure path.
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Generate the key
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // Before the keystore can be accessed, it must be loaded.
            mKeyStore.load(null);
            // The alias "sync_keystore" is read back by initCipher. Because user authentication is
            // required, the key only works after a fingerprint unlocks it.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("sync_keystore",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            // A key is generated under the same alias on every onCreate.
            keyGenerator.generateKey();
        } catch (Exception exception) {
            Toasts.showToastText(this, "Failed to setup the fingerprint reader");

            finishLockScreen();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {
        try {
            // This transformation must match the key's CBC block mode and PKCS7 padding, or
            // cipher.init below fails.
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (Exception e) {
            Toasts.showToastText(this, "Failed to setup the fingerprint reader");
            finishLockScreen();
            return false;
        }

        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey("sync_keystore",
                    null);
            // The cipher is started in encrypt mode with the authentication-bound key, so it is
            // handed to the fingerprint manager through the CryptoObject.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            Toasts.showToastText(this, "Failed to setup the fingerprint reader");
            finishLockScreen();
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    class FingerprintAuthCallback extends
            FingerprintManager.AuthenticationCallback {

        public void startAuthentication(FingerprintManager fpManager,
                                        FingerprintManager.CryptoObject cyptoObject) {

            // The signal is stored in the activity field so that finish() can cancel a scan that
            // is still running.
            cancellationSignal = new CancellationSignal();

            // Without the permission, authentication never starts and the screen keeps waiting.
            // The signal is already set, so finish() can still cancel it.
            if (androidx.core.app.ActivityCompat.checkSelfPermission(FingerprintLockScreenActivity.this,
                    Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            fpManager.authenticate(cyptoObject, cancellationSignal, 0, this,
                    null);
        }

        @Override
        public void onAuthenticationError(int errMsgId,
                                          CharSequence errString) {
            // Error code 5 is ignored and leaves the current message unchanged.
            if (errMsgId == 5) {
                return;
            }
            showErrorMessage("Error: " + errString);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId,
                                         CharSequence helpString) {
            showErrorMessage("Help: " + helpString);
        }

        @Override
        public void onAuthenticationFailed() {
            showErrorMessage("Fingerprint Authentication failed");
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            Toasts.showToastText(FingerprintLockScreenActivity.this, "Fingerprint Authentication succeeded");

            onUnlocked();
        }
    }

    /**
     * Both outcomes drop the key objects and cancel the scan. Without a successful unlock, any
     * finish of the lock screen, back press included, closes the affinity stack instead of showing
     * the activities below it.
     */
    @Override
    public void finish() {
        // Clear a bunch of objects
        mKeyStore = null;
        cipher = null;

        try {
            // cancellationSignal is still null if authentication never started, for example after
            // initCipher failed; the resulting exception is caught and logged.
            cancellationSignal.cancel();
        } catch (Exception e) {
            AppLog.logError(e);
        }

        if (!authSucceeded) {
            finishAffinity();
            return;
        }

        super.finish();
    }

    /**
     * Setup failures arrive here with authSucceeded false and close the stack; onUnlocked sets the
     * flag first and gets the normal finish.
     */
    public void finishLockScreen() {
        if (!authSucceeded) {
            finishAffinity();
        } else {
            finish();
        }
    }

    protected void onUnlocked() {
        // Must be set before finishLockScreen runs, because both it and finish() branch on this
        // flag.
        authSucceeded = true;
        finishLockScreen();
    }

    /**
     * Each message replaces the previous one, and the text stays red from then on.
     */
    protected void showErrorMessage(String error) {
        messageView.setText(error);
        messageView.setTextColor(Color.RED);
    }
}
