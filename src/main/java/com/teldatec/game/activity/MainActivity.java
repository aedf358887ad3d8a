package com.teldatec.game.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import androidx.preference.PreferenceManager;

import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.game.PuzzleActivity;
import com.teldatec.morningjigsawbubble.R;

import java.io.IOException;
import java.util.Locale;

/**
 * Main screen: the grid of pictures and the settings button. A tap on a picture starts the puzzle;
 * the notice page, today's jigsaw, a saved game and a deep link's picture start from here too.
 * The popups open with the "applovin" native type, whose card shows the app's own house ad when
 * the network has none.
 */
public class MainActivity extends MorningActivity {
    /**
     * Request codes tell onActivityResult which screen returned: puzzle, settings or notice page.
     */
    private static final int RC_PUZZLE = 1000;
    private static final int RC_SETTING = 1001;
    private static final int RC_NOTICE = 1002;

    private GridView gridview;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; asking after the content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        gridview = findViewById(R.id.gridview);
        gridview.setOnItemClickListener((parent, view, position, id) -> {
            MainApplication.WriteEvent("select_menu", "menu_type", "Puzzle");
            // The grid position is passed as decimal text because StartPicture takes the index as
            // a string. Locale.US keeps the digits ASCII so Integer.parseInt reads them back.
            StartPicture(String.format(Locale.US, "%d", position));
        });
        DrawGrid();

        Button btnSetting = findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(v -> {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("native_type", "applovin");
            startActivityForResult(intent, RC_SETTING);
        });
        MainApplication.WriteEvent("select_page", "page_type", "Main");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((Button) findViewById(R.id.btnSetting)).setText(MainApplication.GetString("txtAppSetting"));
        // This runs on every resume, including each return from a popup or the puzzle, so
        // ProcessStartPage clears each trigger before acting on it.
        ProcessStartPage();
    }

    /** The grid is built again, as language, contents or level may have changed. */
    private void DrawGrid() {
        gridview.setAdapter(new ImageAdapter(this, "img"));
    }

    /** "Notice" opens the notice page once; a deep link's "free<N>" parameter starts that picture. */
    private void ProcessStartPage() {
        if (MainApplication.GetStartPage().equals("Notice")) {
            // Reset before opening so the notice page shows only once, not again on the next
            // resume.
            MainApplication.SetStartPage("MainPage");
            Intent intent = new Intent(this, NoticeActivity.class);
            intent.putExtra("native_type", "applovin");
            startActivityForResult(intent, RC_NOTICE);
            return;
        }

        String strIndex = MainApplication.GetPhotoPathByID(MainApplication.GetPageParam());
        if (strIndex != null) {
            // Cleared before starting so the return from the puzzle does not start the same
            // picture again.
            MainApplication.SetPageParam(null);
            StartPicture(strIndex);
        }
    }

    /**
     * Starts the picture with this index: offline the asset at that position of the img folder,
     * wrapping around as the notice page does; online the catalogue's picture of that index.
     */
    private void StartPicture(String strIndex) {
        if (!MainApplication.IsOfflineMode()) {
            StartPuzzle(null, strIndex, null, "no");
            return;
        }
        try {
            String[] files = getAssets().list("img");
            // The index wraps over the asset count. For example, index 13 with 12 files picks the
            // file at position 1.
            StartPuzzle(files[Integer.parseInt(strIndex) % files.length], null, null, "no");
        } catch (IOException e) {
            MorningApplication.WriteLog("ERROR", "MainActivity", "process", "StartPicture Exception : " + e.toString());
        }
    }

    /** The extras are those PuzzleActivity.onCreate reads; hint and level as SettingActivity saves them. */
    private void StartPuzzle(String assetName, String assetIndex, String photoPath, String snapshot) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Intent intent = new Intent(this, PuzzleActivity.class);
        intent.putExtra("assetName", assetName);
        intent.putExtra("assetIndex", assetIndex);
        intent.putExtra("mCurrentPhotoPath", photoPath);
        // Hint and level are kept as strings. "0" and "4" apply until the settings page saves
        // them.
        intent.putExtra("hint", prefs.getString("hint", "0"));
        intent.putExtra("level", prefs.getString("level", "4"));
        intent.putExtra("snapshot", snapshot);
        intent.putExtra("interstitial_unit_id", "");
        intent.putExtra("interstitial_type", "admob");
        intent.putExtra("banner_unit_id", "");
        intent.putExtra("banner_type", "admob");
        intent.putExtra("native_unit_id", "");
        intent.putExtra("native_type", "admob");
        startActivityForResult(intent, RC_PUZZLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 2 means the notice page chose a card, and "-1" means today's jigsaw. The return
        // skips the grid redraw below.
        if (requestCode == RC_NOTICE && resultCode == 2 && data != null) {
            String strNumber = data.getStringExtra("Number");
            if ("-1".equals(strNumber)) {
                StartPuzzle(null, null, MainApplication.GetTodayPhotoPath(), "no");
            } else if (strNumber != null) {
                StartPicture(strNumber);
            }
            return;
        }

        // A saved game resumes ("snapshot" yes) only when settings return OK and a saved game name
        // exists.
        if (requestCode == RC_SETTING && resultCode == RESULT_OK && MainApplication.GetSavedGameName() != null) {
            StartPuzzle(null, null, null, "yes");
        }
        // Every other result redraws, since settings may have changed language, contents or level.
        DrawGrid();
    }
}
