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
    /**
     * The daily reminder (alarm type 1) is stored under the keys "a" to "ae", the after-days
     * reminder (alarm type 2) under "b" to "bf".
     */
    public final String dailyEnabledKey = "a";
    public final BooleanSetting dailyEnabledSetting = new BooleanSetting( this, dailyEnabledKey, flagFalse10);

    public final String dailyYearKey = "aa";
    public final StringSetting dailyYearSetting = new StringSetting( this, dailyYearKey, zeroString2);
    public final String dailyMonthKey = "ab";
    public final StringSetting dailyMonthSetting = new StringSetting( this, dailyMonthKey, zeroString2);

    public final String dailyDayKey = "ac";
    public final StringSetting dailyDaySetting = new StringSetting( this, dailyDayKey, zeroString2);

    public final String dailyHourKey = "ad";
    public final StringSetting dailyHourSetting = new StringSetting( this, dailyHourKey, zeroString2);
    public final String dailyMinuteKey = "ae";
    public final StringSetting dailyMinuteSetting = new StringSetting( this, dailyMinuteKey, zeroString2);

    public final boolean flagTrue11 = true;
    public final boolean flagFalse11 = false;
    public final String zeroString3 = "0";
    public final String afterDaysEnabledKey = "b";
    public final BooleanSetting afterDaysEnabledSetting = new BooleanSetting( this, afterDaysEnabledKey, flagFalse11);
    public final String afterDaysYearKey = "ba";
    public final StringSetting afterDaysYearSetting = new StringSetting( this, afterDaysYearKey, zeroString3);
    public final String afterDaysMonthKey = "bb";
    public final StringSetting afterDaysMonthSetting = new StringSetting( this, afterDaysMonthKey, zeroString3);
    public final String afterDaysDayKey = "bc";
    public final StringSetting afterDaysDaySetting = new StringSetting( this, afterDaysDayKey, zeroString3);
    public final String afterDaysHourKey = "bd";
    public final StringSetting afterDaysHourSetting = new StringSetting( this, afterDaysHourKey, zeroString3);
    public final String afterDaysMinuteKey = "be";
    public final StringSetting afterDaysMinuteSetting = new StringSetting( this, afterDaysMinuteKey, zeroString3);
    public final String afterDaysCountKey = "bf";
    /**
     * Defaults to qualityOption2, "2", while the other after-days settings default to "0".
     */
    public final StringSetting afterDaysCountSetting = new StringSetting( this, afterDaysCountKey, qualityOption2);
}
