/*
 * Extends Parcelable so an implementation can travel in a Parcel or Bundle.
 */
package ua.lorroto.interfaces;

import android.os.Parcelable;

public interface OnConfigOrientationChanged extends Parcelable {
    void updatePortrait();
}
