package app.iap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Plays the device's part for firebase-iid in a test, as Google Play services would on a phone: the
 * gms package is installed, its token service (bound by action "com.google.android.c2dm.intent.REGISTER")
 * answers each registration with a new token, and the app's Firebase installation counts as registered
 * on an earlier start, so no call leaves the machine. close() takes it all back.
 */
final class PlayServicesDevice implements Handler.Callback {
   private static final String GMS = "com.google.android.gms";

   private final File installation;
   private final byte[] installationBefore;
   String lastToken;

   PlayServicesDevice() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      PackageInfo gms = new PackageInfo();
      gms.packageName = GMS;
      gms.setLongVersionCode(243000000);
      gms.requestedPermissions = new String[] {"com.google.android.c2dm.permission.SEND"};
      gms.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
      shadowOf(app.getPackageManager()).installPackage(gms);
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            new Intent("com.google.android.c2dm.intent.REGISTER").setPackage(GMS),
            new ComponentName(GMS, GMS + ".gcm.GcmService"), new Messenger(new Handler(Looper.getMainLooper(), this)).getBinder());

      FirebaseApp firebase = FirebaseApp.getInstance();
      installation = new File(firebase.getApplicationContext().getFilesDir(), "PersistedInstallation." + firebase.getPersistenceKey() + ".json");
      installationBefore = installation.exists() ? Files.readAllBytes(installation.toPath()) : null;
      JSONObject entry = new JSONObject(installationBefore == null ? "{}" : new String(installationBefore, StandardCharsets.UTF_8));
      if (entry.optString("Fid").isEmpty()) {
         entry.put("Fid", "c" + UUID.randomUUID().toString().replace("-", "").substring(0, 21));
      }
      entry.put("Status", 3).put("AuthToken", "installation-" + UUID.randomUUID()).put("RefreshToken", "refresh-" + UUID.randomUUID())
            .put("TokenCreationEpochInSecs", TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))
            .put("ExpiresInSecs", TimeUnit.DAYS.toSeconds(7));
      installation.getParentFile().mkdirs();
      Files.write(installation.toPath(), entry.toString().getBytes(StandardCharsets.UTF_8));
   }

   /** One registration request: answers with a token for the asking installation ("appid"). */
   @Override
   public boolean handleMessage(Message request) {
      Bundle asked = request.getData().getBundle("data");
      lastToken = asked.getString("appid") + ":" + UUID.randomUUID();
      Bundle answer = new Bundle();
      answer.putString("registration_id", lastToken);
      Message reply = Message.obtain();
      reply.arg1 = request.arg1;
      reply.getData().putBundle("data", answer);
      try {
         request.replyTo.send(reply);
      } catch (RemoteException e) {
         throw new IllegalStateException(e);
      }
      return true;
   }

   /** Puts the installation back as it was and forgets the tokens handed out. */
   void close() throws Exception {
      if (installationBefore == null) {
         installation.delete();
      } else {
         Files.write(installation.toPath(), installationBefore);
      }
      FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("com.google.android.gms.appid", 0).edit().clear().commit();
   }
}
