/*
 * Shows the notification screen with a pink status bar on Lollipop and later. Tapping the back row
 * opens MainActivity and finishes this activity, so pressing the system back button afterwards
 * does not return here.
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

public class NotificationActivity extends AppCompatActivity {
    LinearLayout ll_back_notifica;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        notificationbarcolor();
        // initialise must run before the listener is attached, because ll_back_notifica stays null
        // until findViewById fills it.
        initialise();
        ll_back_notifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(NotificationActivity.this,MainActivity.class);
                startActivity(i);
                // Finishing takes this screen off the back stack, so MainActivity is not stacked
                // on top of it.
                finish();
            }
        });
    }

    //color bar
    private  void notificationbarcolor()
    {
        // setStatusBarColor exists only from API 21. The window also needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS before it will paint the bar with the given colour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            Window window=getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }
    private void initialise() {
        ll_back_notifica=findViewById(R.id.ll_back_notifica);

    }
}
