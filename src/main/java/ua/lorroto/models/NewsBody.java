/*
 * One block of a news item, read from JSON by Gson through the @SerializedName keys. The constants
 * are codes for type: TITLE is -1, IMAGE is 1 and TEXT is 2.
 */
package ua.lorroto.models;

import com.google.gson.annotations.SerializedName;

public class NewsBody {
    public static final int TITLE = -1;
    public static final int IMAGE = 1;
    public static final int TEXT = 2;

    @SerializedName("Order")
    private int order;
    @SerializedName("Type")
    private int type;
    @SerializedName("Position")
    private int position;
    @SerializedName("Body")
    private String body;
    @SerializedName("Width")
    private int width;
    @SerializedName("Height")
    private int height;

    public NewsBody() {
    }

    /**
     * Sets only body and type. Order, position, width and height stay 0, for example when building
     * a title block in code.
     */
    public NewsBody(String body, int type) {
        this.body = body;
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public String getBody() {
        return body;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
