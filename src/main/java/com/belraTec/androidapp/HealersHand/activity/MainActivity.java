/*
 * Home screen that hosts one fragment at a time in fragment_container, switched by a bottom
 * navigation bar, plus four shortcut tiles. onCreate sets the layout, colours the status bar,
 * binds the views, then shows HomeFrag before any tab is chosen. Each selected tab commits a fresh
 * fragment with enter/exit animations, replacing whatever is shown. No transaction is added to the
 * back stack, so Back leaves this activity rather than stepping through earlier tabs. The tiles
 * open the booking, free consultation list and wallet screens, or show a "Coming Soon" toast.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.chathistory.singlechat.ChatFrag;
import com.belraTec.androidapp.HealersHand.fragment.AppointmentFrag;
import com.belraTec.androidapp.HealersHand.fragment.FeedFrag;
import com.belraTec.androidapp.HealersHand.fragment.HomeFrag;
import com.belraTec.androidapp.HealersHand.fragment.OthersFrag;
import com.belraTec.androidapp.HealersHand.util.BottomNavigationViewHelper;

public class MainActivity extends AppCompatActivity {
    /**
     * Bound in initialise, which must run before the helper call and the listeners below use these
     * views.
     */
    BottomNavigationView navigation_view;
    FrameLayout fragment_container;
    LinearLayout ll_booking,ll_percep,ll_buy_sell,ll_wallet;
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        notificationbarcolor();
        initialise();

        BottomNavigationViewHelper.removeShiftMode(navigation_view);
        // This runs on every onCreate, including after recreation, so a new HomeFrag replaces any
        // fragment the system restored. It has no custom animations, so the first screen appears
        // without the tab transition.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container,  new HomeFrag());
        // commit is asynchronous, so the fragment is attached once the main thread processes the
        // transaction.
        ft.commit();

        navigation_view.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each case builds a new fragment instance, so reselecting the current tab
                // recreates its fragment.
                switch (item.getItemId()){
                    case R.id.action_all_doctors:
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            // setCustomAnimations must come before replace for the animations to
                            // apply to it.
                            ft.setCustomAnimations(R.anim.enter,R.anim.exit);
                            ft.replace(R.id.fragment_container, new AppointmentFrag());
                            ft.commit();

                        break;
                    case R.id.action_visited_doctors:
                        FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                        ft1.setCustomAnimations(R.anim.enter,R.anim.exit);
                        // This tab shows HomeFrag, the same fragment placed at startup.
                        ft1.replace(R.id.fragment_container, new HomeFrag());
                        ft1.commit();

                        break;
                    case R.id.action_chat:
                        FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                        ft2.setCustomAnimations(R.anim.enter,R.anim.exit);
                        ft2.replace(R.id.fragment_container, new ChatFrag());
                        ft2.commit();

                        break;
                    case R.id.action_feeds:
                        FragmentTransaction ft3 = getSupportFragmentManager().beginTransaction();
                        ft3.setCustomAnimations(R.anim.enter,R.anim.exit);
                        ft3.replace(R.id.fragment_container, new FeedFrag());
                        ft3.commit();

                        break;
                    case R.id.action_others:
                        FragmentTransaction ft4 = getSupportFragmentManager().beginTransaction();
                        ft4.setCustomAnimations(R.anim.enter,R.anim.exit);
                        ft4.replace(R.id.fragment_container, new OthersFrag());
                        ft4.commit();

                        break;
                }
                // Returning true for every id, including unmatched ones, lets the bar mark the
                // tapped item as selected.
                return true;
            }
        });

        ll_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These screens start on top of this one, and MainActivity stays beneath them in
                // the back stack.
                startActivity(new Intent(MainActivity.this, BookDoctorActivity.class));
            }
        });

        ll_percep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ll_percep leads to the free consultation list, from which new questions can also
                // be asked.
                startActivity(new Intent(MainActivity.this, FreeConsultantListActivity.class));
            }
        });

        ll_buy_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast= Toast.makeText(MainActivity.this,
                        "Coming Soon",
                        Toast.LENGTH_SHORT);

                // Centres the toast on screen instead of using the default position near the
                // bottom.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,WalletActivity.class));
            }
        });

    }
    private void notificationbarcolor(){
        // setStatusBarColor needs API 21, so below that the bar keeps its default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // set the status bar to pink
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }

    }

    private void initialise() {
        navigation_view=findViewById(R.id.navigation_view);
        fragment_container=findViewById(R.id.fragment_container);
        ll_booking=findViewById(R.id.ll_booking);
        ll_percep=findViewById(R.id.ll_percep);
        ll_buy_sell=findViewById(R.id.ll_buy_sell);
        ll_wallet=findViewById(R.id.ll_wallet);
    }
}
