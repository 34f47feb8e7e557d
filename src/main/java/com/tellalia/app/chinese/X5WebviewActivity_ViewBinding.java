/*
 * Finds the activity's webView and img_back views under a root view, routes img_back clicks to
 * onViewClicked, and undoes both in unbind.
 */
package com.tellalia.app.chinese;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalia.app.chinese.view.webx5.ProgressWebView;
import com.tellalia.brivilin.R;

public class X5WebviewActivity_ViewBinding implements Unbinder {
  private X5WebviewActivity target;

  private View imgBackView;

  @UiThread
  public X5WebviewActivity_ViewBinding(X5WebviewActivity target) {
    // Searches the whole window, so setContentView must already have run; a required view that is
    // missing makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public X5WebviewActivity_ViewBinding(final X5WebviewActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.a_webview, "field 'webView'", ProgressWebView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    // The debouncing listener ignores a second click until the first has been handled, so a quick
    // double tap posts one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X5WebviewActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
