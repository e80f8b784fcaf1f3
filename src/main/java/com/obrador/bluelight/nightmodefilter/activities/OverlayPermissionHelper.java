/*
 * Reports whether the app may draw over other apps and builds the settings intent to request it;
 * releases before M are treated as already granted and get no intent.
 */
package com.obrador.bluelight.nightmodefilter.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class OverlayPermissionHelper
{
  private Context context;

  public OverlayPermissionHelper(Context context) {
    this.context = context;
  }

  private boolean requiresOverlayPermission()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  @TargetApi(Build.VERSION_CODES.M)
  public boolean isOverlayPermissionGranted()
  {
    // Below M this returns true without asking the system.
    return requiresOverlayPermission() ? Settings.canDrawOverlays(this.context) : true;
  }

  @TargetApi(Build.VERSION_CODES.M)
  public Intent getOverlayPermissionIntent()
  {
    // Returns null below M, so callers must check before starting it; the package URI opens the
    // settings screen for this app.
    return requiresOverlayPermission() ? new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.context.getPackageName())) : null;
  }
}
