/*
 * Retrieves loyalty transactions by GET, optionally only those after a UTC date passed as
 * afterDate. Gson stores the raw "Data" entries as Transaction builders, and buildResult turns
 * them into Transaction entities. Both constructors call increaseSocketTimeout once super has set
 * up the request.
 */
package ua.lorroto.network.rest.request.loyalty;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.database.entity.Transaction;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class TransactionsRequest extends WogBaseRequest<TransactionsRequest.TransactionsResponse> {

    private static final String REQUEST = "Loyalty/Transactions";
    private static final String AFTER_DATE_PARAM = "afterDate";

    /**
     * The no-date form sends REQUEST with no query string.
     */
    public TransactionsRequest(VolleyCallback<TransactionsResponse> callback) {
        super(Method.GET, REQUEST, true, TransactionsResponse.class, callback, callback);
        increaseSocketTimeout();
    }

    public TransactionsRequest(String afterUtcDate, VolleyCallback<TransactionsResponse> callback) {
        super(Method.GET, REQUEST + buildParamsUrl(afterUtcDate), true,
                TransactionsResponse.class, callback, callback);
        increaseSocketTimeout();
    }

    /**
     * As in the other loyalty requests, the builder has no scheme or path, so the string is only
     * "?afterDate=" plus the encoded date and appends directly to REQUEST.
     */
    private static String buildParamsUrl(String afterDate) {
        Uri.Builder uri = new Uri.Builder();
        uri.appendQueryParameter(AFTER_DATE_PARAM, afterDate);
        return uri.build().toString();
    }

    @Override
    protected void buildResult(TransactionsResponse baseResponse) {
        try {
            // A NullPointerException here is printed, and transactions stays null.
            baseResponse.transactions = Transaction.getTransactions(baseResponse.builderTransactions);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    public static class TransactionsResponse extends BaseResponse {

        @SerializedName("Data")
        private ArrayList<Transaction.BuilderFromJson> builderTransactions;

        /**
         * Has no JSON name and is set only in buildResult from builderTransactions.
         */
        private ArrayList<Transaction> transactions;

        public ArrayList<Transaction> getTransactions() {
            return transactions;
        }
    }
}
