package com.fennenor.befit.fragments;

public interface CategoriesListener {
	/**
	 * Receives the names of the categories that have been marked to be added
	 * to a workout
	 */
    void onCategoriesSelected(String[] selectedCategories);
    
    /**
     * Called when a tap lands on a category that cannot be toggled.
     */
    void onUnavailableCategoryTapped();
}
