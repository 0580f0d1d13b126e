/*
 * Gson adapter that reads the JSON value as a string and converts it to a Date through
 * DateHelper.getDateFromUtc. BaseRequest registers it for Date in its Gson builder.
 */
package ua.lorroto.network.rest.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

import ua.lorroto.utils.DateHelper;

public class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final String strDate = json.getAsString();
        return DateHelper.getDateFromUtc(strDate);
    }
}
