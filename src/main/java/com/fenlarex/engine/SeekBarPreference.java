/*
 * Edits an integer preference through a dialog with a large value label above a SeekBar. Bar
 * progress runs from 0 to max - min and is shifted by min to give the value: with min 10 and max
 * 50 the bar spans 0..40, and progress 15 means 25. onCreateDialogView builds the views and
 * reloads the stored value. onProgressChanged then relabels, persists and notifies listeners on
 * every move, not only when the dialog closes.
 */
package com.fenlarex.engine;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * An integer range slider preference.
 */
public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	// Weak reference to the context
	private WeakReference contextRef;

	private int defaultValue;
	private TextView valueLabel;
	private int value;

	private int minValue;
	private int maxValue;
	private int range;
	private SeekBar seekBar;
	private String suffix;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Holding the context weakly means the preference alone does not keep it reachable;
		// onCreateDialogView reads it back.
		contextRef = new WeakReference(context);
		// This is an optional suffix appended to the label, and it is null when the attribute is
		// absent.
		suffix = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		defaultValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "defaultValue",
				0);
		minValue = attrs
				.getAttributeIntValue(
						"http://schemas.android.com/apk/gen/com.fenlarex.engine",
						"min", 0);
		maxValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "max", 100);
		// The range is computed once from the attributes, and both dialog callbacks use it as the
		// bar maximum.
		range = maxValue - minValue;
	}

	private void updateLabel(int newValue) {
		String label = String.valueOf(newValue);
		if (suffix != null) {
			label += suffix;
		}
		valueLabel.setText(label);
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		seekBar.setMax(range);
		// This relies on seekBar existing, which holds because DialogPreference creates the dialog
		// view before binding it.
		seekBar.setProgress(value - minValue);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			if (shouldPersist()) {
				persistInt(value);
			}
		}
	}

	@Override
	protected View onCreateDialogView() {
		Context context = (Context) contextRef.get();

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		valueLabel = new TextView(context);
		valueLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		valueLabel.setTextSize(32);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueLabel, params);

		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		if (shouldPersist()) {
			// The stored value is reloaded every time the dialog opens, falling back to the XML
			// default.
			value = getPersistedInt(defaultValue);
		}

		updateLabel(value);
		seekBar.setMax(range);
		seekBar.setProgress(value - minValue);
		return layout;
	}

	public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
		int newValue = minValue + progress;
		updateLabel(newValue);

		if (shouldPersist()) {
			persistInt(newValue);
		}

		// The value is boxed because callChangeListener takes an Object.
		callChangeListener(new Integer(newValue));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		if (restore) {
			// When restoring, the value comes from storage with the XML default as fallback, or is
			// 0 if nothing persists. Otherwise it is the framework-supplied default, which must be
			// an Integer.
			value = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		} else {
			value = (Integer) defaultValue;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	}
}
