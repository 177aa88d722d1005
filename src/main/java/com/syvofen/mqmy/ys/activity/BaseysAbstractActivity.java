package com.syvofen.mqmy.ys.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the management screens: onCreate runs the five hooks in the order every subclass
 * declares them. fetchData runs once, at creation, since the lists append.
 */
public abstract class BaseysAbstractActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutView();
		findViews();
		setupViews(savedInstanceState);
		setListener();
		fetchData();
	}

	protected abstract void setLayoutView();

	protected abstract void findViews();

	protected abstract void setupViews(Bundle savedInstanceState);

	protected abstract void setListener();

	protected abstract void fetchData();
}
