/*
 * Registers a SharedPreferencesBackupHelper for the preferences file named by PREFS under
 * PREFS_BACKUP_KEY, so values written by Globals.saveProperty are included in Android backups.
 */
package com.jalrotix.converter;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.util.Log;

public class CBackupHelper extends BackupAgentHelper {
  static final String PREFS = "com.jalrotix.converter_preferences";
  static final String PREFS_BACKUP_KEY = "backup_prefs";
  
  @Override
  public void onCreate() {
      Log.d("CBackupHelper", "onCreate");
      SharedPreferencesBackupHelper helper =
          new SharedPreferencesBackupHelper(this, PREFS);
      addHelper(PREFS_BACKUP_KEY, helper);
  }
}
