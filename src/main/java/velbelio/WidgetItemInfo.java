/*
 * Builds a widget-tray item from a LauncherAppWidgetProviderInfo. It copies the provider
 * component, preview and icon resources, and the span and minimum span sizes into ItemInfo2
 * fields, and resolves the owning user through AppWidgetManagerCompat.
 */
package velbelio;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Bundle;

import com.welrovan.android.LauncherAppWidgetProviderInfo;
import com.welrovan.android.compat.AppWidgetManagerCompat;

/** Represents a widget in the widget tray. */
public final class WidgetItemInfo extends ItemInfo2 {
  /** Can be null. */
  public AppWidgetHostView hostView;

  /**
   * The constructor leaves this null; it stays null until a caller sets it.
   */
  public Bundle options = null;

  /** Base information about the widget. */
  public LauncherAppWidgetProviderInfo providerInfo;

  public int previewImage;
  public int icon;

  public WidgetItemInfo(Context context, LauncherAppWidgetProviderInfo providerInfo) {
    itemType = 4;
    this.providerInfo = providerInfo;
    // The user is resolved by the widget manager, which is why the constructor needs a Context.
    user = AppWidgetManagerCompat.getInstance(context).getUser(providerInfo);
    component = providerInfo.provider;
    previewImage = providerInfo.previewImage;
    icon = providerInfo.icon;
    spanX = providerInfo.spanX;
    spanY = providerInfo.spanY;
    minSpanX = providerInfo.minSpanX;
    minSpanY = providerInfo.minSpanY;
  }
}
