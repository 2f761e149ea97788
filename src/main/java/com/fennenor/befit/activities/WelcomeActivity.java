/*
 * Launcher screen that connects six buttons to listener objects, each constructed with this
 * activity. It offers two navigation methods: openPersonalActivity opens PersonalActivity on top
 * of this screen, while openLoadingActivity replaces the whole task with LoadingActivity and
 * finishes this screen.
 */
package com.fennenor.befit.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.R;

/**
 * The launcher: welcome pages, each with a button, and a Skip button.
 * The buttons lead to the personal screen until the terms are accepted, then to loading.
 */
public class WelcomeActivity extends Activity {

	/**
	 * Starts LoadingActivity with extra "a" (fromSetupFlow) and clears the task.
	 */
	final void openLoadingActivity(boolean fromSetupFlow) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().welcomeActivity, "openHomeOrLoading");

		final Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
		// The flag travels as a boolean extra under key "a", and LoadingActivity has to read it
		// under the same key.
		intent.putExtra("a", fromSetupFlow);
		// NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
		// before LoadingActivity starts, so Back cannot return to the welcome pages.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		// Also ends this instance at once, so no welcome screen stays alive.
		finish();
	}

	/**
	 * Starts PersonalActivity with "a" returning user, "b" terms required and "c" the flag it
	 * hands on to LoadingActivity.
	 */
	final void openPersonalActivity(boolean returningUser, boolean fromSetupFlow) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().welcomeActivity, "openPersonalActivity");

		// Unlike openLoadingActivity, this uses the activity itself as the context and sets no
		// flags, so PersonalActivity joins the current task.
		final Intent intent = new Intent(this, PersonalActivity.class);
		intent.putExtra("a", returningUser);
		// Only called while the terms are not accepted
		intent.putExtra("b", true);
		intent.putExtra("c", fromSetupFlow);
		// No finish follows, so Back from PersonalActivity returns to these pages.
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().welcomeActivity, FunctionTracer.getInstance().onCreateTrace);

		setContentView(R.layout.activity_welcome);

		// Each listener receives this activity. Every id must exist in activity_welcome, because a
		// missing one makes findViewById return null and the setOnClickListener call throw.
		findViewById(R.id.button_welcome_1).setOnClickListener(new WelcomeFirstClickListener(this));
		findViewById(R.id.button_welcome_2).setOnClickListener(new WelcomeSecondClickListener(this));
		findViewById(R.id.button_welcome_3).setOnClickListener(new WelcomeThirdClickListener(this));
		findViewById(R.id.button_welcome_4).setOnClickListener(new WelcomeFourthClickListener(this));
		findViewById(R.id.button_welcome_5).setOnClickListener(new WelcomeFifthClickListener(this));
		findViewById(R.id.button_skip).setOnClickListener(new WelcomeSkipClickListener(this));
	}
}
