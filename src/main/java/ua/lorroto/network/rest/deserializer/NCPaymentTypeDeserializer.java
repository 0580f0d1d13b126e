/*
 * Gson adapter that turns an integer JSON code into the NCPayment.Type whose get() equals it,
 * checking constants in declaration order.
 */
package ua.lorroto.network.rest.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import ua.lorroto.models.noncontact.NCPayment;

public class NCPaymentTypeDeserializer implements JsonDeserializer<NCPayment.Type> {
    @Override
    public NCPayment.Type deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final int code = json.getAsInt();
        final NCPayment.Type[] types = NCPayment.Type.values();
        for (NCPayment.Type type : types) {
            if (type.get() == code) {
                return type;
            }
        }
        // Unlike FuelTypeDeserializer, an unmatched code maps to UNKNOWN rather than null.
        return NCPayment.Type.UNKNOWN;
    }
}
