/*
 * Shows a title-and-message prompt built from subclass hooks each time the activity resumes, using
 * managed dialog id 1. The positive button goes to UpsellPositiveListener. The negative button and
 * a back-key cancel both reach listeners that finish the activity, so declining or dismissing
 * closes it.
 */
package com.fenlarex.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public abstract class BaseUpsellActivity extends Activity {

	protected abstract int getLayoutId();
	
	protected abstract CharSequence getDialogTitle();
	
	protected abstract CharSequence getDialogMessage();
	
	protected abstract CharSequence getPositiveLabel();
	
	protected abstract CharSequence getNegativeLabel();
	
	protected abstract CharSequence getExtraNote();
	
	/** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
	}
	
    protected Dialog onCreateDialog(int id) {
        AlertDialog alert = null;
        switch (id) {
        	case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getDialogTitle());
                builder.setMessage(getDialogMessage());

                builder.setPositiveButton(getPositiveLabel(), new UpsellPositiveListener(this));

                builder.setNegativeButton(getNegativeLabel(), new UpsellFinishListener(this));

                // Unlike the launch dialog, this one is cancelable, so cancellation needs its own
                // listener to close the activity.
                builder.setOnCancelListener(new UpsellCancelListener(this));

            alert = builder.create();
        }
		return alert;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
        showDialog(1);
	}
}
