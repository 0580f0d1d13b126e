/*
 * A Parcelable carrying a push message, an action code and an entity id. The Parcel constructor
 * must read string, int, int in exactly the order writeToParcel writes them. If the two orders
 * differ, the fields come back mixed up. CREATOR is how Android rebuilds an instance, and arrays
 * of instances, from a Parcel.
 */
package ua.lorroto.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

public class PushEvent implements Parcelable {

    private String message;
    private int action;
    private int entityId;

    public PushEvent(String message, int action, int entityId) {
        this.message = message;
        this.action = action;
        this.entityId = entityId;
    }

    public PushEvent(Parcel in) {
        message = in.readString();
        action = in.readInt();
        entityId = in.readInt();
    }

    public String getMessage() {
        return message;
    }

    public int getAction() {
        return action;
    }

    public int getEntityId() {
        return entityId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only a string and two ints, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeInt(action);
        dest.writeInt(entityId);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public PushEvent createFromParcel(Parcel source) {
            return new PushEvent(source);
        }

        @Override
        public PushEvent[] newArray(int size) {
            return new PushEvent[size];
        }
    };
}
