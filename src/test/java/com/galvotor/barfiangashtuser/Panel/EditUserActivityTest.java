/*
 * Exercises the password change screen against the stub server. The type helper fills both fields
 * and taps update without waiting, and open stores a login before building the screen. A valid
 * change hides the button while the request runs, confirms by toast, restores the button and makes
 * the new password work for login. Validation stops at the first failing field and sends nothing.
 * An empty reply and an unreachable server end the same way.
 */
package com.galvotor.barfiangashtuser.Panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.galvotor.barfiangashtuser.AppTestBase;
import com.galvotor.barfiangashtuser.Login.LoginActivity;
import com.galvotor.barfiangashtuser.MainActivity;
import com.galvotor.barfiangashtuser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EditUserActivityTest extends AppTestBase {

    static void type(EditUserActivity e, String password, String repeat) {
        ((TextView) e.findViewById(R.id.password)).setText(password);
        ((TextView) e.findViewById(R.id.re_password)).setText(repeat);
        e.findViewById(R.id.Btn_update_user).performClick();
    }

    static EditUserActivity open() {
        loggedIn();
        return Robolectric.buildActivity(EditUserActivity.class).setup().get();
    }

    @Test
    public void newPasswordTakesEffectOnNextLogin() {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_account_manger).performClick();
        EditUserActivity e = Robolectric.buildActivity(EditUserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("علی رضایی", ((TextView) e.findViewById(R.id.user_name)).getText().toString());
        type(e, "9z9z", "9z9z");
        // This is checked straight after the click, before the reply is handled, so it sees the
        // in-flight state.
        assertEquals(View.GONE, e.findViewById(R.id.Btn_update_user).getVisibility());
        waitFor(() -> toast() != null);
        assertEquals("تغییر کلمه عبور با موفقیت انجام شد", toast());
        assertEquals(View.VISIBLE, e.findViewById(R.id.Btn_update_user).getVisibility());

        // The stub server keeps the changed password for the rest of the test, so the new password
        // logs in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.Et_mobile)).setText(USER);
        ((TextView) login.findViewById(R.id.Et_password)).setText("9z9z");
        login.findViewById(R.id.card_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void validatesPasswordThenRepeatThenMatch() {
        EditUserActivity e = open();
        TextView password = e.findViewById(R.id.password), repeat = e.findViewById(R.id.re_password);
        // The password is checked first; while it is empty, the repeat field gets no error.
        type(e, "", "");
        assertEquals("لطفا کلمه عبور مد نظر را وارد کنید", password.getError().toString());
        assertNull(repeat.getError());

        // An empty repeat gets the same message as an empty password.
        type(e, "abcd", "");
        assertEquals("لطفا کلمه عبور مد نظر را وارد کنید", repeat.getError().toString());

        type(e, "abcd", "abce");
        assertEquals("تکرار کلمه عبور با اصل برابر نیست !", repeat.getError().toString());
        // On a validation failure the button stays, the progress view stays hidden, and no update
        // request is made.
        assertEquals(View.VISIBLE, e.findViewById(R.id.Btn_update_user).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.progress_update_user).getVisibility());
        assertFalse(server.requests().contains("/update_user"));
    }

    @Test
    public void failureShowsServerConnectionToast() {
        EditUserActivity e = open();
        // This makes the update_user call come back with a success status but no body, which the
        // screen reports as a failure.
        server.failNext("update_user", 204); // a success status with no body
        type(e, "abcd", "abcd");
        waitFor(() -> toast() != null);
        assertEquals("مشکل در ارتباط با سرور", toast());
        // Clearing the toast makes the next waitFor wait for a new toast instead of passing at
        // once on the old one.
        ShadowToast.reset();
        // With the server stopped, the second attempt fails at the connection rather than in the
        // reply.
        server.stop();
        type(e, "abcd", "abcd");
        waitFor(() -> toast() != null);
        assertEquals("مشکل در ارتباط با سرور", toast());
        assertEquals(View.VISIBLE, e.findViewById(R.id.Btn_update_user).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.progress_update_user).getVisibility());
    }
}
