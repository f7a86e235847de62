package com.app.model.protocol;

/**
 * Google 支付返回; only the error fields are read.
 */
public class PaymentsGoogleP extends BaseProtocol {

}
