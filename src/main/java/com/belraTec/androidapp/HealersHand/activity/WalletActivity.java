/*
 * Lets the user pick or type an amount and passes it on to the payment screen. Each of the four
 * preset buttons overwrites the amount field with a fixed string. The add-money button starts
 * PaymentDetail and passes whatever text the field holds as the "amount" extra. The back control
 * calls onBackPressed, and starting PaymentDetail does not finish this activity, so it stays on
 * the back stack.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.Payment.PaymentDetail;

public class WalletActivity extends AppCompatActivity
{
    EditText et_amount;
    Button btn_500,btn_1000,btn_1500,btn_2000,btn_add_money;
    LinearLayout back_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        notificationbarcolor();
        // Must run before the listeners below, since every button field is null until this assigns
        // it.
        intialise();

        btn_500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replaces any text already in the field instead of adding to it.
                et_amount.setText("5000");
            }
        });

        btn_1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_amount.setText("10000");
            }
        });

        btn_1500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_amount.setText("15000");
            }
        });

        btn_2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_amount.setText("20000");
            }
        });

        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WalletActivity.this, PaymentDetail.class);
                // The raw field text goes as a String extra with no parsing; an empty field passes
                // an empty string.
                intent.putExtra("amount",et_amount.getText().toString());
                // PaymentDetail is pushed on top, so going back from it returns here with the
                // amount still filled in.
                startActivity(intent);
            }
        });

    }

    /**
     * Casts each view to its concrete type; a layout id bound to a different widget type would
     * throw ClassCastException here.
     */
    private void intialise() {

        et_amount=(EditText)findViewById(R.id.et_amount);
        btn_500=(Button)findViewById(R.id.btn_500);
        btn_1000=(Button)findViewById(R.id.btn_1000);
        btn_1500=(Button)findViewById(R.id.btn_1500);
        btn_2000=(Button)findViewById(R.id.btn_2000);
        btn_add_money=(Button)findViewById(R.id.btn_add_money);
        back_view=(LinearLayout)findViewById(R.id.back_view);
    }


    /**
     * setStatusBarColor exists only from API 21; older devices keep the theme colour.
     */
    private void notificationbarcolor() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }
}
