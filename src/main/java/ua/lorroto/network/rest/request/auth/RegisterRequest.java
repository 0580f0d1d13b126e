/*
 * Builds the registration POST to Auth/Register. It carries the user's card, credentials, contact
 * and personal details, plus device facts read from Build, DeviceHelper, SharedPrefFacade and the
 * default locale. The reply's Data holds an access token and an integer status read under the key
 * Status, which is mapped onto CardStatus as in the card-check requests. The two optional values,
 * the main card number and the push token, are sent only when non-empty, so in that case the
 * server sees those keys absent rather than empty.
 */
package ua.lorroto.network.rest.request.auth;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ua.lorroto.models.enums.CardStatus;
import ua.lorroto.models.enums.Sex;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;
import ua.lorroto.ui.WogApp;
import ua.lorroto.utils.DeviceHelper;
import ua.lorroto.utils.SharedPrefFacade;

public class RegisterRequest extends WogBaseRequest<RegisterRequest.RegisterResponse> {

    private static final String REQUEST = "Auth/Register";

    private static final String CARD_NUMBER_PARAM = "cardNumber";
    private static final String PASSWORD_PARAM = "password";
    private static final String PHONE_PARAM = "phone";
    private static final String EMAIL_PARAM = "email";
    private static final String NAME_PARAM = "name";
    private static final String SURNAME_PARAM = "surname";
    private static final String SEX_PARAM = "sex";
    private static final String BIRTHDAY_PARAM = "birthday";
    private static final String ENABLE_SMS_NOTIFICATION_PARAM = "EnableSmsNotification";
    private static final String OS_VERSION_PARAM = "osVersion";
    private static final String PLATFORM_TYPE_PARAM = "platformType";
    private static final String PUSH_IDENTIFIER_PARAM = "PushIdentifier";
    private static final String DEVICE_TYPE_PARAM = "deviceType";
    private static final String IS_SUPPORT_BLE_PARAM = "isSupportBle";
    private static final String APP_VERSION_PARAM = "AppVersion";
    private static final String CODE_VERSION_PARAM = "codeVersion";
    private static final String DEVICE_IDENTIFIER_PARAM = "deviceIdentifier";
    private static final String CULTURE_PARAM = "culture";
    private static final String MAIN_CARD_NUMBER_PARAM = "MainCardNumber";

    public RegisterRequest(String cardNumber,
                           String password,
                           String phone,
                           String email,
                           String name,
                           String surname,
                           Sex sex,
                           Date birthday,
                           boolean isEnableSmsNotification,
                           String mainCardNumber,
                           VolleyCallback<RegisterResponse> callback) {
        super(Request.Method.POST,
                REQUEST,
                false,
                RegisterResponse.class,
                callback,
                callback
        );
        super.stopSendingTwoRequest();

        // A null card number is sent as an empty string, so this key is always present. The other
        // string fields go in as given.
        addParam(CARD_NUMBER_PARAM, cardNumber == null ? "" : cardNumber);
        addParam(PASSWORD_PARAM, password);
        addParam(PHONE_PARAM, phone);
        addParam(EMAIL_PARAM, email);
        addParam(NAME_PARAM, name);
        addParam(SURNAME_PARAM, surname);
        // sex must not be null, because get() is called on it here. What is sent is the value of
        // get(), not the enum name.
        addParam(SEX_PARAM, sex.get());
        // birthday must not be null. It is written as a four-digit year, a two-digit month and a
        // two-digit day, in ASCII digits whatever the device's locale.
        String birthdayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday);
        addParam(BIRTHDAY_PARAM, birthdayDate);
        addParam(ENABLE_SMS_NOTIFICATION_PARAM, isEnableSmsNotification);
        // TextUtils.isEmpty is true for both null and "", so the key is omitted in both cases.
        if (!TextUtils.isEmpty(mainCardNumber)) {
            addParam(MAIN_CARD_NUMBER_PARAM, mainCardNumber);
        }

        // From here on the parameters do not depend on the constructor arguments.
        // Build.VERSION.RELEASE is the user-visible OS version string.
        addParam(OS_VERSION_PARAM, Build.VERSION.RELEASE);
        // Sent as the string "2", the same literal used by the sign-in and push-token requests.
        addParam(PLATFORM_TYPE_PARAM, "2");
        // The stored token is read when the request is constructed, so a token saved later is not
        // included in this request.
        String pushToken = SharedPrefFacade.getPushToken();
        if (!TextUtils.isEmpty(pushToken)) {
            addParam(PUSH_IDENTIFIER_PARAM, pushToken);
        }

        addParam(DEVICE_TYPE_PARAM, DeviceHelper.getDeviceName());
        addParam(IS_SUPPORT_BLE_PARAM, DeviceHelper.isBleSupported(WogApp.get()));
        addParam(APP_VERSION_PARAM, DeviceHelper.getVersionName(WogApp.get()));
        addParam(CODE_VERSION_PARAM, DeviceHelper.getVersionCode(WogApp.get()));
        addParam(DEVICE_IDENTIFIER_PARAM, DeviceHelper.getDeviceIdUnique(WogApp.get()));
        // Only the language part of the default locale is sent, such as "en" for an English
        // locale.
        addParam(CULTURE_PARAM, Locale.getDefault().getLanguage());
    }

    public static class RegisterResponse extends BaseResponse {

        @SerializedName("Data")
        private Data data;

        /**
         * With no Data object the status is UNKNOWN_LOCAL_ERROR, which is distinct from an UNKNOWN
         * sent by the server.
         */
        public CardStatus getCardStatus() {
            return data != null ? data.getCardStatus() : CardStatus.UNKNOWN_LOCAL_ERROR;
        }

        /**
         * Null when Data is absent or has no AccessToken key.
         */
        public String getAccessToken() {
            return data != null ? data.accessToken : null;
        }

    }

    private class Data {
        private static final String ACCESS_TOKEN_JSON_KEY = "AccessToken";
        /**
         * Unlike in the card-check requests, the status here is read from the key Status, not
         * CardStatus.
         */
        public static final String CARD_STATUS_JSON_KEY = "Status";

        @SerializedName(ACCESS_TOKEN_JSON_KEY)
        public String accessToken;

        @SerializedName(CARD_STATUS_JSON_KEY)
        public int cardStatus;

        public CardStatus getCardStatus() {
            return CardStatus.REGISTERED.getStatus() == cardStatus ? CardStatus.REGISTERED :
                    CardStatus.NOT_REGISTERED.getStatus() == cardStatus ? CardStatus.NOT_REGISTERED :
                            CardStatus.UNKNOWN.getStatus() == cardStatus ? CardStatus.UNKNOWN :
                                    CardStatus.UNKNOWN_LOCAL_ERROR;
        }
    }
}
