/*
 * Moves data left in two JSON files in the app's files directory into current state. A saved
 * subscription becomes a CommonUser passed to PaywallHelper, and saved alert choices are applied
 * to AlertsManager after a delay. migrateUser runs the user step before the alert step. Each step
 * reads its file, parses it with Gson and deletes the file once it is handled or unreadable, so a
 * later call finds nothing to do.
 */
package com.dorbeza.migration;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorbeza.paywall.migration.MigrationResult;
import com.dorbeza.paywall.network.Utils;
import com.dorbeza.specialsection.ThirdPartyContentManager;
import com.main.paywall.PaywallHelper;
import com.main.paywall.network.model.CommonUser;
import com.selrator.notifications.AlertsManager;
import com.selrator.settings.BasePrefUtils;

import java.io.File;

public class UserMigrator {

  public static final String TAG_ALERTS_MIGRATOR = "ALERTS MIGRATOR";

  public static void migrateUser(Context context){
    if(context == null){
      return;
    }
    loggedInUserMigrator(context);
    userPreferenceMigrator(context);
  }

  private static void userPreferenceMigrator(final Context context){
    final File alertsFile = new File(context.getFilesDir(), "alerts.json");
    if(!alertsFile.exists()){
      return;
    }
    // When alert topics are already configured, this file is stale and is dropped without
    // overriding the current settings.
    boolean alertsSet = BasePrefUtils.alertTopicsConfigured(context,false);
    if(alertsSet){
      deleteMigrationFile(alertsFile,TAG_ALERTS_MIGRATOR);
      return;
    }
    String json = ThirdPartyContentManager.loadJSONFromFiles(context, alertsFile);
    if(json.isEmpty()){
      deleteMigrationFile(alertsFile,TAG_ALERTS_MIGRATOR);
      return;
    }
    final MigrationAlertSettings alertSettings;
    try{
      alertSettings = new Gson().fromJson(json, MigrationAlertSettings.class);
    }catch (Throwable exc){
      Log.i(TAG_ALERTS_MIGRATOR,"File has wrong format");
      deleteMigrationFile(alertsFile,TAG_ALERTS_MIGRATOR);
      return;
    }
    // The no-argument Handler posts to the calling thread's Looper, so this method must run on a
    // thread that has one. The task uses the parsed object rather than the file, which lets the
    // file be deleted and the flag set below before the task runs two seconds later.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // An IllegalStateException from AlertsManager is swallowed, leaving alerts as they were.
        try{
          if(alertSettings.isUserOptedIn) {
            AlertsManager.getInstance().setAlertsEnabled(true);
            subscribeToTopics(alertSettings.Segments, context);
          }else{
            AlertsManager.getInstance().setAlertsEnabled(false);
          }
        }catch (IllegalStateException exc){

        }
      }
    }, 2000);
    deleteMigrationFile(alertsFile,TAG_ALERTS_MIGRATOR);
    // Setting the flag sends any later call down the early branch at the configured check, even if
    // the file appears again.
    BasePrefUtils.setAlertTopicsConfigured(context,true,false);
  }

  /**
   * A failed delete is only logged under the given tag; the file stays and the caller still
   * returns normally.
   */
  private static void deleteMigrationFile(File f, String tag){
    if(!f.delete()){
      Log.i(tag,"File not deleted");
    }
  }

  /**
   * A null topic list enables nothing; otherwise each topic is enabled in array order.
   */
  private static void subscribeToTopics(String[] topics,  Context context){
    if (topics == null){
      return;
    }
    AlertsManager alertsManager = AlertsManager.getInstance();
    for( String topic : topics){
      alertsManager.enableAlertsTopic(topic,true);
    }
  }

  private static void loggedInUserMigrator(final Context context){
    File subFile = new File(context.getFilesDir(), "subscription.json");
    if(!subFile.exists()){
      return;
    }
    String json = ThirdPartyContentManager.loadJSONFromFiles(context, subFile);
    // An empty file is deleted directly, without the log line that deleteMigrationFile writes on
    // failure.
    if(json.isEmpty()){
      subFile.delete();
      return;
    }
    MigrationResult migrationResult;
    // Only JsonParseException is caught; any other exception reaches the caller and leaves the
    // file in place.
    try{
      migrationResult = new Gson().fromJson(json, MigrationResult.class);
    }catch (JsonParseException exc){
      deleteMigrationFile(subFile,"USER MIGRATOR");
      return;
    }
    if(migrationResult != null){
      CommonUser commonUser = new CommonUser();
      commonUser.displayName  = migrationResult.user.display_name;
      commonUser.email = migrationResult.user.email;
      // Worked case: with no subscription object, isSubscriber is false, the expiry is the empty
      // string and the provider is NONE, the same text as Constants.PROVIDER_NONE.
      commonUser.isSubscriber = (migrationResult.user.subscription != null && Utils.hasValidSubscriptionLevel(migrationResult.user.subscription.subscription_levels));
      commonUser.subscriptionExpireTime = migrationResult.user.subscription != null ? Long.toString(migrationResult.user.subscription.expiration_date.longValue()) : "";
      // The subscription is read here only when isSubscriber is true, which already implies it is
      // non-null.
      commonUser.subscriptionProvider = (commonUser.isSubscriber ? Utils.getSubscriptionType(migrationResult.user.subscription.subscription_levels) : "NONE");
      commonUser.guid = migrationResult.user.ssor_id;

      PaywallHelper paywallHelper = PaywallHelper.getInstance();
      paywallHelper.updateUser(commonUser);
    }
    // The file is removed whether or not Gson produced a result.
    deleteMigrationFile(subFile,"USER MIGRATOR");
  }
}
