/*
 * Shows a payment form for the signed-in user and hands the payment to Razorpay Checkout. onCreate
 * reads the user's id, name, email and phone from shared preferences, puts the intent's amount
 * into the amount field and converts it once into the string kept in sendAmount. The pay button
 * calls startPayment, which builds the options from those values plus the typed description.
 * Razorpay then reports the outcome through onPaymentSuccess or onPaymentError, and each of these
 * shows a toast.
 */
package com.belraTec.androidapp.HealersHand.activity.Payment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.util.SharedpreferenceUtility;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONObject;

public class PaymentDetail extends AppCompatActivity implements PaymentResultListener {

    EditText et_amount, et_detail;
    String useremail,userphone;
    String userid, name, amount, detail;
    SharedPreferences preferences;
    /**
     * amountsend and sendAmount are set once in onCreate, so editing the amount field afterwards
     * does not change what startPayment sends.
     */
    String sendAmount;
    int amountsend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);
        // Preloading lets Checkout fetch its resources before the user taps pay, so opening it
        // later is quicker.
        Checkout.preload(getApplicationContext());
        Button btn_pay = findViewById(R.id.btn_pay);

        userid = SharedpreferenceUtility.getInstance(getApplicationContext()).getString("currentuserid");
        name = SharedpreferenceUtility.getInstance(getApplicationContext()).getString("currentUser");
        useremail = SharedpreferenceUtility.getInstance(getApplicationContext()).getString("useremail");
        userphone = SharedpreferenceUtility.getInstance(getApplicationContext()).getString("userphone");
        et_amount = findViewById(R.id.et_amount);
        et_detail = findViewById(R.id.et_detail);

        amount = et_amount.getText().toString();
        detail = et_detail.getText().toString();

        // The intent extra replaces the value just read from the field. A missing extra leaves
        // amount null, and the parse below then throws NumberFormatException.
        amount= getIntent().getStringExtra("amount");
        et_amount.setText(amount);
        // Razorpay expects the amount in paise
        amountsend = Integer.parseInt(amount)*100;
        // For an extra of "250", amountsend is 25000 and sendAmount is "25000". A value with a
        // decimal point, such as "250.50", makes parseInt throw.
        sendAmount = String.valueOf(amountsend);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startPayment();
            }
        });

    }

    /**
     * Razorpay calls this after a completed payment and passes a string for that payment, which
     * the toast shows unchanged.
     */
    @Override
    public void onPaymentSuccess(String s) {
        try {
            Toast.makeText(this, "Payment Successful: " + s, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("razor ", "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Called with Razorpay's error code and message; the toast joins the two with a space.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            Toast.makeText(this, "Payment failed: " + i + " " + s, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("razor ", "Exception in onPaymentError", e);
        }

    }

    /**
     * Builds the options (the description from the field as typed, the rest captured in onCreate)
     * and opens Checkout. Any exception is printed, and no payment starts.
     */
    public void startPayment() {
        /**
         * Instantiate Checkout
         */
        Checkout checkout = new Checkout();

        /**
         * Set your logo here
         */
        checkout.setImage(R.mipmap.ic_launcher);

        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            JSONObject options = new JSONObject();
            detail = et_detail.getText().toString();

            options.put("name", name);
            options.put("description", detail);
            options.put("currency", "INR");
            options.put("amount", sendAmount);

            // prefill carries the email and phone read from preferences in onCreate, so Checkout
            // can show them in its form.
            JSONObject preFill = new JSONObject();
            preFill.put("email", useremail);
            preFill.put("contact", userphone);

            options.put("prefill", preFill);

            // open shows Checkout over this activity. Its result comes back through the two
            // listener methods above because this activity implements PaymentResultListener.
            checkout.open(this, options);

        } catch (Exception e) {
            System.out.println(e);
        }
    }

}
