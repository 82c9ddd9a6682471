/*
 * Binds three MainActivity views through ButterKnife. The constructor looks each one up by
 * resource id in the source view and assigns it to the activity; unbind clears those fields and
 * the target.
 */
package ua.lormelor.androidtv;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.lormelor.androidtv.widget.SplashScreenNew;
import ua.lormelor.androidtv.widget.WidgetGraphicBackground;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing view or one of another type makes the constructor
    // throw rather than leave the field null.
    target.splash = Utils.findRequiredViewAsType(source, 2131428599, "field 'splash'", SplashScreenNew.class);
    target.loadingView = Utils.findRequiredViewAsType(source, 2131428155, "field 'loadingView'", FrameLayout.class);
    target.graphicBackground = Utils.findRequiredViewAsType(source, 2131427942, "field 'graphicBackground'", WidgetGraphicBackground.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splash = null;
    target.loadingView = null;
    target.graphicBackground = null;
  }
}
