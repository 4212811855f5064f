/*
 * Drives the login screen against the stub server. A correct password stores the token and name
 * and starts MainActivity. A wrong password or an unknown mobile shows a titled dialog and stores
 * nothing. Empty fields are refused locally, and the info icon opens a dialog. The login helper
 * only types and clicks, so every check on the server's answer waits on the main looper first.
 */
package com.galvotor.barfiangashtuser.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galvotor.barfiangashtuser.Action.InfoAction;
import com.galvotor.barfiangashtuser.AppTestBase;
import com.galvotor.barfiangashtuser.MainActivity;
import com.galvotor.barfiangashtuser.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.Et_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.Et_password)).setText(password);
        activity.findViewById(R.id.card_login).performClick();
        return activity;
    }

    private static void assertDialog(String title) {
        waitFor(() -> title.equals(dialogTitle()));
    }

    @Test
    public void successStoresTokenAndNameAndOpensMain() {
        LoginActivity activity = login(USER, "1234");
        // The activity finishing is the sign that the successful reply has been handled.
        waitFor(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        InfoAction info = new InfoAction(activity);
        assertEquals(TOKEN, info.GetInfo("token"));
        assertEquals("علی رضایی", info.GetInfo("name"));
    }

    @Test
    public void wrongPasswordAndUnknownMobileShowTheirDialogs() {
        login(USER, "9999");
        assertDialog("رمز عبور");
        login("09990000000", "1234");
        assertDialog("کاربر");
        // GetInfo yields the text "null" for a key never stored, so this shows that neither failed
        // attempt stored a token.
        assertEquals("null", new InfoAction(context()).GetInfo("token"));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() {
        // The mobile field is checked first: with both fields empty, only it gets an error.
        LoginActivity activity = login("", "");
        assertEquals("لطفا شماره موبایل را وارد کنید", ((EditText) activity.findViewById(R.id.Et_mobile)).getError());
        assertNull(((EditText) activity.findViewById(R.id.Et_password)).getError());
        ((EditText) activity.findViewById(R.id.Et_mobile)).setText(USER);
        activity.findViewById(R.id.card_login).performClick();
        assertEquals("لطفا کلمه عبور را وارد کنید", ((EditText) activity.findViewById(R.id.Et_password)).getError());
        // This covers both clicks: validation failures never reach the server.
        assertEquals(0, server.requests().size());
    }

    @Test
    public void infoIconExplainsTheInput() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.img_info).performClick();
        assertDialog("توجه");
    }
}
