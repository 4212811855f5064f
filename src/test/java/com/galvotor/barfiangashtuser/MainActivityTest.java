/*
 * Checks that the main screen shows the stored user name, fetches the user picture and opens every
 * screen with the expected extras. The open helper clicks a view, takes the intent the click
 * started and checks its target class. It then builds that activity from the intent, so each
 * target must start with the extras it is given.
 */
package com.galvotor.barfiangashtuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galvotor.barfiangashtuser.Panel.EditUserActivity;
import com.galvotor.barfiangashtuser.Panel.NotificationList.NotificationListActivity;
import com.galvotor.barfiangashtuser.Service.ReserveActivity;
import com.galvotor.barfiangashtuser.Service.ServicesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    /** Clicks the view and opens the screen it starts, as the system would. */
    private static Intent open(MainActivity main, int id, Class<? extends Activity> expected) {
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(expected, intent).setup().get());
        return intent;
    }

    @Test
    public void showsUserAndOpensEveryScreen() {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("علی رضایی", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        // The main screen requests the picture when it opens; this waits until the stub server has
        // recorded that path.
        waitFor(() -> server.requests().contains("/personel_pic"));

        // Array order matches the type_service extra: index 0 expects "0", and the multi-route
        // card at index 4 expects "4".
        int[] reserveCards = {R.id.card_add_reserve_ekhtiar, R.id.card_add_reserve_way, R.id.card_add_reserve_way_out,
                R.id.card_add_reserve_way_ekhtiar, R.id.card_add_reserve_multi_masir};
        for (int type = 0; type < reserveCards.length; type++) {
            assertEquals(String.valueOf(type), open(main, reserveCards[type], ReserveActivity.class).getStringExtra("type_service"));
        }
        // These three values are the ones ServicesActivity tells apart.
        assertEquals("reserve", open(main, R.id.card_list_reserve, ServicesActivity.class).getStringExtra("list"));
        assertEquals("run", open(main, R.id.card_list_run, ServicesActivity.class).getStringExtra("list"));
        assertEquals("finish", open(main, R.id.card_list_finish, ServicesActivity.class).getStringExtra("list"));
        open(main, R.id.img_notifications, NotificationListActivity.class);
        open(main, R.id.img_account_manger, EditUserActivity.class);
    }
}
