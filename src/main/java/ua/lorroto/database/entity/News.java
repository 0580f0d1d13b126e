/*
 * Holds one news item as stored locally, with its content either as HTML text or as a JSON body of
 * NewsBody blocks kept as raw text. Gson fills BuilderFromJson from the server response, the
 * constructor taking a builder copies its values, and getNewses converts a whole response list.
 * This class never parses the body itself: bodies starts null and holds whatever setBodies is
 * given. Equality and hashing depend only on serverId.
 */
package ua.lorroto.database.entity;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.models.NewsBody;

@SuppressWarnings("unused")
public class News {

    /**
     * Codes of statusId, shared with the server.
     */
    public enum Status {

        ACTIVE(1), DELETED(2), PENDING(3);

        /**
         * Returns the code to compare with statusId; for example DELETED.get() gives 2.
         */
        public int get() {
            return mStatus;
        }

        private int mStatus;

        Status(int status) {
            mStatus = status;
        }

    }

    private Long id;
    private long serverId;
    private int statusId;
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private int priority;
    /**
     * JSON text of the NewsBody array, or null when the news has only its HTML text.
     */
    private String body;

    /**
     * Not stored. The parsed body blocks, filled by the detail screen.
     */
    private ArrayList<NewsBody> bodies;

    public News() {
    }

    public News(Long id) {
        this.id = id;
    }

    /**
     * Full-column constructor; bodies stays null.
     */
    public News(Long id, long serverId, int statusId, String title, String text, String imageUrl, String url, int priority,
                String body) {
        this.id = id;
        this.serverId = serverId;
        this.statusId = statusId;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.url = url;
        this.priority = priority;
        this.body = body;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public ArrayList<NewsBody> getBodies() {
        return bodies;
    }

    public void setBodies(ArrayList<NewsBody> bodies) {
        this.bodies = bodies;
    }

    //Builder
    public News(BuilderFromJson builder) {
        // The id stays null. A missing or null Body stays null; otherwise its JSON text is kept.
        this.serverId = builder.id;
        this.statusId = builder.statusId;
        this.priority = builder.priority;
        this.title = builder.title;
        this.text = builder.text;
        this.imageUrl = builder.imageUrl;
        this.url = builder.url;
        // Gson leaves body null when the key is absent and may give JsonNull for an explicit null,
        // so both checks are needed. toString then writes the element out as JSON text; for
        // example, an array Body becomes text starting with '['.
        this.body = builder.body == null || builder.body.isJsonNull() ? null : builder.body.toString();
    }

    //Builder from json
    public static class BuilderFromJson {
        @SerializedName("Id")
        private long id;
        @SerializedName("StatusId")
        private int statusId;
        @SerializedName("Priority")
        private int priority;
        @SerializedName("Title")
        private String title;
        @SerializedName("Text")
        private String text;
        @SerializedName("ImageUrl")
        private String imageUrl;
        @SerializedName("Url")
        private String url;
        /**
         * Typed as JsonElement so the Body value is accepted whatever its JSON shape.
         */
        @SerializedName("Body")
        private JsonElement body;
    }

    /**
     * Null entries are skipped. A null list throws NullPointerException.
     */
    public static ArrayList<News> getNewses(ArrayList<BuilderFromJson> builders) {
        ArrayList<News> newses = new ArrayList<>();
        for (BuilderFromJson builder : builders) {
            if (builder != null) {
                newses.add(new News(builder));
            }
        }
        return newses;
    }

    /**
     * News items are the same when their server ids are.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass() && serverId == ((News) obj).serverId;
    }

    @Override
    public int hashCode() {
        // XOR of the high and low halves of serverId, consistent with equals; serverId 5 hashes to
        // 5.
        return (int) (serverId ^ (serverId >>> 32));
    }

}
