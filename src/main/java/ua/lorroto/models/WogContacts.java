/*
 * Holds a set of contact details, a phone, an email and four web links, that Gson fills from JSON
 * under the key constants declared below, so each JSON name is set in one place and each field's
 * annotation refers to it. Each field has a plain getter and setter. equals compares all six
 * fields with null-safe checks, hashCode uses only the phone, and print renders every field on its
 * own line.
 */
package ua.lorroto.models;

import com.google.gson.annotations.SerializedName;

/**
 * WogContacts
 */
public class WogContacts {

    /**
     * Public, so other code can use the same key names as the annotations below; changing a value
     * changes which JSON key Gson reads and writes for that field.
     */
    public static final String CONTACT_PHONE_JSON_KEY = "ContactPhone";
    public static final String CONTACT_EMAIL_JSON_KEY = "ContactEmail";
    public static final String FACEBOOK_URL_JSON_KEY = "FacebookUrl";
    public static final String TWITTER_URL_JSON_KEY = "TwitterUrl";
    public static final String VK_URL_JSON_KEY = "VkUrl";
    public static final String WEB_SITE_URL_JSON_KEY = "WebsiteUrl";

    @SerializedName(WogContacts.CONTACT_PHONE_JSON_KEY)
    private String contactPhone;

    @SerializedName(WogContacts.CONTACT_EMAIL_JSON_KEY)
    private String contactEmail;

    @SerializedName(WogContacts.FACEBOOK_URL_JSON_KEY)
    private String facebookUrl;

    @SerializedName(WogContacts.TWITTER_URL_JSON_KEY)
    private String twitterUrl;

    @SerializedName(WogContacts.VK_URL_JSON_KEY)
    private String vkUrl;

    @SerializedName(WogContacts.WEB_SITE_URL_JSON_KEY)
    private String websiteUrl;

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getVkUrl() {
        return vkUrl;
    }

    public void setVkUrl(String vkUrl) {
        this.vkUrl = vkUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    @Override
    public boolean equals (Object obj) {
        // Starts true and is cleared by the first check that fails, so no later branch runs once a
        // mismatch is found.
        boolean res = true;
        // The cast comes before the type check and yields null for other types, but the first
        // branch then returns false before any field of it is read.
        WogContacts compareTo = obj instanceof WogContacts ? (WogContacts) obj : null;
        if (obj == null || getClass() != obj.getClass()) {
            res = false;
        } else if (contactPhone == null ? compareTo.contactPhone != null : !contactPhone.equals(compareTo.contactPhone)) {
            res = false;
        } else if (contactEmail == null ? compareTo.contactEmail != null : !contactEmail.equals(compareTo.contactEmail)) {
            res = false;
        } else if (facebookUrl == null ? compareTo.facebookUrl != null : !facebookUrl.equals(compareTo.facebookUrl)) {
            res = false;
        } else if (twitterUrl == null ? compareTo.twitterUrl != null : !twitterUrl.equals(compareTo.twitterUrl)) {
            res = false;
        } else if (vkUrl == null ? compareTo.vkUrl != null : !vkUrl.equals(compareTo.vkUrl)) {
            res = false;
        } else if (websiteUrl == null ? compareTo.websiteUrl != null : !websiteUrl.equals(compareTo.websiteUrl)) {
            res = false;
        }

        return res;
    }

    @Override
    public int hashCode() {
        // Only the phone is hashed, which still keeps the equals contract, because objects equal
        // on all six fields share the phone; a null phone hashes to 0.
        return contactPhone != null ? contactPhone.hashCode() : 0;
    }

    public String print() {
        // Starts with the full class name, then writes one "name: value" line per field, and null
        // fields print as the text null.
        return WogContacts.class.getName() + "\n" +
                "contactPhone: " + contactPhone + "\n" +
                "contactEmail: " + contactEmail + "\n" +
                "facebookUrl: " + facebookUrl + "\n" +
                "twitterUrl: " + twitterUrl + "\n" +
                "vkUrl: " + vkUrl + "\n" +
                "websiteUrl: " + websiteUrl + "\n";
    }
}
