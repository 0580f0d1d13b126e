/*
 * Declares no fields of its own, so this reply is read only through what BaseResponse provides.
 */
package ua.lorroto.network.rest.response;

import ua.lorroto.network.rest.core.BaseResponse;

public class RemovePaymentMethodResponse extends BaseResponse {
}
