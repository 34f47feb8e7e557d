/*
 * Wires a ShareDialog to its inflated layout. The constructor finds four views by id, stores them
 * in the dialog's fields and gives each one a click listener that calls ShareDialog.onClick. Each
 * view is also kept in a private field of its own so that unbind can later take its listener off
 * again. unbind clears the dialog's fields and detaches the listeners, and it works only once.
 * Binding must happen after the dialog's content view is set; otherwise the required lookups fail.
 */
package com.tellalia.app.chinese.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalia.brivilin.R;

public class ShareDialog_ViewBinding implements Unbinder {
	private ShareDialog target;

	private View view2131689816;

	private View view2131689814;

	private View view2131689813;

	private View view2131689812;

	@UiThread
	public ShareDialog_ViewBinding(ShareDialog target) {
		// The dialog window's decor view is the root that all four ids are searched under.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ShareDialog_ViewBinding(final ShareDialog target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is absent, and castView throws if the view is of the
		// wrong class. In both cases the description string names the field and method in the
		// error.
		view = Utils.findRequiredView(source, R.id.img_finish, "field 'imgFinish' and method 'onClick'");
		target.imgFinish = Utils.castView(view, R.id.img_finish, "field 'imgFinish'", ImageView.class);
		view2131689816 = view;
		// The debouncing listener ignores a second click that arrives before the first has been
		// handled, so a quick double tap gives one onClick call.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_share_wc, "field 'tvShareWc' and method 'onClick'");
		target.tvShareWc = Utils.castView(view, R.id.tv_share_wc, "field 'tvShareWc'", TextView.class);
		view2131689814 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_share_wcs, "field 'tvShareWcs' and method 'onClick'");
		target.tvShareWcs = Utils.castView(view, R.id.tv_share_wcs, "field 'tvShareWcs'", TextView.class);
		view2131689813 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_share_qq, "field 'tvShareQq' and method 'onClick'");
		target.tvShareQq = Utils.castView(view, R.id.tv_share_qq, "field 'tvShareQq'", TextView.class);
		view2131689812 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// target is read into a local and then nulled, so a second unbind call hits the check and
		// throws instead of nulling fields twice.
		ShareDialog target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.imgFinish = null;
		target.tvShareWc = null;
		target.tvShareWcs = null;
		target.tvShareQq = null;

		// Removing the listeners stops the views from keeping the dialog reachable through the
		// anonymous listeners, which capture target.
		view2131689816.setOnClickListener(null);
		view2131689816 = null;
		view2131689814.setOnClickListener(null);
		view2131689814 = null;
		view2131689813.setOnClickListener(null);
		view2131689813 = null;
		view2131689812.setOnClickListener(null);
		view2131689812 = null;
	}
}
