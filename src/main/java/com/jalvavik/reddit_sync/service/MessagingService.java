/*
 * Checks the logged-in account's inbox in the background and posts notifications for it. The work
 * is a chain of asynchronous requests started from onCreate: first an unread count, then the
 * message list only when the count is positive. After that, only for moderators with the mod mail
 * setting on and only when the start was not push-triggered, a mod mail request posts its own
 * notification. Every branch, including each error listener, ends in finish(). Android calls
 * onCreate before onStartCommand, so the request chain is already queued when pushTriggered is
 * written, and the flag is read only later in the messages callback.
 */
package com.jalvavik.reddit_sync.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import helpers.PreferencesHelper;

import notifications.MessageNotifier;

import requests.MessagesRequest;
import requests.ModMailRequest;
import requests.UnreadCountRequest;

import managers.SessionManager;

import models.InboxMessage;

import queue.RequestDispatcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.TextFormatter;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;

import app.util2.AppLog;
import logging.ObjectFormatter;

public class MessagingService extends Service {
    /**
     * Rewritten on every start command; it is false when the intent is null or lacks the "push"
     * extra.
     */
    private boolean pushTriggered;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Check if this was trigged by a push message
        pushTriggered = intent != null && intent.getBooleanExtra("push", false);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.logDebugTagged("MessagingService", "MessagingService started!");
        // A logged-out session skips all network work and ends the chain at once.
        if (SessionManager.isLoggedIn(this)) {
            AppLog.logDebugTagged("MessagingService", "Message service created ");

            checkMessages();
        } else {
            AppLog.logDebugTagged("MessagingService", "Not logged in, skipping");
            finish();
        }
    }

    /**
     * Package-private so the anonymous listeners in fetchMessages can read the flag.
     */
    boolean isPushTriggered() {
        return pushTriggered;
    }

    private void checkMessages() {
        AppLog.logDebugTagged("MessagingService", "Checking if we should check messages");
        // The count callback decides whether the full message list is fetched at all.
        RequestDispatcher.enqueue(this, new UnreadCountRequest(this,
                new Response.Listener<Integer>() {
                    @Override
                    public void onResponse(Integer response) {
                        handleMessageCount(response);
                    }

                    public void handleMessageCount(Integer messageCount) {
                        // A null count is treated like zero. For example, a count of 3 leads to
                        // fetchMessages, while 0 or null ends the chain.
                        if (messageCount != null && messageCount > 0) {
                            AppLog.logDebugTagged("MessagingService", "There are messages to grab!");
                            fetchMessages();
                        } else {
                            AppLog.logDebugTagged("MessagingService", "There are no messages to grab...");
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure ends the chain, and no retry is made.
                        finish();
                    }
                }));
    }

    private void fetchMessages() {
        AppLog.logDebugTagged("MessagingService", "Checking messages inner");

        RequestDispatcher.enqueue(this, new MessagesRequest(this,
                new Response.Listener<InboxMessage[]>() {
                    @Override
                    public void onResponse(InboxMessage[] response) {
                        handleMessages(response);
                    }

                    public void handleMessages(InboxMessage[] messages) {
                        AppLog.logDebugTagged("MessagingService", "New messages: " + ObjectFormatter.describe((Object) messages));
                        // Inbox notifications are shown before the mod mail decision, so a
                        // push-triggered start still shows them.
                        MessageNotifier.show(MessagingService.this, messages);
                        // A push-triggered start stops after the inbox. Only a start without the
                        // push extra goes on to the mod mail check.
                        if (!isPushTriggered()) {
                            checkModMail();
                        } else {
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        finish();
                    }
                }));
    }

    private void checkModMail() {
        // Non-moderators stop here whatever the mod mail setting is.
        if (!SessionManager.isModerator(this)) {
            finish();
        } else {
            // Settings are read through PreferencesHelper under "MessagingService"; mod mail
            // checking is off unless "message_mod_mail" has been set.
            SharedPreferences settingsPrefs = PreferencesHelper.get(this, "MessagingService");

            // Check if we have Mod Mail enabled
            if (settingsPrefs.getBoolean("message_mod_mail", false)) {

                AppLog.logDebug("Checking Mod mail");

                RequestDispatcher.enqueue(this, new ModMailRequest(this,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                handleModMail(response);
                            }

                            public void handleModMail(String testModBody) {
                                AppLog.logDebugTagged("MessagingService", "Mod mail body: " + testModBody);

                                // A null body posts nothing but still reaches finish() below.
                                if (testModBody != null) {
                                    // The cast keeps only the low 32 bits of the millisecond
                                    // clock, so the request code can be negative.
                                    int uniqueID = (int) System.currentTimeMillis();
                                    // The item count comes from splitting on double line breaks. A
                                    // body "a<br/><br/>b<br/><br/>c" gives 3, and a body without
                                    // the separator, including an empty one, gives 1.
                                    int number = testModBody.split("<br/><br/>").length;

                                    Intent notificationIntent = new Intent(MessagingService.this, MessagingActivity.class);
                                    notificationIntent.putExtra("section", 7);

                                    // FLAG_UPDATE_CURRENT makes a matching pending intent take the
                                    // new intent's extras.
                                    PendingIntent contentIntent = PendingIntent.getActivities(MessagingService.this, uniqueID, new Intent[]{notificationIntent},
                                            PendingIntent.FLAG_UPDATE_CURRENT);

                                    // Create notification
                                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MessagingService.this);
                                    notificationBuilder.a(R.drawable.ic_security_white_24dp);
                                    notificationBuilder.a(System.currentTimeMillis());
                                    notificationBuilder.b(number);
                                    notificationBuilder.a((CharSequence) "Sync for reddit ModMail");
                                    notificationBuilder.d("New ModMail");
                                    notificationBuilder.b((CharSequence) "New ModMail");
                                    notificationBuilder.a(contentIntent);
                                    NotificationCompat.c_2 bigTextStyle = new NotificationCompat.c_2();
                                    notificationBuilder.a(bigTextStyle.c(TextFormatter.render(TextFormatter.format((String) null, testModBody))));
                                    notificationBuilder.d(Notification.PRIORITY_MAX);

                                    Notification notification = notificationBuilder.c();
                                    // Auto-cancel removes the notification once the user taps it.
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                                    // Add optional sound and LED
                                    if (PreferencesHelper.get(MessagingService.this, "MessagingService").getBoolean("message_sound", true)) {
                                        notification.defaults |= Notification.DEFAULT_SOUND;
                                    }
                                    if (PreferencesHelper.get(MessagingService.this, "MessagingService").getBoolean("message_led", true)) {
                                        // The light blinks 250 ms on and 1000 ms off.
                                        notification.ledARGB = -39424;
                                        notification.ledOnMS = 250;
                                        notification.ledOffMS = 1000;
                                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                    }

                                    NotificationManager notificationManager = (NotificationManager) MessagingService.this.getSystemService(Context.NOTIFICATION_SERVICE);

                                    // Replace the existing notification
                                    notificationManager.cancel(1);
                                    notificationManager.notify(1, notification);
                                }
                                // Reached for both null and non-null bodies, so every successful
                                // response ends the chain.
                                finish();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                finish();
                            }
                        }));
            } else {
                AppLog.logDebugTagged("MessagingService", "Mod mail check skipped.");
                finish();
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only used by being started.
        return null;
    }

    /**
     * Ends each branch of the check chain, and only writes a log line.
     */
    void finish() {
        AppLog.logDebugTagged("MessagingService", "MessagingService finishing");
    }
}
