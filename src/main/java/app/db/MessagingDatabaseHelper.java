/*
 * Keeps the messaging SQLite database at fixed version 11, with two tables of the same shape keyed
 * by a text id, and wipes and recreates both whenever the stored version differs.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util2.AppLog;

public class MessagingDatabaseHelper extends SQLiteOpenHelper {
   @Override
   public void onCreate(SQLiteDatabase database) {
      database.execSQL("create table tbl_messages(messages_id text primary key, messages_age integer, messages_type text, messages_time text);");
      database.execSQL("create table tbl_mod_mail(mod_mail_id text primary key, mod_mail_age integer, mod_mail_type text, mod_mail_time text);");
   }

   @Override
   public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      // Both directions of version change discard all stored rows; onCreate can then run because
      // neither table exists any more.
      database.execSQL("DROP TABLE IF EXISTS tbl_messages");
      database.execSQL("DROP TABLE IF EXISTS tbl_mod_mail");
      this.onCreate(database);
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      AppLog.logDebug("Upgrading messaging db");
      database.execSQL("DROP TABLE IF EXISTS tbl_messages");
      database.execSQL("DROP TABLE IF EXISTS tbl_mod_mail");
      this.onCreate(database);
   }

   public MessagingDatabaseHelper(Context context) {
      // A null cursor factory makes SQLite use its default cursors.
      super(context, "db_reddit_sync_messaging", null, 11);
   }
}
