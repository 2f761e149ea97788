package com.fennenor.befit.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.R;
import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.PreferenceStore;

import java.util.Calendar;

/**
 * Access user profile data from this activity:
 * name, e-mail, gender and birth date.
 * 
 * <p>This activity also records whether the user accepted the terms.
 */
public class PersonalActivity extends Activity {
	
	/**
	 * Read from the start extra "c"; false when absent.
	 */
	boolean fromSetupFlow;
	/**
	 * Saved under "d". It is also set to true in onCreate when the terms are shown as locked.
	 */
	boolean termsAccepted;

	/**
	 * Read from the start extras "a" and "b". Both stay false when there are no extras.
	 */
	private boolean returningUser;
	private boolean requiresTerms;
	private EditText nameField;
	private EditText emailField;
	/** Text holding the terms text (above image) */
	private TextView termsText;
	private TextView termsLinkView;
	private TextView privacyLinkView;
	/** Holder for image + border */
	private RelativeLayout checkHolder;
	/** Image within holder */
	private ImageView checkImage;
	/** Border whose background shows the check state */
	private View checkBorder;
	Spinner genderSpinner;
	TextView genderText;
	TextView birthText;
	private Button startButton;
	DatePickerDialog birthDialog;
	
	/**
	 * Switch value of terms check view.
	 * The start button is enabled only when checked.
	 */
	@SuppressLint("NewApi")
	final synchronized void setTermsChecked(boolean checked) {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().personalActivity, "switchTermsCheck");
		
		final Resources resources = getResources();
		
		if (checked) {
			checkImage.setVisibility(View.VISIBLE);
			// setBackground exists from API 16. Older versions need the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				checkBorder.setBackground(resources.getDrawable(R.drawable.background_activity_check_border_checked));
			} else {
				checkBorder.setBackgroundDrawable(resources.getDrawable(R.drawable.background_activity_check_border_checked));
			}
			// The start button's enabled state always follows the check.
			startButton.setEnabled(true);
		} else {
			checkImage.setVisibility(View.INVISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				checkBorder.setBackground(resources.getDrawable(R.drawable.background_activity_check_border_unchecked));
			} else {
				checkBorder.setBackgroundDrawable(resources.getDrawable(R.drawable.background_activity_check_border_unchecked));
			}
			startButton.setEnabled(false);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p> When terms are required, the stored personal data is cleared,
	 * unless a returning user leaves when it is not the first start.
	 */
	@Override
	public void onBackPressed() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().personalActivity, FunctionTracer.getInstance().onBackPressedTrace);
		
		final boolean firstStart = PreferenceStore.getInstance(getApplicationContext()).getBoolean(AppSettings.getInstance().firstStartSetting);

		// Data is cleared only when terms are required. Within that, a new user always loses the
		// entries, and so does a returning user on first start. A returning user after the first
		// start keeps them. The stored terms setting is not touched.
		if (requiresTerms) {
			// Remove entries again
			
			if (!returningUser || (returningUser && firstStart)) {
				// Reset basic information
				PreferenceStore.getInstance(getApplicationContext()).setString(AppSettings.getInstance().nameSetting,"");
				PreferenceStore.getInstance(getApplicationContext()).setString(AppSettings.getInstance().emailSetting,"");
				PreferenceStore.getInstance(getApplicationContext()).setString(AppSettings.getInstance().genderSetting,"");
				PreferenceStore.getInstance(getApplicationContext()).setString(AppSettings.getInstance().birthDateSetting,"");
			}
		}
		
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().personalActivity, FunctionTracer.getInstance().onCreateTrace);

		// This must come before setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		// The lock depends on a resource boolean, so it can differ per device configuration.
		if (getResources().getBoolean(R.bool.activity_orientation_lock_only_in_portrait_personal)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.activity_personal);
		
		final Bundle extras = getIntent().getExtras();

		if (extras != null) { 
			returningUser = extras.getBoolean("a", false);
			requiresTerms = extras.getBoolean("b", false);
			fromSetupFlow = extras.getBoolean("c", false);
		}
		
		// Restore instance state from previous instance (i.e. after rotation)
		if (savedInstanceState != null) {
			// This restored value can still be overridden by the locked-terms branch further down.
			termsAccepted = savedInstanceState.getBoolean("d");
		} else {
			// Init defaults
			termsAccepted = false;
		}
		
		// Prefill date dialog with a birth date 13 years back
		final Calendar today = Calendar.getInstance();
		
		// Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so the month
		// passes through unchanged.
		birthDialog = new DatePickerDialog(this,
				new PersonalDateListener(this),
				today.get(Calendar.YEAR) - 13 ,today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		birthDialog.setCancelable(true);
		birthDialog.setCanceledOnTouchOutside(true);
		birthDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.button_personal_activity_birth_dialog_negative), new DialogDismissListener(this));
		birthDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.button_personal_activity_birth_dialog_positive), new BirthDateSetListener(this));
		
		nameField = (EditText)findViewById(R.id.name);
		// Always focus name field
		nameField.requestFocus();
		
		// Update stored value into name
		nameField.setText(PreferenceStore.getInstance(getApplicationContext()).getString(AppSettings.getInstance().nameSetting));
		// The watcher is added after the stored text is filled in, so the prefill does not trigger
		// it.
		nameField.addTextChangedListener(new NameTextWatcher(this));
		
		emailField = (EditText)findViewById(R.id.email);
		
		// Update stored value into email
		emailField.setText(PreferenceStore.getInstance(getApplicationContext()).getString(AppSettings.getInstance().emailSetting));
		emailField.addTextChangedListener(new EmailTextWatcher(this));
		
		genderSpinner = (Spinner)findViewById(R.id.gender_spinner);
		
		// Update stored value into gender selection

		String gender = PreferenceStore.getInstance(getApplicationContext()).getString(AppSettings.getInstance().genderSetting);
		
		// Empty values and values longer than one character fall back to index "0". A
		// single-character value is parsed as the spinner index.
		if (gender.equals("") || gender.length() > 1) { 
			gender = "0";
		}	

		genderSpinner.setSelection(Integer.parseInt(gender));
		genderSpinner.setOnItemSelectedListener(new GenderSelectedListener(this));
		
		genderText = (TextView)findViewById(R.id.gender);
		

		// Precondition: the stored value is a valid index into genderValues. Only the empty case
		// is defaulted here.
		gender = PreferenceStore.getInstance(getApplicationContext()).getString(AppSettings.getInstance().genderSetting);
		
		if (gender.equals("")) {
			gender = "0";
		}

		final String[] genderValues = getResources().getStringArray(R.array.personal_activity_picker_personal_gender_values);
		genderText.setText(genderValues[Integer.parseInt(gender)]);
		genderText.setOnClickListener(new TriggerClickListener(this));

		birthText = (TextView)findViewById(R.id.birth);
		
		// Update stored value into birth date
		final String birthDate = PreferenceStore.getInstance(getApplicationContext()).getString(AppSettings.getInstance().birthDateSetting);
		
		// An empty stored date leaves the layout's default text in place.
		if (!birthDate.equals("")) {
			birthText.setText(birthDate);
		}	
		
		birthText.setOnClickListener(new ShowDialogListener(this));
		// The watcher is added after setText, so the stored date does not trigger it.
		birthText.addTextChangedListener(new BirthTextWatcher(this));
		
		// Restore check status
		final boolean storedTerms = PreferenceStore.getInstance(getApplicationContext()).getBoolean(AppSettings.getInstance().termsSetting);

		checkHolder = (RelativeLayout) findViewById(R.id.check_holder);
		checkHolder.setOnClickListener(new ToggleClickListener(this));
		
		checkImage = (ImageView) findViewById(R.id.check_image);
		checkBorder = findViewById(R.id.check_border);
		
		termsText = (TextView) findViewById(R.id.terms_text);
		
		// Clicking the terms text also toggles the check
		termsText.setOnClickListener(new ToggleTapListener(this));
		
		termsLinkView = (TextView) findViewById(R.id.terms_link);
		
		termsLinkView.setMovementMethod(LinkMovementMethod.getInstance());
		
		privacyLinkView = (TextView) findViewById(R.id.privacy_link);
		privacyLinkView.setMovementMethod(LinkMovementMethod.getInstance());
		

		startButton = (Button)findViewById(R.id.button_start);

		// The terms are locked only when they were stored as accepted and the user is returning or
		// terms are not required. For example, requiresTerms true with returningUser false keeps
		// the check editable even if accepted earlier.
		if (storedTerms && (returningUser || !requiresTerms)) {
			// Terms were accepted before: show them as accepted and locked

			// Completely disable check
			checkHolder.setEnabled(false);
			termsText.setEnabled(false);
			
			// Set accepted
			setTermsChecked(true);
			termsAccepted = true;

			// Disable check again and hide the start button
			checkHolder.setEnabled(false);
			termsText.setEnabled(false);
			// setTermsChecked(true) just enabled the start button; in the locked state it is
			// hidden instead.
			startButton.setVisibility(View.INVISIBLE);
			// This must follow setTermsChecked, because it replaces the checked border that call
			// just set.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				checkBorder.setBackground(getResources().getDrawable(R.drawable.background_activity_check_border_disabled));
			} else {
				checkBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_activity_check_border_disabled));
			}

		} else {
			// Use the saved instance state if possible
			setTermsChecked(termsAccepted);
		}

		startButton.setOnClickListener(new SaveAndLoadListener(this));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)  {
		super.onSaveInstanceState(outState);
		
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().personalActivity, FunctionTracer.getInstance().onSaveInstanceStateTrace);
		
		// - terms (check) activated
		outState.putBoolean("d", termsAccepted);
	}
	
}
