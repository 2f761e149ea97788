/*
 * Hosts a three-step workout setup and a history screen as fragments that share one container.
 * Categories come first (stage 1), then intensities (stage 2), then durations (stage 3); the
 * duration choice launches DownloadActivity with all three values. Each forward callback hides the
 * current fragment and adds the next one under a tag read from string resources. Back hides the
 * deeper fragment, shows the previous one and passes the hidden tag to RemoveFragmentTask.
 * currentTag, stage, categories and difficulty are shared by these methods and saved to the
 * instance bundle. The first categories fragment is added only by onNavigationItemSelected with
 * position 1 while currentTag is still empty.
 */
package com.fennenor.befit.activities;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;
import com.fennenor.befit.fragments.CategoriesFragment;
import com.fennenor.befit.fragments.CategoriesListener;
import com.fennenor.befit.fragments.DurationsFragment;
import com.fennenor.befit.fragments.DurationsListener;
import com.fennenor.befit.fragments.HistoryFragment;
import com.fennenor.befit.fragments.IntensitiesFragment;
import com.fennenor.befit.fragments.NavigationDrawer;
import com.fennenor.befit.fragments.NavigationDrawerCallbacks;
import com.fennenor.befit.fragments.OnlineSwitchDialogFragment;
import com.fennenor.befit.fragments.OnlineSwitchListener;
import com.fennenor.befit.fragments.SelectionListener;

import java.util.Locale;

public class HomeActivity extends ActionBarActivity implements SelectionListener,
															   NavigationDrawerCallbacks,
															   OnlineSwitchListener,
															   CategoriesListener,
															   DurationsListener {
	
	// Navigation drawer elements
	private NavigationDrawer navigationDrawer;
	/**
	 * Applied to the action bar in onCreateOptionsMenu. It is assigned only in
	 * onNavigationItemSelected, always as the literal "Workout" or "History".
	 */
	private CharSequence screenTitle;
	
	// Dialog fragments
	private DialogFragment onlineSwitchDialog;
	
	// Initial data
	private boolean[] initialFlags;
	
	// Workout parameters
	private String[] categories;
	/**
	 * Set in onSelected and passed on to DurationsFragment and DownloadActivity. It is saved only
	 * while stage is 3.
	 */
	private String difficulty;
	
	// Workout stage
	String currentTag;
	/**
	 * 1 means categories, 2 difficulties and 3 durations. The value decides which parameters
	 * onSaveInstanceState writes.
	 */
	private int stage;
	/**
	 * True only from a recreation until the next onNavigationItemSelected call, which then
	 * re-shows the saved screen instead of acting on the position.
	 */
	private boolean restoredState;
	
	// Tags
	private static String categoriesTag;
	/**
	 * These are static but rewritten from string resources in every onCreate, so they follow the
	 * locale applied there. They serve both as fragment tags and as the values of currentTag.
	 */
	private static String difficultiesTag;
	private static String durationsTag;
	private static String historyTag;
	
	// Internal methods
	// Go back to categories
	private void goBackToCategories() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, "onDifficultiesBackSelected");
		stage = 1;
		// Clears each element in place. onCategoriesSelected stored this array without copying, so
		// the caller that passed it sees the nulls too.
		for (int i = 0; i < categories.length; i++) {
			categories[i] = null;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		boolean animationsEnabled = PreferenceStore.getInstance(getApplicationContext()).getBoolean(AppSettings.getInstance().animationsSetting);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (animationsEnabled) {
			fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
		}
		// Hide and show go in one transaction, so with animations on the fade-out and fade-in run
		// together.
		fragmentTransaction.hide(fragmentManager.findFragmentByTag(difficultiesTag));
		fragmentTransaction.show(fragmentManager.findFragmentByTag(categoriesTag));
		fragmentTransaction.commit();
		currentTag = categoriesTag;
		// Makes the menu be rebuilt through onCreateOptionsMenu, which reapplies the title after
		// each screen change.
		invalidateOptionsMenu();
		// Runs after the commit and gets the tag of the fragment just hidden. If a fragment under
		// difficultiesTag is still attached later, onCategoriesSelected removes it before adding a
		// new one.
		new RemoveFragmentTask(this).execute(difficultiesTag);
	}
	
	// Go back to difficulties
	private void goBackToDifficulties() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, "onDurationsBackSelected");
		// One stage later than goBackToCategories; categories and difficulty are left untouched.
		stage = 2;
		FragmentManager fragmentManager = getSupportFragmentManager();
		boolean animationsEnabled = PreferenceStore.getInstance(getApplicationContext()).getBoolean(AppSettings.getInstance().animationsSetting);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (animationsEnabled) {
			fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
		}
		fragmentTransaction.hide(fragmentManager.findFragmentByTag(durationsTag));
		fragmentTransaction.show(fragmentManager.findFragmentByTag(difficultiesTag));
		fragmentTransaction.commit();
		currentTag = difficultiesTag;
		invalidateOptionsMenu();
		new RemoveFragmentTask(this).execute(durationsTag);
	}
	
	// Go back to welcome screen
	private void goToWelcome() {
		// Unlike the welcome helper in FinishActivity, this one does not finish the activity;
		// onBackPressed calls finish() after it.
		Intent intent = new Intent(this, WelcomeActivity.class);
		/* To clean up all activities */
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}
	
	// Fragment interface methods
	@Override
	public void onCategoriesSelected(String[] selectedCategories) {
    	FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, "onCategoriesNextSelected");
    	stage = 2;
    	this.categories = selectedCategories;
    	FragmentManager fragmentManager = getSupportFragmentManager();
		boolean animationsEnabled = PreferenceStore.getInstance(getApplicationContext()).getBoolean(AppSettings.getInstance().animationsSetting);
		// Any fragment still attached under difficultiesTag is removed in its own transaction
		// before the new one is added, so only one fragment carries that tag.
		if (fragmentManager.findFragmentByTag(difficultiesTag) != null) {
			fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(difficultiesTag)).commit();	
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (animationsEnabled) {
			fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
		}
		fragmentTransaction.hide(fragmentManager.findFragmentByTag(categoriesTag));
		// The new IntensitiesFragment is built from the selected categories.
		fragmentTransaction.add(R.id.container, IntensitiesFragment.newInstance(categories), difficultiesTag);
		fragmentTransaction.commit();
		currentTag = difficultiesTag;
		invalidateOptionsMenu();
	}
	@Override
	public void onDurationSelected(String duration) {
    	FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, "onDurationsItemSelected");
    	// Extras a, b and c carry the categories, the difficulty and the chosen duration. This
    	// activity is not finished, so it stays below DownloadActivity in the task.
    	Intent intent = new Intent(this, DownloadActivity.class);
    	intent.putExtra("a", categories);
    	intent.putExtra("b", difficulty);
    	intent.putExtra("c", duration);
    	startActivity(intent);
	}
	@Override
	public void onSettingsSelected() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, "onNavigationDrawerButtonSettingsSelected");
		startActivity(new Intent(this, SettingsActivity.class));
	}
	@Override
	public void onNavigationItemSelected(int position) {
    	FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, "onNavigationDrawerItemSelected");
    	FragmentManager fragmentManager = getSupportFragmentManager();
		boolean animationsEnabled = PreferenceStore.getInstance(getApplicationContext()).getBoolean(AppSettings.getInstance().animationsSetting);
		// After a recreation, all four possible tags are hidden in a first commit. Only the
		// fragment named by the saved currentTag is shown in a second commit, the only one that
		// may animate; position is ignored on this path.
		if (restoredState) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (fragmentManager.findFragmentByTag(categoriesTag) != null) {
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(categoriesTag));
			}
			if (fragmentManager.findFragmentByTag(difficultiesTag) != null) {
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(difficultiesTag));
			}
			if (fragmentManager.findFragmentByTag(durationsTag) != null) {
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(durationsTag));
			}
			if (fragmentManager.findFragmentByTag(historyTag) != null) {
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(historyTag));
			}
			fragmentTransaction.commit();
			fragmentTransaction = fragmentManager.beginTransaction();
			if (animationsEnabled) {
				fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
			}
			if (currentTag.equals(categoriesTag)) {
				fragmentTransaction.show(fragmentManager.findFragmentByTag(categoriesTag));
			} else if (currentTag.equals(difficultiesTag)) {
				fragmentTransaction.show(fragmentManager.findFragmentByTag(difficultiesTag));
			} else if (currentTag.equals(durationsTag)) {
				fragmentTransaction.show(fragmentManager.findFragmentByTag(durationsTag));
			} else if (currentTag.equals(historyTag)) {
				fragmentTransaction.show(fragmentManager.findFragmentByTag(historyTag));
			}
			fragmentTransaction.commit();
			// Any restored tag other than history, including an empty one, sets the workout title.
			screenTitle = (!currentTag.equals(historyTag) ? "Workout" : "History");
			restoredState = false;
        } else {
        	// Position 1 is the workout section and position 2 is history; any other position only
        	// refreshes the menu.
        	if (position == 1) {
        		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        		if (animationsEnabled) {
        			fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        		}
        		// An empty tag with no categories fragment marks the very first entry, which adds
        		// the categories fragment built from initialFlags. When leaving history, the
        		// deepest workout fragment present is shown again, checked in the order durations,
        		// difficulties, categories. Already on a workout screen, the transaction is never
        		// committed and only the title changes.
        		if (currentTag.equals("") && (fragmentManager.findFragmentByTag(categoriesTag) == null)) {
        			fragmentTransaction.add(R.id.container, CategoriesFragment.newInstance(initialFlags), categoriesTag);
        			fragmentTransaction.commit();
        			currentTag = categoriesTag;
        		} else if (currentTag.equals(historyTag)) {
        			fragmentTransaction.hide(fragmentManager.findFragmentByTag(historyTag));
        			if (fragmentManager.findFragmentByTag(durationsTag) != null) {
        				fragmentTransaction.show(fragmentManager.findFragmentByTag(durationsTag));
        				currentTag = durationsTag;
        			} else if (fragmentManager.findFragmentByTag(difficultiesTag) != null) {
        				fragmentTransaction.show(fragmentManager.findFragmentByTag(difficultiesTag));
        				currentTag = difficultiesTag;
        			} else if (fragmentManager.findFragmentByTag(categoriesTag) != null) {
        				fragmentTransaction.show(fragmentManager.findFragmentByTag(categoriesTag));
        				currentTag = categoriesTag;
        			}
        			fragmentTransaction.commit();
        			new RemoveFragmentTask(this).execute(historyTag);
        		}
            	screenTitle = "Workout";
        	} else if (position == 2) {
        		// Choosing history while on it changes nothing but the menu. Otherwise any
        		// leftover history fragment is removed first, the deepest workout fragment present
        		// is hidden, and a new HistoryFragment is added.
        		if (!currentTag.equals(historyTag)) {
        			if (fragmentManager.findFragmentByTag(historyTag) != null) {
        				fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(historyTag)).commit();
        			}
        			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        			if (animationsEnabled) {
        				fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        			}
        			if (fragmentManager.findFragmentByTag(durationsTag) != null) {
        				fragmentTransaction.hide(fragmentManager.findFragmentByTag(durationsTag));
        			} else if (fragmentManager.findFragmentByTag(difficultiesTag) != null) {
        				fragmentTransaction.hide(fragmentManager.findFragmentByTag(difficultiesTag));
        			} else if (fragmentManager.findFragmentByTag(categoriesTag) != null) {
        				fragmentTransaction.hide(fragmentManager.findFragmentByTag(categoriesTag));
        			}
        			fragmentTransaction.add(R.id.container, HistoryFragment.newInstance(), historyTag);
        			fragmentTransaction.commit();
                	currentTag = historyTag;
                	screenTitle = "History";
        		}
        	}
        }
        invalidateOptionsMenu();
	}
	@Override
	public void onUnavailableCategoryTapped() {
		// Uses the platform fragment manager because onlineSwitchDialog is an
		// android.app.DialogFragment, not a support one.
		onlineSwitchDialog.show(getFragmentManager(), "online_switch_dialog");
	}
	/**
	 * Declining the dialog triggers nothing here.
	 */
	@Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }
	@Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Accepting starts LoadingActivity in a cleared task and finishes this activity.
        Intent intent = new Intent(this, LoadingActivity.class);
		/* To clean up all activities */
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
		finish();
    }
	@Override
	public void onSelected(String name) {
    	FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, "onDifficultiesItemSelected");
    	// Forward step from difficulties to durations. It follows onCategoriesSelected's pattern
    	// of remove-leftover, hide and add, and gives DurationsFragment both the categories and
    	// the chosen difficulty.
    	stage = 3;
    	this.difficulty = name;
    	FragmentManager fragmentManager = getSupportFragmentManager();
		boolean animationsEnabled = PreferenceStore.getInstance(getApplicationContext()).getBoolean(AppSettings.getInstance().animationsSetting);
		if (fragmentManager.findFragmentByTag(durationsTag) != null) {
			fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(durationsTag)).commit();	
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (animationsEnabled) {
			fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
		}
		fragmentTransaction.hide(fragmentManager.findFragmentByTag(difficultiesTag));
		fragmentTransaction.add(R.id.container, DurationsFragment.newInstance(this.categories, this.difficulty), durationsTag);
		fragmentTransaction.commit();
		currentTag = durationsTag;
		invalidateOptionsMenu();
	}
	
	// Called when back key is pressed
	@Override
    public void onBackPressed() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, FunctionTracer.getInstance().onBackPressedTrace);
    	// Back goes one step backwards: durations to difficulties, difficulties to categories.
    	// History calls checkItem(1) on the drawer. From categories or an empty tag, the welcome
    	// screen opens and this activity finishes.
    	if (currentTag.equals(durationsTag)) {
    		goBackToDifficulties();
    	} else if (currentTag.equals(difficultiesTag)) {
    		goBackToCategories();
    	} else if (currentTag.equals(historyTag)) {
    		navigationDrawer.checkItem(1);
    	} else {
    		goToWelcome();
    		finish();
    	}
    }
	
	// Called after activity is created
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialization
		super.onCreate(savedInstanceState);
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, FunctionTracer.getInstance().onCreateTrace);
		// Change locale
		Configuration configuration = getBaseContext().getResources().getConfiguration();
		String language = PreferenceStore.getInstance(getApplicationContext()).getString(AppSettings.getInstance().appLanguageSetting);
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		configuration.locale = locale;
		getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_home);
		
		// Get title for each selection mode
		categoriesTag = getResources().getString(R.string.title_categories_navigation);
		difficultiesTag = getResources().getString(R.string.title_difficulties_navigation);
		durationsTag = getResources().getString(R.string.title_durations_navigation);
		historyTag = getResources().getString(R.string.title_history_navigation);
		
		// Get initial values
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			initialFlags = extras.getBooleanArray("a");
        }
		
		// Workout initialization
		if (savedInstanceState != null) {
    		currentTag = savedInstanceState.getString("b");
        	stage = savedInstanceState.getInt("c");
        	// Stage 3 also restores the categories of stage 2
        	switch (stage) {
        	case 3:
            	difficulty = savedInstanceState.getString("e");
        	case 2:
        		categories = savedInstanceState.getStringArray("d");
            	break;
            default:
            	break;
        	}
        	restoredState = true;
        } else {
    		// An empty tag means no fragment has been added yet; onNavigationItemSelected tests
    		// for exactly this value.
    		currentTag = "";
    		stage = 1;
    		restoredState = false;
    	}
		// Created once per onCreate and reused for every tap on an unavailable category.
		onlineSwitchDialog = new OnlineSwitchDialogFragment();
		navigationDrawer = (NavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		navigationDrawer.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
	}
	
	// Called when action menu is created
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, FunctionTracer.getInstance().onCreateOptionsMenuTrace);
		boolean result;
		// While the drawer is open, the home menu and title are not applied, and the result of the
		// superclass call is returned instead.
		if (!navigationDrawer.isDrawerOpen()) {
			getMenuInflater().inflate(R.menu.home, menu);
			ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(screenTitle);
            actionBar.setElevation(0.0F);
			result = true;
		} else {
			result = super.onCreateOptionsMenu(menu);
		}
		return result;
	}
	
	// Called when activity is destroyed
	@Override
	public void onDestroy() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, FunctionTracer.getInstance().onDestroyTrace);
		super.onDestroy();
	}
	
	// Called when action menu is touched
	@SuppressLint("InflateParams")
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, FunctionTracer.getInstance().onOptionsItemSelectedTrace);
        boolean result = false;
        switch (item.getItemId()) {
        	// Settings is the only item handled here; any other id falls through to the
        	// superclass.
        	case R.id.action_settings:
        		startActivity(new Intent(this, SettingsActivity.class));
        		result = true;
        		break;
        }
        if (!result) {
        	result = super.onOptionsItemSelected(item);
        }
        return result;
    }
	
	// Called when activity is paused
	@Override
    public void onPause() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, FunctionTracer.getInstance().onPauseTrace);
		super.onPause();
	}
	
	// Called when starting activity
	@Override
    public void onResume() {
        super.onResume();
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, FunctionTracer.getInstance().onResumeTrace);
    }
	
	// Called when saving instance state
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().homeActivity, FunctionTracer.getInstance().onSaveInstanceStateTrace);
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("b", currentTag);
        savedInstanceState.putInt("c", stage);
        // Mirrors the restore switch in onCreate: stage 3 writes e and falls through to write d,
        // stage 2 writes only d, and stage 1 writes neither. The keys must match those read there.
        switch (stage) {
    	case 3:
        	savedInstanceState.putString("e", difficulty);
    	case 2:
    		savedInstanceState.putStringArray("d", categories);
        	break;
        default:
        	break;
    	}
    }
}
