/*
 * Shows the appointment screen with a pink status bar on Android 5.0 and later, and a back control
 * that opens MainActivity and closes this screen.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belraTec.androidapp.HealersHand.R;

public class AppointmentActivity extends AppCompatActivity
{
    LinearLayout ll_back_appointment;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        notificationbarcolor();
        // Must run before the listener is attached below, because it is what fills
        // ll_back_appointment; attaching first would hit a null view.
        initialise ();
        ll_back_appointment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Starts a new MainActivity instead of popping the back stack, then finish removes
                // this screen so pressing back later does not return here.
                startActivity(new Intent(AppointmentActivity.this,MainActivity.class));
                finish();
            }
        });
    }

    private void notificationbarcolor()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // Without this flag the window does not draw its system bar background, so the colour
            // set next would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }

    private void initialise()
    {
        ll_back_appointment=findViewById(R.id.ll_back_appointment);
    }
}
