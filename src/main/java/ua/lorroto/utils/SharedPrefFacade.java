/*
 * Persists the app's user and settings state as key/value pairs in the default SharedPreferences
 * and exposes it through static getters and setters. The static block loads the preferences object
 * when the class is first used, and every writer opens an editor, puts values and hands it to
 * commit. Balances are stored as raw double bits, the last order selection is stored as Gson JSON,
 * and the user profile is cached in a static field that saveUserProfile and clear reset. logout
 * wipes the store and then writes back a chosen set of values.
 */
package ua.lorroto.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import ua.lorroto.models.Balance;
import ua.lorroto.models.UserProfile;
import ua.lorroto.models.WogContacts;
import ua.lorroto.network.rest.request.OrderRequest;
import ua.lorroto.ui.WogApp;

public class SharedPrefFacade {
    /**
     * The only public key constant here; all other keys are private to this class.
     */
    public static final String KEY_NON_CONTACT_LAST_SELECTION = "key_non_contact_last_selection";

    /**
     * Shared by every method; it is set once in the static block, so all reads and writes go
     * through this single instance.
     */
    private static SharedPreferences sharedPref;
    /**
     * Lazily built cache of the stored profile, filled by getUserProfile and reset to null by
     * saveUserProfile and clear.
     */
    private static UserProfile userProfile;

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_IS_PUSH_TOKEN_SENDED = "is_push_token_sended";
    private static final String KEY_IS_CHECKED_REGISTRATION_CARD = "is_checked_registration_card";

    private static final String KEY_COFFEE_BALANCE = "coffee_balance";
    private static final String KEY_FUEL_BALANCE = "fuel_balance";
    private static final String KEY_BONUS_BALANCE = "bonus_balance";

    private static final String KEY_PROFILE_NAME = "profile_name";
    private static final String KEY_PROFILE_SURNAME = "profile_surname";
    private static final String KEY_PROFILE_EMAIL = "profile_email";
    private static final String KEY_PROFILE_CARD_NUMBER = "profile_card_number";
    private static final String KEY_PROFILE_PHONE = "profile_phone";
    private static final String KEY_PROFILE_ENABLE_SMS_NOTIFICATION = "profile_enable_sms_notification";

    private static final String KEY_WOG_CONTACT_EMAIL = "wog_contact_email";
    private static final String KEY_WOG_CONTACT_PHONE = "wog_contact_phone";
    private static final String KEY_WOG_CONTACT_FACEBOOK_URL = "wog_contact_facebook_url";
    private static final String KEY_WOG_CONTACT_TWITTER_URL = "wog_contact_twitter_url";
    private static final String KEY_WOG_CONTACT_VK_URL = "wog_contact_vk_url";
    private static final String KEY_WOG_CONTACT_WEBSITE_URL = "wog_contact_website_url";

    private static final String KEY_FUEL_CONSUMPTION = "key_fuel_consumption";

    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_APP_VERSION_INSTALLED = "app_version_installed";
    private static final String KEY_IS_APP_INSTALLED = "key_is_app_installed";
    private static final String KEY_IS_VERSION_CHECKED = "key_is_version_checked";
    private static final String KEY_LOCATION_NEVER_SHOW = "key_location_never_show";

    //TUTORIAL
    private static final String KEY_IS_SHOW_TUTORIAL_USE_OFFER = "is_show_tutorial_use_offer";
    private static final String KEY_IS_SHOW_TUTORIAL_SWIPE = "is_show_tutorial_swipe";
    private static final String KEY_IS_SHOW_TUTORIAL_SWIPE_AZK = "is_show_tutorial_swipe_azk";
    private static final String KEY_IS_SHOW_TUTORIAL_YOUR_TRANSACTION = "is_show_tutorial_your_transaction";
    private static final String KEY_IS_SHOW_TUTORIAL_BONUS_TRANSACTION = "is_show_tutorial_bonus_transaction";
    private static final String KEY_IS_SHOW_TUTORIAL_FUEL_AMOUNT = "is_show_tutorial_fuel_amount";
    private static final String KEY_IS_SHOW_TUTORIAL_YOUR_PROFILE = "is_show_tutorial_your_profile";
    private static final String KEY_IS_SHOW_TUTORIAL_SHARE = "is_show_tutorial_share";
    private static final String KEY_IS_SHOW_TUTORIAL_QR_BUTTON = "is_show_tutorial_qr_button";


    //Autharization
    public static void setAccessToken(String accessToken) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(KEY_ACCESS_TOKEN, accessToken);
        // Every setter follows this pattern: one editor, one put, then commit, which picks apply
        // or commit depending on the platform level.
        commit(edit);
    }

    public static String getAccessToken() {
        // An empty string stands for "no token stored", e.g. right after logout, which does not
        // restore this key.
        return sharedPref.getString(KEY_ACCESS_TOKEN, "");
    }


    //BALANCE
    //--------------------------------------------------------------------------------------
    public static void saveBalance(Balance balance) {
        if (balance != null) {
            SharedPreferences.Editor edit = sharedPref.edit();
            // SharedPreferences has no double type, so each double is stored as its 64-bit IEEE
            // pattern in a long; getBalance reverses this with longBitsToDouble, so values
            // round-trip exactly.
            edit.putLong(KEY_COFFEE_BALANCE, Double.doubleToLongBits(balance.getCoffeeBalance()));
            edit.putLong(KEY_FUEL_BALANCE, Double.doubleToLongBits(balance.getFuelBalance()));
            edit.putLong(KEY_BONUS_BALANCE, Double.doubleToLongBits(balance.getBonusBalance()));
            commit(edit);
        }
    }

    public static Balance getBalance() {
        // The default is the bit pattern of -1.0, so a balance that was never saved reads back as
        // -1.
        long coffeeBalanceLong = sharedPref.getLong(KEY_COFFEE_BALANCE, Double.doubleToLongBits(-1));
        long fuelBalanceLong = sharedPref.getLong(KEY_FUEL_BALANCE, Double.doubleToLongBits(-1));
        long bonusBalanceLong = sharedPref.getLong(KEY_BONUS_BALANCE, Double.doubleToLongBits(-1));
        double coffeeBalance = Double.longBitsToDouble(coffeeBalanceLong);
        double fuelBalance = Double.longBitsToDouble(fuelBalanceLong);
        double bonusBalance = Double.longBitsToDouble(bonusBalanceLong);

        Balance balance = new Balance();
        // A stored NaN is also reported as -1, so callers see the same value for "missing" and
        // "not a number".
        balance.setCoffeeBalance(Double.isNaN(coffeeBalance) ? -1 : coffeeBalance);
        balance.setFuelBalance(Double.isNaN(fuelBalance) ? -1 : fuelBalance);
        balance.setBonusBalance(Double.isNaN(bonusBalance) ? -1 : bonusBalance);
        return balance;
    }

    //UserProfile
    //--------------------------------------------------------------------------------------
    public static UserProfile getUserProfile() {
        // The profile is built from storage only once; later calls return the same cached object
        // until the cache is cleared. Missing strings come back as null and the SMS flag defaults
        // to false.
        if (userProfile == null) {
            userProfile = new UserProfile();
            userProfile.setName(sharedPref.getString(KEY_PROFILE_NAME, null));
            userProfile.setSurname(sharedPref.getString(KEY_PROFILE_SURNAME, null));
            userProfile.setEmail(sharedPref.getString(KEY_PROFILE_EMAIL, null));
            userProfile.setCardNumber(sharedPref.getString(KEY_PROFILE_CARD_NUMBER, null));
            userProfile.setPhone(sharedPref.getString(KEY_PROFILE_PHONE, null));
            userProfile.setEnableSmsNotification(sharedPref.getBoolean(KEY_PROFILE_ENABLE_SMS_NOTIFICATION, false));
        }
        return userProfile;
    }

    /**
     * Synchronized on the class, so two saves can't interleave, but getUserProfile itself is not
     * synchronized. A null argument is ignored and leaves storage and cache unchanged.
     */
    public synchronized static void saveUserProfile(UserProfile userProfile) {
        if (userProfile != null) {
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putString(KEY_PROFILE_NAME, userProfile.getName());
            edit.putString(KEY_PROFILE_SURNAME, userProfile.getSurname());
            edit.putString(KEY_PROFILE_EMAIL, userProfile.getEmail());
            edit.putString(KEY_PROFILE_CARD_NUMBER, userProfile.getCardNumber());
            edit.putString(KEY_PROFILE_PHONE, userProfile.getPhone());
            edit.putBoolean(KEY_PROFILE_ENABLE_SMS_NOTIFICATION, userProfile.isEnableSmsNotification());
            commit(edit);

            // Dropping the cache and rebuilding it straight away makes the cached profile match
            // what was just written. apply updates the in-memory preferences at once, so the
            // reload sees the new values even before they reach disk.
            SharedPrefFacade.userProfile = null;
            SharedPrefFacade.getUserProfile();
        }
    }

    //WogContacts
    //--------------------------------------------------------------------------------------
    public static WogContacts getWogContacts() {
        // Unlike the profile, this builds a fresh object on every call; keys that were never saved
        // give null fields.
        WogContacts wogContacts = new WogContacts();
        wogContacts.setContactEmail(sharedPref.getString(KEY_WOG_CONTACT_EMAIL, null));
        wogContacts.setContactPhone(sharedPref.getString(KEY_WOG_CONTACT_PHONE, null));
        wogContacts.setFacebookUrl(sharedPref.getString(KEY_WOG_CONTACT_FACEBOOK_URL, null));
        wogContacts.setTwitterUrl(sharedPref.getString(KEY_WOG_CONTACT_TWITTER_URL, null));
        wogContacts.setVkUrl(sharedPref.getString(KEY_WOG_CONTACT_VK_URL, null));
        wogContacts.setWebsiteUrl(sharedPref.getString(KEY_WOG_CONTACT_WEBSITE_URL, null));

        return wogContacts;
    }

    /**
     * Also runs during logout to write back the contacts read before the wipe.
     */
    public synchronized static void saveWogContacts(WogContacts wogContacts) {
        if (wogContacts != null) {
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putString(KEY_WOG_CONTACT_EMAIL, wogContacts.getContactEmail());
            edit.putString(KEY_WOG_CONTACT_PHONE, wogContacts.getContactPhone());
            edit.putString(KEY_WOG_CONTACT_FACEBOOK_URL, wogContacts.getFacebookUrl());
            edit.putString(KEY_WOG_CONTACT_TWITTER_URL, wogContacts.getTwitterUrl());
            edit.putString(KEY_WOG_CONTACT_VK_URL, wogContacts.getVkUrl());
            edit.putString(KEY_WOG_CONTACT_WEBSITE_URL, wogContacts.getWebsiteUrl());
            commit(edit);
        }
    }

    //CONSUMPTION
    //--------------------------------------------------------------------------------------
    public static void setFuelConsumption(String val) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(KEY_FUEL_CONSUMPTION, val);
        commit(edit);
    }

    public static String getFuelConsumption() {
        // Returns null when no value was ever set, unlike the token getters, which default to an
        // empty string.
        return sharedPref.getString(KEY_FUEL_CONSUMPTION, null);
    }


    //PUSH TOKEN
    //--------------------------------------------------------------------------------------
    public static void setPushToken(String val) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(KEY_PUSH_TOKEN, val);
        commit(edit);
    }

    public static String getPushToken() {
        return sharedPref.getString(KEY_PUSH_TOKEN, "");
    }

    public static void setAppVersion(int version) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt(KEY_APP_VERSION, version);
        commit(edit);
    }

    public static int getAppVersion() {
        // Both version getters return 0 when nothing was stored.
        return sharedPref.getInt(KEY_APP_VERSION, 0);
    }

    public static void setAppVersionInstalled(int version) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt(KEY_APP_VERSION_INSTALLED, version);
        commit(edit);
    }

    public static int getAppVersionInstalled() {
        return sharedPref.getInt(KEY_APP_VERSION_INSTALLED, 0);
    }


    public static void setIsPushTokenSended(boolean isPushTokenSended) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_PUSH_TOKEN_SENDED, isPushTokenSended);
        commit(edit);
    }

    /**
     * These flag getters box the stored boolean into a Boolean and default to false.
     */
    public static Boolean isPushTokenSended() {
        return sharedPref.getBoolean(KEY_IS_PUSH_TOKEN_SENDED, false);
    }


    public static void setIsCheckedRegistrationCard(boolean isCheckRegistrationCard) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_CHECKED_REGISTRATION_CARD, isCheckRegistrationCard);
        commit(edit);
    }

    public static Boolean isCheckedRegistrationCard() {
        return sharedPref.getBoolean(KEY_IS_CHECKED_REGISTRATION_CARD, false);
    }

    public static void setIsShowQrInstruction(boolean isShowQrInstruction) {

    }

    /**
     * Returns true no matter what was passed to setIsShowQrInstruction.
     */
    public static Boolean isShowQrInstruction() {
        return true;
    }

    public static void logout() {
        // The values to keep are read before clear, because clear removes every key in the file.
        // The set kept is: the push token, the contacts and five tutorial flags (swipe,
        // transaction, profile, use-offer and share). Everything else, including the access token,
        // the balances, the profile, the app version keys and the other tutorial and location
        // flags, returns to its default.
        String pushToken = getPushToken();
        WogContacts wogContact = getWogContacts();
        boolean isShowTutorialSwipe = isShowTutorialSwipe();
        boolean isShowTutorialTransaction = isShowTutorialTransaction();
        boolean isShowTutorialProfile = isShowTutorialProfile();
        boolean isShowTutorialUseOffer = isShowTutorialUseOffer();
        boolean isShowTutorialShare = isShowTutorialShare();
        // Each restore afterwards is a separate editor and commit, so the wipe and the write-backs
        // are not one atomic step.
        clear();
        setPushToken(pushToken);
        saveWogContacts(wogContact);
        setIsShowTutorialSwipe(isShowTutorialSwipe);
        setIsShowTutorialYourTransaction(isShowTutorialTransaction);
        setIsShowTutorialYourProfile(isShowTutorialProfile);
        setIsShowTutorialUseOffer(isShowTutorialUseOffer);
        setIsShowTutorialShare(isShowTutorialShare);
    }

    private static void clear() {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.clear();
        commit(edit);
        // The cache is reset here too, otherwise getUserProfile would keep returning the
        // logged-out user's profile.
        userProfile = null;
    }

    public static void setIsShowTutorialUseOffer(boolean isShowed) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_SHOW_TUTORIAL_USE_OFFER, isShowed);
        commit(edit);
    }

    public static Boolean isShowTutorialUseOffer() {
        // Every tutorial flag defaults to false until its setter has stored a value.
        return sharedPref.getBoolean(KEY_IS_SHOW_TUTORIAL_USE_OFFER, false);
    }

    public static void setIsShowTutorialSwipe(boolean isShowed) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_SHOW_TUTORIAL_SWIPE, isShowed);
        commit(edit);
    }

    public static Boolean isShowTutorialSwipe() {
        return sharedPref.getBoolean(KEY_IS_SHOW_TUTORIAL_SWIPE, false);
    }

    public static void setIsShowTutorialSwipeAzk(boolean isShowed) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_SHOW_TUTORIAL_SWIPE_AZK, isShowed);
        commit(edit);
    }

    public static Boolean isShowTutorialSwipeAzk() {
        return sharedPref.getBoolean(KEY_IS_SHOW_TUTORIAL_SWIPE_AZK, false);
    }

    public static void setIsShowTutorialYourTransaction(boolean isShowed) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_SHOW_TUTORIAL_YOUR_TRANSACTION, isShowed);
        commit(edit);
    }

    public static Boolean isShowTutorialTransaction() {
        return sharedPref.getBoolean(KEY_IS_SHOW_TUTORIAL_YOUR_TRANSACTION, false);
    }

    public static void setIsShowTutorialBonusTransaction(boolean isShowed) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_SHOW_TUTORIAL_BONUS_TRANSACTION, isShowed);
        commit(edit);
    }

    public static Boolean isShowTutorialBonusTransaction() {
        return sharedPref.getBoolean(KEY_IS_SHOW_TUTORIAL_BONUS_TRANSACTION, false);
    }

    public static void setIsShowTutorialFuelAmount(boolean isShowed) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_SHOW_TUTORIAL_FUEL_AMOUNT, isShowed);
        commit(edit);
    }

    public static Boolean isShowTutorialFuelAmount() {
        return sharedPref.getBoolean(KEY_IS_SHOW_TUTORIAL_FUEL_AMOUNT, false);
    }

    public static void setIsShowTutorialYourProfile(boolean isShowed) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_SHOW_TUTORIAL_YOUR_PROFILE, isShowed);
        commit(edit);
    }

    public static Boolean isShowTutorialProfile() {
        return sharedPref.getBoolean(KEY_IS_SHOW_TUTORIAL_YOUR_PROFILE, false);
    }

    public static void setIsShowTutorialShare(boolean isShowed) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_SHOW_TUTORIAL_SHARE, isShowed);
        commit(edit);
    }

    public static Boolean isShowTutorialShare() {
        return sharedPref.getBoolean(KEY_IS_SHOW_TUTORIAL_SHARE, false);
    }

    public static void setIsShowTutorialQrButton(boolean isShowed) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_SHOW_TUTORIAL_QR_BUTTON, isShowed);
        commit(edit);
    }

    public static Boolean isShowTutorialQrButton() {
        return sharedPref.getBoolean(KEY_IS_SHOW_TUTORIAL_QR_BUTTON, false);
    }

    public static void setIsAppInstalled(boolean isInstalled) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_APP_INSTALLED, isInstalled);
        commit(edit);
    }

    public static Boolean isAppInstalled() {
        return sharedPref.getBoolean(KEY_IS_APP_INSTALLED, false);
    }

    public static void setIsVersionChecked(boolean isChecked) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_IS_VERSION_CHECKED, isChecked);
        commit(edit);
    }

    public static Boolean isVersionChecked() {
        return sharedPref.getBoolean(KEY_IS_VERSION_CHECKED, false);
    }

    public static void setIsLocationDialogNeverShow(boolean isNeverShow) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(KEY_LOCATION_NEVER_SHOW, isNeverShow);
        commit(edit);
    }

    public static Boolean isLocationDialogNeverShow() {
        return sharedPref.getBoolean(KEY_LOCATION_NEVER_SHOW, false);
    }

    public static void saveNonContactLastSelection(OrderRequest order) {
        Gson gson = new Gson();
        // The whole OrderRequest is serialized as one JSON string under a single key; a null order
        // is written as Gson's JSON for null.
        String val = gson.toJson(order);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(KEY_NON_CONTACT_LAST_SELECTION, val);
        commit(edit);
    }

    public static OrderRequest getNonContactLastSelection() {
        String value = sharedPref.getString(KEY_NON_CONTACT_LAST_SELECTION, "");
        // A missing key reads as "", which is turned into a null return instead of parsing.
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            Gson gson = new Gson();
            // Fields are mapped back by Gson from the stored JSON, so any change to OrderRequest's
            // fields changes what an older stored string yields.
            return gson.fromJson(value, OrderRequest.class);
        }
    }

    static {
        // Runs once, when the class is first used, so WogApp.get() must already return a usable
        // context before any method here is called.
        Context context = WogApp.get();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @SuppressLint("NewApi")
    private static void commit(SharedPreferences.Editor edit) {
        // On GINGERBREAD and later, apply writes the in-memory map at once and saves to disk in
        // the background; older platforms fall back to the blocking commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            edit.apply();
        } else {
            edit.commit();
        }
    }
}
