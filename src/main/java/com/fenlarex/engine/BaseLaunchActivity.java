/*
 * Shows one non-cancelable launch dialog whose text, images, layouts and button labels all come
 * from abstract hooks a subclass supplies. onCreate sets the subclass layout, and each onResume
 * calls showDialog(1), which has the platform call onCreateDialog(1) to build the dialog the first
 * time. The title stacks two images. The body is a scroll view holding the main text, then two
 * image-and-text pairs in the full variant, then a footer. isLite() picks the shorter body, drops
 * the tip and support rows and omits the negative button, while the positive button hands control
 * to WallpaperChooserListener.
 */
package com.fenlarex.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class BaseLaunchActivity extends Activity {

	protected abstract CharSequence getLiteBody();

	protected abstract CharSequence getToastText();

	protected abstract int getImageContainerId();

	protected abstract int getImageLayoutId();

	protected abstract int getTextContainerId();

	protected abstract int getTextLayoutId();

	protected abstract int getFirstImageRes();
	
	protected abstract int getSecondImageRes();
	
	protected abstract int getLayoutId();
	
	protected abstract CharSequence getFullBody();
	
	protected abstract CharSequence getTipText();
	
	protected abstract CharSequence getSupportText();

	protected abstract CharSequence getHintText();

	protected abstract CharSequence getPositiveLabel();

	protected abstract CharSequence getNegativeLabel();

	protected abstract CharSequence getFooterText();
	
	protected abstract boolean isLite();
	
	protected abstract int getThirdImageRes();

	protected abstract int getFourthImageRes();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is only the backdrop; all interaction happens in dialog 1.
		setContentView(getLayoutId());
	}

	/**
	 * Only id 1 is built, and any other id returns null. Managed dialogs are created once and then
	 * reused, so the hooks are read only on first creation.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Back-key dismissal is disabled, so the user has to press one of the buttons.
			builder.setCancelable(false);

			// Title
			
			LinearLayout titleLayout = new LinearLayout(this);
			titleLayout.setOrientation(LinearLayout.VERTICAL);
			titleLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// A separate view is inflated for every image and text slot, because a view can be
			// added to only one parent.
			ImageView topImageView = (ImageView) inflater.inflate(getImageLayoutId(),
					(ViewGroup) findViewById(getImageContainerId()));
			topImageView.setImageResource(getFirstImageRes());
			titleLayout.addView(topImageView);

			ImageView bottomImageView = (ImageView) inflater.inflate(getImageLayoutId(),
					(ViewGroup) findViewById(getImageLayoutId()));
			bottomImageView.setImageResource(getSecondImageRes());
			titleLayout.addView(bottomImageView);

			builder.setCustomTitle(titleLayout);

			ScrollView scrollView = new ScrollView(this);

			
			scrollView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			
			LinearLayout dialogLayout = new LinearLayout(this);
			dialogLayout.setOrientation(LinearLayout.VERTICAL);
			dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			// Info texts
			TextView messageView = (TextView) inflater.inflate(getTextLayoutId(),
					(ViewGroup) findViewById(getTextContainerId()));
			// The same first text slot shows either the short or the full body, depending on
			// isLite().
			messageView.setText(isLite() ? getLiteBody() : getFullBody());
			dialogLayout.addView(messageView);
			
			// The tip and support image-and-text pairs appear only in the full variant, between
			// the main text and the footer.
			if (!isLite()) {
				
				ImageView tipImageView = (ImageView) inflater.inflate(getImageLayoutId(),
						(ViewGroup) findViewById(getImageContainerId()));
				tipImageView.setImageResource(getThirdImageRes());
				dialogLayout.addView(tipImageView);
				
				TextView tipMsgView = (TextView) inflater.inflate(getTextLayoutId(),
						(ViewGroup) findViewById(getTextContainerId()));
				tipMsgView.setText(getTipText());
				dialogLayout.addView(tipMsgView);
				
				ImageView supportImageView = (ImageView) inflater.inflate(getImageLayoutId(),
						(ViewGroup) findViewById(getImageContainerId()));
				supportImageView.setImageResource(getFourthImageRes());
				dialogLayout.addView(supportImageView);
				
				TextView supportMsgView = (TextView) inflater.inflate(getTextLayoutId(),
						(ViewGroup) findViewById(getTextContainerId()));
				supportMsgView.setText(getSupportText());
				dialogLayout.addView(supportMsgView);
			}
			
			TextView footerView = (TextView) inflater.inflate(getTextLayoutId(),
					(ViewGroup) findViewById(getTextContainerId()));
			footerView.setText(getFooterText());
			dialogLayout.addView(footerView);		
			
			// A ScrollView takes a single direct child, so every row goes into dialogLayout, which
			// is then wrapped.
			scrollView.addView(dialogLayout);
			
			builder.setView(scrollView);
			
			// Ok Button
			builder.setPositiveButton(getPositiveLabel(), new WallpaperChooserListener(this));

			// Cancel Button
			if (!isLite()) {
				// In lite mode there is no negative button. Because the dialog cannot be
				// cancelled, the positive button is then the only way out.
				builder.setNegativeButton(getNegativeLabel(),
						new LaunchNegativeListener(this));
			}

			alert = builder.create();
			break;
		}
		return alert;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only at creation, so the dialog shows again whenever the
		// activity returns to the foreground.
		showDialog(1);
	}
}
