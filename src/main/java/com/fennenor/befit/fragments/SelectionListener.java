/*
 * Callback that receives one selected value as a string.
 */
package com.fennenor.befit.fragments;

public interface SelectionListener {

  public void onSelected(String selection);
}
