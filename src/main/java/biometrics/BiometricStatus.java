/*
 * Reports whether biometric authentication can be used, always returning BiometricManager status
 * codes. On Android Q and later it asks the platform BiometricManager. Earlier versions check
 * fingerprint hardware and enrollment through FingerprintManagerCompat and map the results to the
 * same codes.
 */
package biometrics;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public class BiometricStatus {

  private final BiometricManager biometricManager;
  /**
   * Exactly one of the two managers is set, chosen by SDK level in the constructor; the other
   * stays null.
   */
  private final FingerprintManagerCompat fingerprintManager;

  private BiometricStatus(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      biometricManager = BiometricApi.getBiometricManager(context);
      fingerprintManager = null;
    } else {
      biometricManager = null;
      fingerprintManager = FingerprintManagerCompat.from(context);
    }
  }

  public int getAuthenticationStatus() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return BiometricApi.canAuthenticate(biometricManager);
    }
    if (!fingerprintManager.isHardwareDetected()) {
      return BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
    }
    if (!fingerprintManager.hasEnrolledFingerprints()) {
      return BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    }
    return BiometricManager.BIOMETRIC_SUCCESS;
  }

  public static BiometricStatus create(Context context) {
    return new BiometricStatus(context);
  }

  /**
   * Groups the calls that need the Q-level BiometricManager API.
   */
  private static class BiometricApi {
    static int canAuthenticate(BiometricManager biometricManager) {
      return biometricManager.canAuthenticate();
    }

    static BiometricManager getBiometricManager(Context context) {
      return context.getSystemService(BiometricManager.class);
    }
  }
}
