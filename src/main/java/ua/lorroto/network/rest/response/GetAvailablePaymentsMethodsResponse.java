/*
 * Reads the list of available payment methods from "Data.Payments" into NCPayment objects. The
 * private Data wrapper is hidden behind getPayments, which returns null when "Data" is missing and
 * otherwise the parsed list.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ua.lorroto.models.noncontact.NCPayment;
import ua.lorroto.network.rest.core.BaseResponse;

public class GetAvailablePaymentsMethodsResponse extends BaseResponse {

    @SerializedName("Data")
    private Data data;

    public List<NCPayment> getPayments() {
        return data != null ? data.getPayments() : null;
    }

    private class Data {

        @SerializedName("Payments")
        private List<NCPayment> payments;

        private List<NCPayment> getPayments() {
            return payments;
        }
    }
}
