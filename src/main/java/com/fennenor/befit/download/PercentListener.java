/*
 * Callback that receives a single progress percent value.
 */
package com.fennenor.befit.download;

public interface PercentListener {

	void onPercent( int percent );
}
