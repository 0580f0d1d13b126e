/*
 * A callback that receives a result code, a Bundle of data and a key.
 */
package ua.lorroto.interfaces;

import android.os.Bundle;

public interface OnFragmentResult {
    void onFragmentResult(int resultCode, Bundle resultData, String key);
}
