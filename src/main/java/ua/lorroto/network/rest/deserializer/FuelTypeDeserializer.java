/*
 * Gson adapter that turns an integer JSON code into the FuelType whose get() equals it, checking
 * constants in declaration order.
 */
package ua.lorroto.network.rest.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import ua.lorroto.models.enums.FuelType;

public class FuelTypeDeserializer implements JsonDeserializer<FuelType> {
    @Override
    public FuelType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final int code = json.getAsInt();
        final FuelType[] types = FuelType.values();
        for (FuelType type : types) {
            if (type.get() == code) {
                return type;
            }
        }
        // An unmatched code yields null, so the field ends up null.
        return null;
    }
}
