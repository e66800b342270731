/*
 * Displays the activity_my_doctors layout with a pink status bar. Its only wired action is the
 * back row, which starts MainActivity and then finishes this screen.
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

public class MyDoctorsActivity extends AppCompatActivity {
    LinearLayout ll_back_mydoctors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doctors);
        notificationbarcolor();
        initialise();
        
        ll_back_mydoctors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting MainActivity instead of calling onBackPressed leads there no matter
                // which screen launched this one. finish then removes this screen, so Back won't
                // return to it.
                startActivity(new Intent(MyDoctorsActivity.this,MainActivity.class));
                finish();
            }
        });
       
    }

    private void notificationbarcolor(){
        // setStatusBarColor exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // set the status bar to pink
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }

    }

    private void initialise() {
        ll_back_mydoctors=findViewById(R.id.ll_back_mydoctors);
      
    }
}
