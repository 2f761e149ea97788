package com.fennenor.befit;

/**
 * Process-wide singleton holding each preference key and its default. The stored values are read
 * and written through PreferenceStore.
 */
public final class AppSettings {

    private AppSettings(){}

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppSettings getInstance() {

        if (instance == null) {
            instance = new AppSettings();
        }

        return instance;
    }

    private static AppSettings instance;

    /**
     * Each setting below uses key and default fields declared above it. Java rejects forward
     * references in field initializers, so keep every key before its setting.
     */
    public final boolean flagTrue1 = true;
    public final boolean flagFalse1 = false;
    /**
     * terms and conditions accepted by the user (false by default).
     */
    public final String termsKey = "terms_and_conditions";
    /**
     * The key strings are the stored preference names. Renaming one leaves saved values behind,
     * and the default applies again.
     */
    public final BooleanSetting termsSetting = new BooleanSetting(this, termsKey, flagFalse1);

    public final String qualityOption0 = "0";
    public final String qualityOption1 = "1";
    public final String qualityOption2 = "2";
    public final String qualityOption3 = "3";
    public final String qualityOption4 = "4";
    /**
    * video quality chosen by the user (option 0 by default).
    */
    public final String qualityKey = "quality";
    /**
     * Holds one of qualityOption0 to qualityOption4, stored as the string "0" to "4".
     */
    public final StringSetting qualitySetting = new StringSetting(this, qualityKey, qualityOption0);
    /**
     * Name of the user (empty by default).
     */
    public final String emptyString = "";
    public final String nameKey = "name";
    /**
     * emptyString is the shared default for name, email, birth date and gender.
     */
    public final StringSetting nameSetting = new StringSetting(this, nameKey, emptyString);
    /**
     * Email of the user (empty by default).
     */
    public final String emailKey = "email";
    public final StringSetting emailSetting = new StringSetting(this, emailKey, emptyString);
    /**
     * Date of birth of the user (empty by default).
     */
    public final String birthDateKey = "date_of_birth";
    public final StringSetting birthDateSetting = new StringSetting(this, birthDateKey, emptyString);
    /**
     * Gender of the user (empty by default).
     */
    public final String genderKey = "gender";
    public final StringSetting genderSetting = new StringSetting(this, genderKey, emptyString);

    public final String zeroString = "0";
    /**
     * Number of finished workouts (0 by default).
     */
    public final String finishedWorkoutsKey = "finished_workouts_number";
    /**
     * The count is stored as a string, so it goes through getString and setString.
     */
    public final StringSetting finishedWorkoutsSetting = new StringSetting(this, finishedWorkoutsKey, zeroString);
    public final boolean flagTrue2 = true;
    public final boolean flagFalse2 = false;
    /**
     * Used on the first time the app runs (true by default).
     */
    public final String firstStartKey = "app_first_start";
    /**
     * Defaults to true until something stores false.
     */
    public final BooleanSetting firstStartSetting = new BooleanSetting(this, firstStartKey, flagTrue2);

    public final boolean flagTrue3 = true;
    public final boolean flagFalse3 = false;
    /**
     * indicates if this application uses network or not (true by default).
     */
    public final String networkModeKey = "network_availability_mode";
    public final BooleanSetting networkModeSetting = new BooleanSetting(this, networkModeKey, flagTrue3);

    public final boolean flagTrue4 = true;
    public final boolean flagFalse4 = false;
    /**
     * indicates if the app uses only the available exercises (false by default).
     */
    public final String onlyAvailableKey = "using_only_available_exercises_mode";
    public final BooleanSetting onlyAvailableSetting = new BooleanSetting(this, onlyAvailableKey, flagFalse4);

    public final boolean flagFalse5 = false;
    public final boolean flagTrue5 = true;
    /**
     * true: Wi-Fi or mobile data may be used, false: only Wi-Fi (true by default).
     */
    public final String preferredNetworkKey = "prefered_network";
    /**
     * Read by NetworkUtils.canUseNetwork. The stored name keeps the spelling "prefered_network",
     * and changing it would drop saved choices.
     */
    public final BooleanSetting preferredNetworkSetting = new BooleanSetting(this, preferredNetworkKey, flagTrue5);

    public final boolean flagFalse6 = false;
    public final boolean flagTrue6 = true;
    public final String useHttpsKey = "c";
    /**
     * Defaults to true.
     */
    public final BooleanSetting useHttpsSetting = new BooleanSetting(this, useHttpsKey, flagTrue6);

    /**
     * exerciseListHttpUrl and exerciseListHttpsUrl address of the exercise list file on the server
     */
    public final String exerciseListHttpUrl = "http://video-server.example/api/exercise-list";
    public final String exerciseListHttpsUrl = "https://app.example/api/exercise-list";
    public final String serverExercisesPathKey = "server_exercises_path";
    /**
     * Defaults to the HTTPS address.
     */
    public final StringSetting serverExercisesPathSetting = new StringSetting(this, serverExercisesPathKey, exerciseListHttpsUrl);

    public final boolean flagTrue7 = true;
    public final boolean flagFalse7 = false;
    /**
     * Whenever to use or not the animation effects (true by default).
     */
    public final String animationsKey = "animations";
    public final BooleanSetting animationsSetting = new BooleanSetting( this, animationsKey, flagTrue7);
    /**
     * Preferred application language.
     */
    public final String defaultAppLanguage = "en_US";
    public final String appLanguageKey = "application_language";
    /**
     * Defaults to "en_US".
     */
    public final StringSetting appLanguageSetting = new StringSetting( this, appLanguageKey, defaultAppLanguage);
    /**
     * Preferred speech language.
     */
    public final String defaultSpeechLanguage = "en_US";
    public final String speechLanguageKey = "speech_language";
    /**
     * Read by SpeechInitTask. SpeechManager.toLocale maps every value, known or not, to Locale.US.
     */
    public final StringSetting speechLanguageSetting = new StringSetting( this, speechLanguageKey, defaultSpeechLanguage);

    public final boolean flagTrue8 = true;
    public final boolean flagFalse8 = false;
    /**
     * Indicates weather the user already learned how to use the drawer.
     */
    public final String drawerLearnedKey = "user_learned_drawer";
    /**
     * Defaults to false.
     */
    public final BooleanSetting drawerLearnedSetting = new BooleanSetting(this, drawerLearnedKey, flagFalse8);

    public final boolean flagTrue9 = true;
    public final boolean flagFalse9 = false;
    /**
     * developer debug mode (false by default).
     */
    public final String debugModeKey = "developer_main_debug_mode";
    /**
     * Defaults to false.
     */
    public final BooleanSetting debugModeSetting = new BooleanSetting(this, debugModeKey, flagFalse9);

    public final boolean flagTrue10 = true;
    public final boolean flagFalse10 = false;
    public final String zeroString2 = "0";
    public final String aKey = "a";
    public final BooleanSetting aSetting = new BooleanSetting( this, aKey, flagFalse10);

    public final String aaKey = "aa";
    public final StringSetting aaSetting = new StringSetting( this, aaKey, zeroString2);
    public final String abKey = "ab";
    public final StringSetting abSetting = new StringSetting( this, abKey, zeroString2);

    public final String acKey = "ac";
    public final StringSetting acSetting = new StringSetting( this, acKey, zeroString2);

    public final String adKey = "ad";
    public final StringSetting adSetting = new StringSetting( this, adKey, zeroString2);
    public final String aeKey = "ae";
    public final StringSetting aeSetting = new StringSetting( this, aeKey, zeroString2);

    public final boolean flagTrue11 = true;
    public final boolean flagFalse11 = false;
    public final String zeroString3 = "0";
    public final String bKey = "b";
    public final BooleanSetting bSetting = new BooleanSetting( this, bKey, flagFalse11);
    public final String baKey = "ba";
    public final StringSetting baSetting = new StringSetting( this, baKey, zeroString3);
    public final String bbKey = "bb";
    public final StringSetting bbSetting = new StringSetting( this, bbKey, zeroString3);
    public final String bcKey = "bc";
    public final StringSetting bcSetting = new StringSetting( this, bcKey, zeroString3);
    public final String bdKey = "bd";
    public final StringSetting bdSetting = new StringSetting( this, bdKey, zeroString3);
    public final String beKey = "be";
    public final StringSetting beSetting = new StringSetting( this, beKey, zeroString3);
    public final String bfKey = "bf";
    /**
     * Defaults to qualityOption2, "2", while the other b settings default to "0".
     */
    public final StringSetting bfSetting = new StringSetting( this, bfKey, qualityOption2);

    /**
     * Reminder names of the a settings (daily reminder, alarm type 1, receiver action "a") and of
     * the b settings (after-days reminder, alarm type 2, action "b"; bf is the interval in days).
     */
    public final BooleanSetting dailyEnabledSetting = aSetting, dailyReminderSetting = aSetting;
    public final StringSetting dailyYearSetting = aaSetting, dailyMonthSetting = abSetting, dailyDaySetting = acSetting, dailyHourSetting = adSetting, dailyMinuteSetting = aeSetting;
    public final BooleanSetting afterDaysEnabledSetting = bSetting, afterDaysReminderSetting = bSetting;
    public final StringSetting afterDaysYearSetting = baSetting, afterDaysMonthSetting = bbSetting, afterDaysDaySetting = bcSetting, afterDaysHourSetting = bdSetting, reminderHourSetting = bdSetting, afterDaysMinuteSetting = beSetting, reminderMinuteSetting = beSetting;
    public final StringSetting afterDaysIntervalSetting = bfSetting, afterDaysCountSetting = bfSetting, reminderAfterDaysSetting = bfSetting;
}
