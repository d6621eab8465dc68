package com.dorbeza.migration;

/**
 * The alert settings of files/alerts.json.
 */
public class MigrationAlertSettings {

  public boolean isUserOptedIn;

  public String[] Segments;
}
