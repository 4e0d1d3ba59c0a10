/*
 * Checks the logged-in account for new messages and, for moderators who opted in, for new mod
 * mail, then schedules the next check. Each handled intent runs a chain of requests: a count
 * request, then the messages request when the count is positive, then the mod mail request. Each
 * response or error callback either starts the next step or calls finishHandling. finishHandling
 * sets the next alarm for intents that did not come from the push receiver, and hands the intent
 * back to the receiver that started it. Intents from the push receiver stop once messages are
 * published, with no mod mail check and no alarm.
 */
package com.jalvavik.reddit_sync.service;

import support.ErrorReporter;
import support.MessageStore;
import support.PreferenceHelper;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import messages.Message;

import requests.MessagesRequest;
import requests.ModMailRequest;
import requests.NewMessageCountRequest;

import settings.Accounts;

import util.ArrayUtil;
import app.util2.AppLog;

import app.net.RequestDispatcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.ClipboardHelper;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.receiver.MessageReceiver;
import com.jalvavik.reddit_sync.receiver.PushMessageReceiver;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;

import java.util.Calendar;

public class MessagingIntentService extends IntentService {
    public MessagingIntentService() {
        super("MessagingService");
        // With redelivery on, if the process dies before onHandleIntent returns, the system
        // restarts the service and delivers the same intent again.
        setIntentRedelivery(true);
        AppLog.logDebug("Creating new MessagingIntentService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // The intent is carried through every step so that the final finishHandling call can tell
        // which receiver it came from.
        AppLog.logTagged("MessagingService", "MessagingIntentService started!");
        // Check if we're logged in first.
        if (Accounts.isLoggedIn(this)) {
            AppLog.logTagged("MessagingService", "Message service created ");
            checkForMessages(intent);
        } else {
            AppLog.logTagged("MessagingService", "Not logged in, skipping");
            finishHandling(intent);
        }
    }

    private void checkForMessages(final Intent intent) {
        AppLog.logTagged("MessagingService", "Checking if we should check messages");
        RequestDispatcher.enqueue(
                this,
                new NewMessageCountRequest(
                        this,
                        new Response.Listener<Integer>() {
                            @Override
                            public void onResponse(final Integer response) {
                                handleCount(response);
                            }

                            public void handleCount(final Integer messageCount) {
                                // A null or zero count ends the chain here; only a positive count
                                // goes on to fetch messages.
                                if (messageCount != null && messageCount > 0) {
                                    AppLog.logTagged("MessagingService", "There are messages to grab!");
                                    fetchNewMessages(intent);
                                } else {
                                    AppLog.logTagged("MessagingService", "There are no messages to grab...");
                                    finishHandling(intent);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(final VolleyError error) {
                                // A failed request still finishes handling, so on network errors
                                // the next alarm is still set and the receiver still gets the
                                // intent back.
                                finishHandling(intent);
                            }
                        }
                )
        );
    }

    private void fetchNewMessages(final Intent intent) {
        AppLog.logTagged("MessagingService", "Checking messages inner");
        RequestDispatcher.enqueue(
                this,
                new MessagesRequest(
                        this,
                        new Response.Listener<Message[]>() {
                            @Override
                            public void onResponse(final Message[] response) {
                                handleMessages(response);
                            }

                            public void handleMessages(final Message[] messages) {
                                AppLog.logTagged("MessagingService", "New messages: " + ArrayUtil.stringify(messages));

                                // Publish message results.
                                MessageStore.publish(MessagingIntentService.this, messages);

                                // Messages are published before the source check, so push-sourced
                                // runs and scheduled runs both deliver them.
                                if (!isFromPushReceiver(intent)) {
                                    checkModMail(intent);
                                } else {
                                    finishHandling(intent);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(final VolleyError error) {
                                finishHandling(intent);
                            }
                        }
                )
        );
    }

    private void checkModMail(final Intent intent) {
        // There are two gates, checked in order. The account must be a moderator, and the
        // message_mod_mail preference, off by default, must be on. Failing either finishes without
        // sending a request.
        if (!Accounts.isModerator(this)) {
            finishHandling(intent);
        } else if (!PreferenceHelper.getPreferences(this, "MessagingIntentService").getBoolean("message_mod_mail", false)) {
            AppLog.logTagged("MessagingService", "Mod mail check skipped.");
            finishHandling(intent);
        } else {
            AppLog.logDebug("Checking Mod mail");

            RequestDispatcher.enqueue(
                    this,
                    new ModMailRequest(
                            this,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(final String response) {
                                    handleModMail(response);
                                }

                                public void handleModMail(final String body) {
                                    AppLog.logTagged("MessagingService", "Mod mail body: " + body);

                                    // A null body posts no notification, but handling still
                                    // finishes below.
                                    if (body != null) {
                                        // Use the current time as the request code
                                        int id = (int) System.currentTimeMillis();
                                        // The count is the number of pieces between double line
                                        // breaks: "a<br/><br/>b" gives 2, and a body with no
                                        // separator gives 1.
                                        int modMailCount = body.split("<br/><br/>").length;
                                        Intent[] intents = new Intent[1];
                                        intents[0] = new Intent(MessagingIntentService.this, MessagingActivity.class);
                                        intents[0].putExtra("section", 7);
                                        // The request code is the current time in milliseconds cut
                                        // down to an int, so successive notifications normally get
                                        // separate PendingIntents. FLAG_UPDATE_CURRENT only
                                        // replaces the extras of one with an equal request code.
                                        PendingIntent i = PendingIntent.getActivities(MessagingIntentService.this, id, intents, PendingIntent.FLAG_UPDATE_CURRENT);
                                        NotificationCompat.Builder n = new NotificationCompat.Builder(MessagingIntentService.this);
                                        n.setSmallIcon(R.drawable.ic_security_white_24dp);
                                        n.setWhen(System.currentTimeMillis());
                                        n.setNumber(modMailCount);
                                        n.setContentTitle("Sync for reddit ModMail");
                                        n.setTicker("New ModMail");
                                        n.setContentText("New ModMail");
                                        n.setContentIntent(i);
                                        n.setStyle(new NotificationCompat.BigTextStyle().bigText(ClipboardHelper.toDisplayText(ClipboardHelper.formatBody(null, body))));
                                        n.setPriority(Notification.PRIORITY_MAX);
                                        Notification notification = n.build();
                                        // Auto-cancel removes the notification when the user taps
                                        // it.
                                        notification.flags |= Notification.FLAG_AUTO_CANCEL;

                                        // Sound and light are both on unless their preferences are
                                        // turned off, and the light blinks 250 ms on and 1000 ms
                                        // off.
                                        if (PreferenceHelper.getPreferences(MessagingIntentService.this, "MessagingIntentService").getBoolean("message_sound", true)) {
                                            notification.defaults |= Notification.DEFAULT_SOUND;
                                        }
                                        if (PreferenceHelper.getPreferences(MessagingIntentService.this, "MessagingIntentService").getBoolean("message_led", true)) {
                                            notification.ledARGB = 0xFFFF6600;
                                            notification.ledOnMS = 250;
                                            notification.ledOffMS = 1000;
                                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        }
                                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        // Both calls use id 1 and the old notification is
                                        // cancelled first, so at most one mod mail notification is
                                        // shown, and a new one replaces the old instead of
                                        // stacking.
                                        notificationManager.cancel(1);
                                        notificationManager.notify(1, notification);
                                    }

                                    finishHandling(intent);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(final VolleyError error) {
                                    finishHandling(intent);
                                }
                            }
                    )
            );
        }
    }

    void setAlarm(final Context c) {
        // The alarm time counts from the moment finishHandling runs, not from when the check
        // started.
        Calendar currentTime = Calendar.getInstance();

        // Mode
        int time = Integer.parseInt(PreferenceHelper.getPreferences(this, "MessagingIntentService").getString("message_preference_new", "3"));

        // Modes 0 and 8 set no alarm
        if (time == 0 || time == 8) {
            AppLog.logTagged("MessagingService", "Mode check at launch selected. No alarm will be set.");
        } else {
            // The preference string, default "3", sets the delay. 1 is 10 minutes, 2 is 30, 3 is
            // 60, 4 is 3 hours, 5 is 6 hours, 6 is 12 hours, and 7 or above (except 8) is 24
            // hours. Negative values fall through and set no alarm, and a non-numeric preference
            // throws NumberFormatException when parsed.
            if (time > 0) {
                if (time == 1) {
                    currentTime.add(Calendar.MINUTE, 10);
                } else if (time == 2) {
                    currentTime.add(Calendar.MINUTE, 30);
                } else if (time == 3) {
                    currentTime.add(Calendar.MINUTE, 60);
                } else if (time == 4) {
                    currentTime.add(Calendar.HOUR, 3);
                } else if (time == 5) {
                    currentTime.add(Calendar.HOUR, 6);
                } else if (time == 6) {
                    currentTime.add(Calendar.HOUR, 12);
                } else if (time == 7) {
                    currentTime.add(Calendar.HOUR, 24);
                } else if (time > 7) {
                    currentTime.add(Calendar.HOUR, 24);
                }

                // Messages
                PendingIntent pendingMessageIntent = PendingIntent.getBroadcast(c, 20, new Intent(c, MessageReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

                // The PendingIntent built just before uses request code 20 with
                // FLAG_UPDATE_CURRENT, so every call yields the same PendingIntent, and the new
                // alarm replaces any pending one instead of adding another.
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                AppLog.logTagged("MessagingService", "Setting alarm: " + currentTime.getTimeInMillis());
                // From Android M on, setAndAllowWhileIdle lets the alarm fire while the device is
                // in Doze.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AppLog.logTagged("MessagingService", "Setting new Doze alarm");
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentTime.getTimeInMillis(), pendingMessageIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, currentTime.getTimeInMillis(), pendingMessageIntent);
                    AppLog.logTagged("MessagingService", "Setting old alarm");
                }
            }
        }
    }

    /**
     * True only for a non-null intent whose SOURCE extra equals "PushMessageReceiver" exactly,
     * case included.
     */
    boolean isFromPushReceiver(final Intent intent) {
        return (intent != null
                && intent.hasExtra("SOURCE")
                && "PushMessageReceiver".equals(intent.getStringExtra("SOURCE")));
    }

    /**
     * Each path of the request chain ends here. A null intent does nothing, so no alarm is set for
     * it.
     */
    void finishHandling(final Intent intent) {
        AppLog.logTagged("MessagingService", "MessagingIntentService finishing");
        if (intent != null) {
            if (isFromPushReceiver(intent)) {
                AppLog.logTagged("MessagingService", "Skipping setting alarm!");
                try {
                    // Errors from completing the intent are reported and swallowed, so they do not
                    // propagate to whichever callback called this.
                    PushMessageReceiver.completeWakefulIntent(intent);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            } else {
                // The alarm is set before the intent is handed back, so the next check is
                // scheduled even if completing the intent fails.
                setAlarm(this);
                try {
                    MessageReceiver.completeWakefulIntent(intent);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }
}
