/*
 * Signs a user in with a POST to Auth/Signin. The request carries the card number and password
 * together with device facts read from Build, DeviceHelper, SharedPrefFacade and the default
 * locale. increaseSocketTimeout is called on the base class before any parameter is added. The
 * reply's Data holds only an access token, which getAccessToken returns. It returns null when Data
 * or the token is missing.
 */
package ua.lorroto.network.rest.request.auth;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;
import ua.lorroto.ui.WogApp;
import ua.lorroto.utils.DeviceHelper;
import ua.lorroto.utils.SharedPrefFacade;

public class SignInRequest extends WogBaseRequest<SignInRequest.SignInResponse> {

    private static final String REQUEST = "Auth/Signin";

    /**
     * This key is all lower case, cardnumber, while registration uses cardNumber.
     */
    private static final String CARD_NUMBER_PARAM = "cardnumber";
    private static final String PASSWORD_PARAM = "password";
    private static final String OS_VERSION_PARAM = "osVersion";
    private static final String PLATFORM_TYPE_PARAM = "platformType";
    private static final String DEVICE_TYPE_PARAM = "deviceType";
    private static final String GEO_LATITUDE_PARAM = "GeoLatitude";
    private static final String GEO_LONGITUDE_PARAM = "GeoLongitude";
    private static final String IS_SUPPORT_BLE_PARAM = "isSupportBle";
    private static final String DEVICE_IDENTIFIER_PARAM = "deviceIdentifier";
    private static final String CULTURE_PARAM = "culture";
    private static final String APP_VERSION_PARAM = "AppVersion";
    private static final String CODE_VERSION_PARAM = "codeVersion";
    private static final String PUSH_IDENTIFIER_PARAM = "PushIdentifier";

    public SignInRequest(String cardNumber, String password, VolleyCallback<SignInResponse> callback) {
        super(Request.Method.POST,
                REQUEST,
                false,
                SignInResponse.class,
                callback,
                callback
        );

        increaseSocketTimeout();

        addParam(CARD_NUMBER_PARAM, cardNumber);
        addParam(PASSWORD_PARAM, password);
        addParam(OS_VERSION_PARAM, Build.VERSION.RELEASE);
        // Same fixed platform type string "2" as in the register and push-token requests.
        addParam(PLATFORM_TYPE_PARAM, "2");
        addParam(DEVICE_TYPE_PARAM, DeviceHelper.getDeviceName());
        // Latitude and longitude are always sent as 0.0 and are not read from any location source.
        addParam(GEO_LATITUDE_PARAM, 0.0);
        addParam(GEO_LONGITUDE_PARAM, 0.0);
        addParam(IS_SUPPORT_BLE_PARAM, DeviceHelper.isBleSupported(WogApp.get()));
        addParam(DEVICE_IDENTIFIER_PARAM, DeviceHelper.getDeviceIdUnique(WogApp.get()));
        // Only the language code of the default locale is sent, for example "en".
        addParam(CULTURE_PARAM, Locale.getDefault().getLanguage());
        addParam(APP_VERSION_PARAM, DeviceHelper.getVersionName(WogApp.get()));
        addParam(CODE_VERSION_PARAM, DeviceHelper.getVersionCode(WogApp.get()));
        // The stored push token is added only when non-empty; null or "" leaves the PushIdentifier
        // key out entirely.
        String pushToken = SharedPrefFacade.getPushToken();
        if (!TextUtils.isEmpty(pushToken)) {
            addParam(PUSH_IDENTIFIER_PARAM, pushToken);
        }
    }

    public static class SignInResponse extends BaseResponse {

        @SerializedName("Data")
        private Data data;

        /**
         * Null both when Data is absent and when it lacks AccessToken.
         */
        public String getAccessToken() {
            return data != null ? data.accessToken : null;
        }

    }

    private class Data {
        private static final String ACCESS_TOKEN_JSON_KEY = "AccessToken";

        @SerializedName(ACCESS_TOKEN_JSON_KEY)
        public String accessToken;
    }
}
