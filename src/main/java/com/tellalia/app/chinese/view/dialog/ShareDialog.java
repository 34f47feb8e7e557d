/*
 * Shows a dialog with a close icon and three share entries, each mapped to a share type handed to
 * a caller-supplied callback. ButterKnife fills the four view fields and routes their clicks to
 * onClick, which turns the clicked view's id into a share type from 0 to 3. clickListener passes
 * that type, along with the dialog, to the OnCloseListener. Only the three-argument constructor
 * stores a listener, so dialogs built any other way ignore every click. No method here dismisses
 * the dialog; the listener receives the dialog so it can.
 */
package com.tellalia.app.chinese.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalia.brivilin.R;

public class ShareDialog extends Dialog {


	private Context mContext;
	private OnCloseListener listener;

	@BindView(R.id.img_finish)
	ImageView imgFinish;
	@BindView(R.id.tv_share_wc)
	TextView tvShareWc;
	@BindView(R.id.tv_share_wcs)
	TextView tvShareWcs;
	@BindView(R.id.tv_share_qq)
	TextView tvShareQq;

	public ShareDialog(Context context) {
		super(context);
		mContext = context;
	}

	public ShareDialog(Context context, String s) {
		super(context, R.style.dialog);
		mContext = context;
	}

	public ShareDialog(Context context, int theme, OnCloseListener listener) {
		super(context, theme);
		this.mContext = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		// Binding has to follow setContentView, because the ids are looked up in the layout that
		// was just inflated.
		ButterKnife.bind(this);
		// A touch outside the window no longer cancels it, which leaves the close icon as the
		// visible way out.
		setCanceledOnTouchOutside(false);
		initView();


	}

	@SuppressLint("SetTextI18n")
	private void initView() {

	}


	/**
	 * shareType is 0 for img_finish, 1 for tv_share_wc, 2 for tv_share_wcs and 3 for tv_share_qq.
	 */
	public interface OnCloseListener {
		void onClick(Dialog dialog, int shareType);
	}

	@OnClick({R.id.img_finish, R.id.tv_share_wc, R.id.tv_share_wcs, R.id.tv_share_qq})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_finish:
				clickListener(0);
				break;
			case R.id.tv_share_wc:
				clickListener(1);
				break;
			case R.id.tv_share_wcs:
				clickListener(2);
				break;
			case R.id.tv_share_qq:
				clickListener(3);
				break;


		}
	}

	/**
	 * With a null listener the click is dropped silently.
	 */
	private void clickListener(int shareType) {
		if (listener != null) {
			listener.onClick(this, shareType);
		}
	}


}
