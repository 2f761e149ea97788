package com.fennenor.befit.fragments;

/**
 * Implemented by the host activity. DurationsFragment throws at attach time otherwise.
 */
public interface DurationsListener {
	
	/**
	 * Receives the id of the selected duration, or null if none is
	 * selected
	 */
	void onDurationSelected(String key);
}
