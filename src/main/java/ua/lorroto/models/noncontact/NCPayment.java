/*
 * Holds one payment option read by Gson from the JSON keys named in @SerializedName, and is marked
 * @Parcel so NCPayment$$Parcelable can carry it between Android components. The sum and count
 * limits are nullable Floats, so a key missing from the JSON stays null instead of becoming zero.
 * getDescription picks one of three localized texts based on the device locale's language.
 */
package ua.lorroto.models.noncontact;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.parceler.Parcel;

@Parcel
public class NCPayment {

    /**
     * Each payment kind has a fixed int id that get returns, for example VISA.get() gives 4.
     */
    public enum Type {
        BONUSES(1),
        PRIDE (2),
        AMERICAN_EXPRESS (3),
        VISA (4),
        MASTER_CARD (5),
        UNKNOWN (9);

        private int id;

        Type(int id) {
            this.id = id;
        }

        public int get() {
            return id;
        }
    }

    @SerializedName("Id")
    public String id;

    /**
     * Gson reads this field from the JSON key spelled exactly as in the annotation, so editing
     * that string changes which key is matched.
     */
    @SerializedName("ControllBalances")
    public int controlBalances;

    @SerializedName("IsRemovable")
    boolean isRemovable;

    @SerializedName("DescriptionUA")
    public String descriptionUA;

    @SerializedName("DescriptionRU")
    public String descriptionRU;

    @SerializedName("DescriptionEN")
    public String descriptionEN;

    @SerializedName("MinSum")
    Float minSum;

    @SerializedName("MinCount")
    Float minCount;

    @SerializedName("MaxSum")
    Float maxSum;

    @SerializedName("MaxCount")
    Float maxCount;

    @SerializedName("Type")
    Type type;

    public String getId() {
        return id;
    }

    public int getControlBalances() {
        return controlBalances;
    }

    public boolean isRemovable() {
        return isRemovable;
    }

    public Float getMinCount() {
        return minCount;
    }

    public Float getMaxCount() {
        return maxCount;
    }

    public Float getMinSum() {
        return minSum;
    }

    public Float getMaxSum() {
        return maxSum;
    }

    public Type getType() {
        return type;
    }

    /**
     * Returns descriptionRU for language ru and descriptionEN for en. Any other language, an empty
     * one included, falls through to descriptionUA, and the chosen field may itself be null.
     */
    public String getDescription(Context context) {

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();

        Locale locale = configuration.locale;

        // A null language is treated as empty so that the equals calls below cannot throw.
        String lang = locale.getLanguage() == null ? "" : locale.getLanguage();

        if (lang.equals("ru"))
            return descriptionRU;
        else if (lang.equals("en"))
            return descriptionEN;
        else
            return descriptionUA;
    }


}
