/*
 * Order QR code screen that adds QRCodeFragment as its content on first creation.
 */
package com.oblenex.qnb.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.home.fragment.QRCodeFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 订单二维码
 */
public class QRCodeActivity extends BaseActivity {

	private QRCodeFragment qRCodeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on recreation, because the fragment manager restores the existing fragment.
		// qRCodeFragment then stays null.
		if (savedInstanceState == null) {
			showFragment();
		}
	}

	private void showFragment() {
		qRCodeFragment = (QRCodeFragment) Fragment.instantiate(this, QRCodeFragment.class.getName());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, qRCodeFragment);
		transaction.commit();
	}
}
