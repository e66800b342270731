/*
 * Checks that the package's launch intent resolves to LoginActivity, and that the login screen
 * built from it shows the number and password fields, login button, and register and OTP rows.
 */
package com.belraTec.androidapp.HealersHand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belraTec.androidapp.HealersHand.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsLoginForm() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.et_number, R.id.et_pass, R.id.btn_login, R.id.ll_register, R.id.rl_otp}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        List<String> texts = AppTestSupport.texts(activity.getWindow().getDecorView());
        // The collected texts serve as the failure message, so a short screen shows what was
        // found.
        assertTrue(texts.toString(), texts.size() >= 5);
    }
}
