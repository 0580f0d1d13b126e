/*
 * A user profile mapped to JSON by Gson. The key constants are public, so other code can refer to
 * the same names. The one-argument constructor sets only the card number and leaves the rest null
 * or false. equals compares all six fields, while hashCode uses only cardNumber. This keeps the
 * two consistent, since equal profiles always share a card number.
 */
package ua.lorroto.models;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    public static final String PHONE_JSON_KEY = "Phone";
    public static final String EMAIL_JSON_KEY = "Email";
    public static final String CARD_NUMBER_JSON_KEY = "CardNumber";
    public static final String NAME_JSON_KEY = "Name";
    public static final String SURNAME_JSON_KEY = "Surname";
    public static final String ENABLE_SMS_NOTIFICATION_JSON_KEY = "EnableSmsNotification";

    @SerializedName(PHONE_JSON_KEY)
    private String phone;
    @SerializedName(EMAIL_JSON_KEY)
    private String email;
    @SerializedName(CARD_NUMBER_JSON_KEY)
    private String cardNumber;
    @SerializedName(NAME_JSON_KEY)
    private String name;
    @SerializedName(SURNAME_JSON_KEY)
    private String surname;
    @SerializedName(ENABLE_SMS_NOTIFICATION_JSON_KEY)
    private boolean enableSmsNotification;

    public UserProfile() {
    }

    public UserProfile(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEnableSmsNotification() {
        return enableSmsNotification;
    }

    public void setEnableSmsNotification(boolean enableSmsNotification) {
        this.enableSmsNotification = enableSmsNotification;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    @Override
    public boolean equals(Object o) {
        // The getClass comparison makes an instance of a subclass never equal to a UserProfile.
        // The same instance still compares equal, because all its fields match themselves.
        if (o == null || getClass() != o.getClass()) return false;

        UserProfile that = (UserProfile) o;
        // Each string comparison is null-safe. Two nulls count as equal, while null against a
        // value does not.
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
        if (cardNumber != null ? !cardNumber.equals(that.cardNumber) : that.cardNumber != null)
            return false;
        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (surname != null ? !surname.equals(that.surname) : that.surname != null) return false;
        return enableSmsNotification == that.enableSmsNotification;
    }

    @Override
    public int hashCode() {
        // Hashing on cardNumber alone lets a profile keep its hash when the phone, email, name or
        // SMS flag changes. Changing cardNumber does change it. Two profiles with the same card
        // but different emails share a hash yet are not equal. A null card hashes to 0.
        return cardNumber != null ? cardNumber.hashCode() : 0;
    }
}
