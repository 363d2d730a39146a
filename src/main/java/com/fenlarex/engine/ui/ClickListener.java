package com.fenlarex.engine.ui;

/**
 * A basic observer interface for listening to Button click events.
 */
public interface ClickListener {
	/**
	 * @param button The button that fired the click event.
	 * @return True if the event was handled and we should stop iterating through listeners.
 	 */
	public boolean handleClick(Button button);
}
