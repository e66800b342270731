/*
 * Billing stand-in for the Razorpay checkout SDK's com.razorpay.PaymentResultListener (the SDK is
 * not served by any registry this build can use). The activity that opens Checkout implements it;
 * the stand-in Checkout answers unpaid through onPaymentError.
 */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
