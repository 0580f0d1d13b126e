/*
 * Objects that report an order type: TRANSACTION_TYPE 0 or CHECK_TYPE 1.
 */
package ua.lorroto.models;

public interface OrderCombine {
    int TRANSACTION_TYPE = 0;
    int CHECK_TYPE = 1;

    int getOrderType();
}
