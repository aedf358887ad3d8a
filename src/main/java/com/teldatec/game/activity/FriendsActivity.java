/*
 * Shows the signed-in Google Play Games user's friends in a list, where each row has a button to
 * send gold and a button to open a profile comparison. onCreate draws a tappable title bar and
 * creates a PlayersClient only when a signed-in account exists. It then registers the consent
 * launcher and calls refreshFriends, which clears the list, shows the spinner and starts loading.
 * The shared onCompleteListener asks for further pages through loadMoreFriends, attaching itself
 * again each time, and builds the adapter once no next page remains. A resolvable load failure
 * starts the consent flow: an OK result reloads the list, and a refusal finishes the activity with
 * RESULT_CANCELED. Results from the send-gold and profile screens come back through
 * onActivityResult.
 */
package com.teldatec.game.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.morningjigsawbubble.R;

import java.util.ArrayList;

public class FriendsActivity extends MorningActivity {

    // Client used to retrieve the Player objects for the current user
    // 現在のユーザーのプレーヤーオブジェクトを取得するために使用されるクライアント
    private PlayersClient mPlayersClient;

    /**
     * Emptied by refreshFriends and given an adapter only after the last page of friends has
     * loaded.
     */
    private ListView mListView;

    /**
     * Progress view shown while friends load; it is hidden only in the branch that sets the
     * adapter.
     */
    private View mSpinner;

    /**
     * Launches the resolution PendingIntent of a ResolvableApiException raised while loading
     * friends; its callback either retries the load or closes the activity.
     */
    private ActivityResultLauncher<IntentSenderRequest> resolveLauncherFriendsConsent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MorningApplication.WriteLog("INFO", "FriendsActivity","friends", "onCreate");


        setContentView(R.layout.activity_friends);

        DrawTitle();


        //Get the PlayersClient.
        //PlayersClientを取得します。
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            mPlayersClient = Games.getPlayersClient(this, account);
        }

        // Get list item from view
        mListView = (ListView) findViewById(R.id.load_friends_game_list);

        mSpinner = findViewById(R.id.progress_bar);

        // Registration must happen here, before the activity reaches STARTED, because
        // registerForActivityResult throws when called later.
        resolveLauncherFriendsConsent = this.registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // We got consent from the user to access their friends. Retry loading the friends.
                        refreshFriends();
                    } else {

                        // User did not grant consent.
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_CANCELED, returnIntent);
                        finish();
                    }
                });

        // Called after the launcher is registered, because a failed load may need to launch it.
        refreshFriends();

        MainApplication.WriteEvent("select_page", "page_type", "Friends");
    }

    /**
     * Builds the title bar as one image button at the top of fl_contentplaceholder, showing a
     * translucent black strip, the "back" image on the left and the title text. Tapping the button
     * closes the activity with RESULT_CANCELED.
     */
    private void DrawTitle() {
        ImageButton ib = new ImageButton(this.getApplicationContext());
        ib.setBackgroundColor(Color.TRANSPARENT);
        ib.setContentDescription("TitleFriends");
        ib.setClickable(false);

        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        fl.addView(ib);

        // setOnClickListener makes the view clickable again, so the setClickable(false) above does
        // not block taps.
        ib.setOnClickListener(view -> {
            MainApplication.WriteEvent("select_menu", "menu_type", "FriendsClose");
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        });

        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100));

        buttonLayoutParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        buttonLayoutParams.topMargin = MorningApplication.GetDisplayHeight(0);

        ib.setLayoutParams(buttonLayoutParams);

        Bitmap bgBitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bgBitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);

        Paint bg = new Paint();
        bg.setStyle(Paint.Style.FILL);
        bg.setColor(Color.BLACK);
        bg.setAntiAlias(true);
        // An alpha of 175 out of 255 makes the strip about 69% opaque.
        bg.setAlpha(175);

        float h = 0;

        String title = MainApplication.GetString("txtFriendsList");

        // r is the box that GetFontTitle sizes the title font for; below, only its height is used
        // for vertical centring.
        Rect r = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(50));

        p.setTextSize(MainApplication.GetFontTitle(r));
        Rect re = new Rect();
        p.getTextBounds(title, 0, title.length(), re);

        // h is half of the spare height. For example, a box 50 high and text 30 high give (−30 +
        // 50) / 2.0 = 10, and the baseline drawn at GetDisplayHeight(70) − h is raised by that
        // amount.
        h = (float) ((-re.height() + r.height()) / 2.0);

        canvas.drawRect(new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100)), bg);
        // The back image is scaled into the left square, and the title starts at x =
        // GetDisplayWidth(100), just to its right.
        canvas.drawBitmap(MainApplication.GetBitmap("back"), null, new Rect(0, 0, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100)), null);
        canvas.drawText(title, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(70) - h, p);

        ib.setImageBitmap(bgBitmap);
    }

    /**
     * Handles results of screens started with startActivityForResult: code 1 comes from the
     * send-gold button and code 9012 from the profile button. The branches for 3 and 9012 only
     * write to the log.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 3) {
            if(resultCode == RESULT_OK) {
                MorningApplication.WriteLog("INFO", "FriendsActivity","friends", "We got consent from the user to access their friends. Retry loading the friends.");
                // We got consent from the user to access their friends. Retry loading the friends.
            } else {
                MorningApplication.WriteLog("INFO", "FriendsActivity","friends", "User did not grant consent.");
                // User did not grant consent.
            }
        }

        if (requestCode == 9012) {
            if(resultCode == RESULT_OK) {
                MorningApplication.WriteLog("INFO", "FriendsActivity","friends", "RC_SHOW_PROFILE && Activity.RESULT_OK");
            } else {
                MorningApplication.WriteLog("INFO", "FriendsActivity","friends", "RC_SHOW_PROFILE && Activity.RESULT_CANCEL");
            }
        }
        // A successful return from SendGoldActivity shows a confirmation dialog with a single
        // button; any other result shows nothing.
        if(requestCode == 1){
            if(resultCode == RESULT_OK) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.
                        setMessage(MainApplication.GetString("txtSendGoldComplete")).
                        setCancelable(false).
                        setPositiveButton(MainApplication.GetString("txtOK"), (dialog, id) -> {
                            //Do nothing
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    // [START get_player_list_adapter]

    // Builds the list adapter showing the given players.
    private ArrayAdapter<Player> getAdapter(final PlayerBuffer playerBuffer, final LayoutInflater inflater) {
        // Get the list of players from the playerBuffer。
        // プレイヤーバッファーからプレイヤーのリストを取得します。
        final ArrayList<Player> playerList = new ArrayList<Player>();
        // Each Player is frozen into an immutable copy because onComplete releases the buffer in
        // its finally block right after building this adapter, and the rows read players later.
        for (int player_index = 0; player_index < playerBuffer.getCount(); player_index++) {
            Player player = playerBuffer.get(player_index).freeze();
            playerList.add(player);
        }

        // The layout id passed to the superclass is not used for display, because getView inflates
        // each row itself.
        return new ArrayAdapter<Player>(this, R.layout.friends_row, playerList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // Inflate a new row for every item.
                final View row = inflater.inflate(R.layout.friends_row, parent, false);

                // Get the player and display data。
                // プレイヤーを取得してデータを表示します。
                Player player = getItem(position);

                // Load the player's icon when there is one.
                final ImageView imageView = (ImageView) row.findViewById(R.id.profile_photo);
                final ImageManager imageManager = ImageManager.create(FriendsActivity.this);

                // A row whose player has no icon URI keeps the image its layout defines.
                if (player != null && player.getIconImageUri() != null) {
                    imageManager.loadImage(imageView, player.getIconImageUri());
                }

                // Display the Friend name。
                //友達の名前を表示します。
                final TextView playerTextView = (TextView) row.findViewById(R.id.friend_displayname);
                if (player != null)
                    playerTextView.setText(player.getDisplayName());

                // Set up the send gold button。
                //金ボタンを送信するようにセットアップします。
                ImageButton sendGold = (ImageButton) row.findViewById(R.id.send_gold);
                sendGold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player == null) {
                            return;
                        }

                        // Without a client no account is signed in, so the tap is ignored without
                        // any message.
                        if (mPlayersClient == null) {
                            return;
                        }

                        // The intent carries the ids and display names of both sides; the amount
                        // is added below from the user's balance.
                        Intent i = new Intent(FriendsActivity.this, SendGoldActivity.class);
                        i.putExtra("sender", MainApplication.GetProfile().GetUserID());
                        i.putExtra("receiver", player.getPlayerId());
                        i.putExtra("SenderDisplayName", MainApplication.GetProfile().GetDisplayName());
                        i.putExtra("ReceiverDisplayName", player.getDisplayName());
                        String money = MainApplication.GetProfile().GetMoney();
                        long myMoney = Long.parseLong(money);

                        // A balance of zero shows a toast and opens no screen.
                        if (myMoney == 0) {
                            String txtLackOfGold = MainApplication.GetString("txtLackOfGold");
                            Toast.makeText(getContext(), txtLackOfGold, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The amount is capped at 10000. For example, a balance of "2500" is
                        // passed as is, while "25000" becomes "10000"; the string is passed, not
                        // the parsed number.
                        if (myMoney < 10000) {
                            i.putExtra("amount", money);
                        } else {
                            i.putExtra("amount", "10000");
                        }

                        MainApplication.WriteEvent("select_menu", "menu_type", "ShowGoldPage");
                        // Request code 1 makes onActivityResult show the completion dialog when
                        // the send succeeds.
                        startActivityForResult(i, 1);
                    }
                });

                // Set up the Profile button.
                // プロファイルボタンを設定します。
                ImageButton showProfile = (ImageButton) row.findViewById(R.id.show_profile);
                showProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player == null) {
                            return;
                        }

                        if (mPlayersClient == null) {
                            return;
                        }

                        // Specify that we would like to compare the current player ("me") to the player
                        // "player" represented by this row.
                        // 現在のプレイヤー（「me」）をこの行で表されるプレイヤー「player」と比較することを指定します。
                        // The compare profile intent shows a UI with the profile and statistics。
                        // 比較プロファイルのインテントは、プロファイルと統計でUIを表示します。
                        MainApplication.WriteEvent("select_menu", "menu_type", "ShowProfilePage");
                        // The compare-profile intent arrives asynchronously; because the listener
                        // is registered with the activity, it is removed when the activity stops.
                        Task<Intent> getCompareProfileIntentTask = mPlayersClient.getCompareProfileIntent(player.getPlayerId());
                        getCompareProfileIntentTask.addOnSuccessListener(FriendsActivity.this, new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, 9012);
                            }
                        });
                    }
                });

                return row;
            }
        };
    }
    // [END get_player_list_adapter]

    private void refreshFriends() {
        // Removing the adapter hides the old rows while the spinner shows during the new load.
        mListView.setAdapter(null);
        mSpinner.setVisibility(View.VISIBLE);

        if (mPlayersClient != null) {
            // Requests the first page of up to 200 friends without forcing a reload, so cached
            // data may be used; nothing is requested when there is no client.
            mPlayersClient.loadFriends(200, /*forceReload=*/ false).addOnCompleteListener(FriendsActivity.this, onCompleteListener);
        }
    }

    //[START on_complete]
    // Display the updated list of friends after loading them。
    //フレンドをロードした後に更新されたフレンドのリストを表示します。
    private final OnCompleteListener<AnnotatedData<PlayerBuffer>> onCompleteListener = new OnCompleteListener<AnnotatedData<PlayerBuffer>>() {
        @Override
        public void onComplete(@NonNull Task<AnnotatedData<PlayerBuffer>> task) {
            // A successful task whose result is null finishes the activity with RESULT_CANCELED.
            if (task.isSuccessful()) {
                MorningApplication.WriteLog("INFO", "FriendsActivity","friends", "task.isSuccessful()");
                if(task.getResult() == null){
                    MorningApplication.WriteLog("INFO", "FriendsActivity","friends", "task.getResult() == null");
                    // If an error occurred, return
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                    return;
                }

                PlayerBuffer playerBuffer = task.getResult().get();

                if (playerBuffer != null) {
                    try {
                        // While more pages remain, this same listener is attached to
                        // loadMoreFriends, so it runs once per page; only the call that finds no
                        // next page builds the adapter.
                        if (DataBufferUtils.hasNextPage(playerBuffer)) {
                            if (mPlayersClient != null) {
                                Task<AnnotatedData<PlayerBuffer>> moreFriendsTask =
                                        mPlayersClient.loadMoreFriends(200);
                                moreFriendsTask.addOnCompleteListener(FriendsActivity.this, onCompleteListener);
                            }
                            MorningApplication.WriteLog("INFO", "FriendsActivity","friends", "hasNextPage");
                        } else {
                            // All of the friends have now been loaded.

                            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                            // Create the list adapter。
                            //リストアダプターを作成します。
                            ArrayAdapter<Player> listAdapter = getAdapter(playerBuffer, inflater);

                            // Update the list view。
                            // リストビューを更新します。
                            mListView.setAdapter(listAdapter);
                            mSpinner.setVisibility(View.INVISIBLE);
                            mListView.setVisibility(View.VISIBLE);

                        }
                    } finally {
                        // Runs on both branches, including right after the adapter is built, which
                        // is why getAdapter works on frozen copies.
                        playerBuffer.release();
                        MorningApplication.WriteLog("INFO", "FriendsActivity","friends", "playerBuffer.release");
                    }
                }

            } else {
                MorningApplication.WriteLog("INFO", "FriendsActivity","friends", "Getting friends failed with exception: " + task.getException());

                try{
                    Exception e = task.getException();

                    // Only a ResolvableApiException starts the consent flow; any other failure is
                    // only logged, and the activity stays open with the spinner showing.
                    if (e instanceof ResolvableApiException) {
                        PendingIntent pendingIntent = ((ResolvableApiException) task.getException()).getResolution();
                        resolveLauncherFriendsConsent.launch(new IntentSenderRequest.Builder(pendingIntent).build());
                    }
                }catch(Exception e){
                    MorningApplication.WriteLog("INFO", "FriendsActivity","friends", "Getting consent failed with exception: " + e);
                    // If an error occurred, return
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                }
            }

        }
    };
    //[END on_complete]

}
