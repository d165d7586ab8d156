/*
 * Checks where the launcher screen leads: without a saved login it hands over to the login or
 * register screen, and after login() it goes straight to the main screen.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.zenvodor.app.activity.LoginOrRegistActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.SplashActivity;

import org.junit.Test;

/** Start: launcher, update check, then login or main. */
public class StartTest extends AppTest {

    @Test
    public void splashWithoutTokenGoesToLogin() {
        Activity splash = start(SplashActivity.class);
        // The splash leaves only after its own start-up work, so the test polls for it to finish.
        waitFor(() -> splash.isFinishing());
        Activity next = next(splash);
        assertEquals(LoginOrRegistActivity.class, next.getClass());
    }

    @Test
    public void splashWithTokenGoesToMain() {
        // login() stores a token, which is what switches the splash to the main screen.
        login();
        Activity splash = start(SplashActivity.class);
        waitFor(() -> splash.isFinishing());
        assertEquals(MainActivity.class, next(splash).getClass());
    }
}
