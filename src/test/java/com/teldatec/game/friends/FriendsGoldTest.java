package com.teldatec.game.friends;

import static com.teldatec.game.ScreenViews.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.PlayersClient;
import com.google.firebase.database.FirebaseDatabase;
import com.teldatec.game.MainApplication;
import com.teldatec.game.TestHost;
import com.teldatec.game.activity.FriendsActivity;
import com.teldatec.game.activity.SendGoldActivity;
import com.teldatec.morningjigsawbubble.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The friends list of the signed-in player and sending gold to a friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsGoldTest {
    /**
     * The first friend's database node, written in the same key form as the sender's node read
     * after a transfer.
     */
    private static final String FRIEND_NODE = "/users/friend@example_Pcom";
    /**
     * A seed asset used as the first friend's photo. The list test checks that it is handed to
     * Play services' image loader.
     */
    private static final String PHOTO = "file:///android_asset/seed/pic01.png";

    @Before
    public void setUp() {
        TestHost.start();
        MainApplication.SetLogin(true);
        GoogleSignIn.signInForTest(GoogleSignIn.createAccount(null, "gold-sender@example.com", "Me Player", null, "code"));
        Games.addFriendForTest(new PlayerEntity("friend@example.com", "Friend One", Uri.parse(PHOTO), null));
        Games.addFriendForTest(new PlayerEntity("other@example.com", "Friend Two", null, null));
        // mProfile is static and outlives a test. It is cleared before GetProfile is filled with
        // this test's sender, name and 5000 gold.
        MainApplication.mProfile = null;
        MainApplication.GetProfile().SetUserID("gold-sender@example.com");
        MainApplication.GetProfile().SetDisplayName("Me Player");
        MainApplication.GetProfile().SetMoney("5000");
        Map<String, Object> friend = new HashMap<>();
        friend.put("userid", "friend@example.com");
        friend.put("money", "300");
        // The friend starts at 300 gold, so a transfer of 1200 should leave the friend with 1500.
        FirebaseDatabase.getInstance().getReference().child(FRIEND_NODE).setValue(friend);
    }

    @Test
    public void friendsListShowsThePlayersFriends() {
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        ListView list = friends.findViewById(R.id.load_friends_game_list);
        // Idling runs the work posted to the main looper, so both friends are in the adapter
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Friend One", ((TextView) row.findViewById(R.id.friend_displayname)).getText().toString());
        // The photo is asked of Play services' image loader (nothing answers it on this machine).
        Intent photo = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.parse(PHOTO), photo.getParcelableExtra("com.google.android.gms.extras.uri"));
        // The progress bar is expected to be hidden once the friends are listed.
        assertEquals(View.INVISIBLE, friends.findViewById(R.id.progress_bar).getVisibility());

        // show_profile is expected to start Play Games' profile comparison for the friend of that
        // row, for a result.
        row.findViewById(R.id.show_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult compare = shadowOf(friends).getNextStartedActivityForResult();
        assertEquals(PlayersClient.ACTION_COMPARE_PROFILE, compare.intent.getAction());
        assertEquals("friend@example.com", compare.intent.getStringExtra(PlayersClient.EXTRA_PLAYER_ID));
    }

    @Test
    public void transferDebitsTheSenderAndCreditsTheReceiver() {
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        SendGoldActivity send = openSendGold(friends);
        assertEquals("Me Player", text(send, R.id.sender));
        assertEquals("Friend One", text(send, R.id.receiver));
        assertEquals("5000", text(send, R.id.amount));
        ((TextView) send.findViewById(R.id.amount)).setText("1200");
        send.findViewById(R.id.send_gold_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // RESULT_OK marks a completed transfer. The new balance is then checked in the profile and
        // in both database nodes.
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertEquals("3800", MainApplication.GetProfile().GetMoney());
        assertEquals("3800", ((Map<?, ?>) FirebaseDatabase.readValue("/users/gold-sender@example_Pcom")).get("money"));
        assertEquals("1500", ((Map<?, ?>) FirebaseDatabase.readValue(FRIEND_NODE)).get("money"));

        // The send screen's result intent is handed to the friends screen through its shadow. The
        // dialog the friends screen shows should hold the completion text.
        shadowOf(friends).receiveResult(new Intent(friends, SendGoldActivity.class), Activity.RESULT_OK, shadowOf(send).getResultIntent());
        assertEquals(MainApplication.GetString("txtSendGoldComplete"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void refusedAmountsSendNothing() {
        SendGoldActivity send = openSendGold(Robolectric.buildActivity(FriendsActivity.class).setup().get());
        // Above the balance, even beyond what a number holds: the lack-of-gold message.
        for (String amount : new String[] {"5001", "99999999999"}) {
            // The toast record is cleared so that each amount's toast is read on its own.
            ShadowToast.reset();
            ((TextView) send.findViewById(R.id.amount)).setText(amount);
            send.findViewById(R.id.send_gold_btn).performClick();
            assertEquals(MainApplication.GetString("txtLackOfGold"), ShadowToast.getTextOfLatestToast());
        }

        // For a negative and an empty amount, no message is checked, only that nothing is sent.
        for (String amount : new String[] {"-10", ""}) {
            ((TextView) send.findViewById(R.id.amount)).setText(amount);
            send.findViewById(R.id.send_gold_btn).performClick();
        }
        // After the posted work runs, the send screen must still be open and both balances must be
        // unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(send.isFinishing());
        assertEquals("5000", MainApplication.GetProfile().GetMoney());
        assertEquals("300", ((Map<?, ?>) FirebaseDatabase.readValue(FRIEND_NODE)).get("money"));
    }

    /** The first row's "send gold" opens the send screen for that friend. */
    private static SendGoldActivity openSendGold(FriendsActivity friends) {
        // The list fills through the main looper, so the looper is idled before the first row is
        // built.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = friends.findViewById(R.id.load_friends_game_list);
        // getView builds a fresh view for row 0, the first friend. Its send_gold click starts the
        // send screen, which next then sets up.
        list.getAdapter().getView(0, null, list).findViewById(R.id.send_gold).performClick();
        return next(SendGoldActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
