/*
 * Callbacks for a finished filter pass: the result count with a tag, and bonus totals with the
 * criteria used.
 */
package ua.lorroto.ui.transaction;

import ua.lorroto.database.entity.Transaction;

public interface OnArrayFilterListener
{
    void onArrayFilterFinish(int resultCount, String tag);
    void onSumChange(Double increaseSum, Double decreaseSum, Transaction.Type type, Transaction.ProductType productType, int count);
}
