/*
 * Billing stand-in for the Razorpay checkout SDK's com.razorpay.Checkout (the SDK is not served
 * by any registry this build can use, and a real checkout would take money). It ANSWERS UNPAID:
 * open() takes no payment and calls the activity's PaymentResultListener.onPaymentError(
 * PAYMENT_NOT_TAKEN, "<message naming the amount>") on the main looper.
 *
 * Test hook (tiny, on purpose package-private so that only code in package com.razorpay, i.e. the
 * tests, can reach it): set Checkout.testPaymentId to a payment id and open() answers paid with
 * onPaymentSuccess(testPaymentId) instead; set it back to null afterwards.
 * Holds only what PaymentDetail calls.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.math.BigDecimal;

public class Checkout {

    /** The code onPaymentError receives: no payment was taken. */
    static final int PAYMENT_NOT_TAKEN = 0;

    /** Test hook, see the top: null answers unpaid, a payment id answers paid. */
    static volatile String testPaymentId;

    private int imageResource;

    /** Nothing to load ahead: there is no checkout page. */
    public static void preload(Context context) {
    }

    /** The logo a checkout page would show (kept, shown nowhere). */
    public void setImage(int drawableResource) {
        imageResource = drawableResource;
    }

    /** Answers on the main looper: unpaid (onPaymentError), or paid when a test set testPaymentId. */
    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            Log.e("Checkout", activity + " does not implement PaymentResultListener; no answer");
            return;
        }
        final PaymentResultListener listener = (PaymentResultListener) activity;
        final String paymentId = testPaymentId;
        final String message = "Payment of " + amount(options)
                + " not taken: no billing service is connected to this build";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paymentId != null) {
                    listener.onPaymentSuccess(paymentId);
                } else {
                    listener.onPaymentError(PAYMENT_NOT_TAKEN, message);
                }
            }
        });
    }

    /** "INR 250.00" from {"currency":"INR","amount":"25000"} (amount in paise). */
    private static String amount(JSONObject options) {
        String currency = options.optString("currency", "INR");
        String subunits = options.optString("amount", "");
        try {
            return currency + " " + new BigDecimal(subunits).movePointLeft(2).setScale(2).toPlainString();
        } catch (NumberFormatException | ArithmeticException e) {
            return currency + " (amount \"" + subunits + "\")";
        }
    }
}
