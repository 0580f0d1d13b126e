/*
 * Reads "Data.Info" as a list of objects holding a "Name" and flattens them into plain strings.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.network.rest.core.BaseResponse;

public class GetNameResponse extends BaseResponse {

    @SerializedName("Data")
    private Data data;

    private class Info {
        @SerializedName("Name")
        public String name;
    }

    private class Data {
        @SerializedName("Info")
        public ArrayList<Info> info;
    }

    /**
     * Always returns a non-null list, which is empty when "Data" or "Info" is missing or empty.
     * Any exception in the loop discards the names gathered so far. For example, an Info array of
     * [A, null, B] hits a NullPointerException on the null entry and yields an empty list rather
     * than [A].
     */
    public ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<>();
        if (data != null && data.info != null && data.info.size() > 0) {
            try {
                for (int i = 0; i < data.info.size(); i++) {
                    Info info = data.info.get(i);
                    names.add(info.name);
                }
            } catch (Exception ex) {
                names = new ArrayList<>();
            }
        }
        return names;
    }
}
