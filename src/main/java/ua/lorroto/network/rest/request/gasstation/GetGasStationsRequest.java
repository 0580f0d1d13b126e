/*
 * Fetches the gas-station list with a GET whose query string is built by buildParamsUrl and
 * appended to the request name. buildResult then turns the parsed builder data into GasStation
 * entities. Both constructors call increaseSocketTimeout after super, and the no-argument one
 * sends only the version parameter.
 */
package ua.lorroto.network.rest.request.gasstation;

import android.net.Uri;

import ua.lorroto.database.entity.GasStation;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;
import ua.lorroto.network.rest.response.GetGasStationsResponse;

public class GetGasStationsRequest extends WogBaseRequest<GetGasStationsResponse> {

    private static final String REQUEST = "GetGasStations";
    private static final String AFTER_DATE_PARAM = "afterDate";

    public GetGasStationsRequest(VolleyCallback<GetGasStationsResponse> callback) {
        super(Method.GET, REQUEST + buildParamsUrl(null), true,
                GetGasStationsResponse.class, callback, callback);
        increaseSocketTimeout();
    }

    public GetGasStationsRequest(final String afterDate, VolleyCallback<GetGasStationsResponse> callback) {
        super(Method.GET, REQUEST + buildParamsUrl(afterDate), true,
                GetGasStationsResponse.class, callback, callback);
        increaseSocketTimeout();
    }

    /**
     * Uri.Builder with no scheme or path yields only a query, so the result can follow REQUEST
     * directly: afterDate "x" gives "?afterDate=x&" plus the version pair. A null afterDate leaves
     * that first pair out.
     */
    private static String buildParamsUrl(String afterDate) {
        Uri.Builder uri = new Uri.Builder();
        if (afterDate != null) {
            uri.appendQueryParameter(AFTER_DATE_PARAM, afterDate);
        }
        uri.appendQueryParameter(VERSION_PARAM, "3");
        return uri.build().toString();
    }

    @Override
    protected void buildResult(GetGasStationsResponse baseResponse) {
        // If a NullPointerException arises, for example from missing builder data, only its stack
        // trace is printed and setGasStations is not reached.
        try {
            baseResponse.setGasStations(GasStation.getGasStations(baseResponse.getBuilder()));
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }
}
