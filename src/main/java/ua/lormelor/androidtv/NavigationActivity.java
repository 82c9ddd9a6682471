/*
 * Base activity that routes the user to playback, video detail, category and collection screens
 * and refreshes shared data while visible. openChannel and openVideo gate adult items. A stored
 * adult PIN forces a PinDialog; otherwise a still-owed age confirmation forces a ConfirmDialog
 * whose acceptance clears the flag; anything else opens directly. Between onResume and onPause, a
 * time-tick receiver reloads channels, programs and videos every minute.
 */
package ua.lormelor.androidtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import kotlin.Unit;

import dialogs.ConfirmDialog;
import dialogs.PromocodeDialog;
import dialogs.PinDialog;

import logging.Logger;

import providers.ChannelsProvider;
import providers.ProgramsProvider;
import providers.VideoProvider;

import ua.lormelor.androidtv.modules.vod.CollectionActivity;
import ua.lormelor.androidtv.modules.vod.VideoCategoryActivity;
import ua.lormelor.androidtv.modules.vod.VideoDetailActivity;
import ua.lormelor.androidtv.playback.TvPlaybackActivity;
import ua.lormelor.common.models.Channel;
import ua.lormelor.common.models.vod.Video;

public class NavigationActivity extends FragmentActivity {

    /**
     * Optional: when null, launchPlayer falls back to startActivity and launchVideoDetail starts
     * nothing.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Asks the channel, program and video providers to update, in that order, on resume and on
     * every time tick.
     */
    private void refreshData() {
        Logger.log("updateData");
        ChannelsProvider.update(this);
        ProgramsProvider.update(this);
        VideoProvider.update(this);
    }

    /**
     * Returns null as the Unit value the Kotlin dialog listeners expect; a correct PIN leaves the
     * age-confirmation flag as it was.
     */
    private Unit launchChannelAfterPin(Channel channel, long categoryId, long programId) {
        launchPlayer(channel, categoryId, programId);
        return null;
    }

    /**
     * Accepting clears the age flag, so later adult items skip the confirmation; declining opens
     * nothing.
     */
    private Unit launchChannelAfterConfirm(Channel channel, long categoryId, long programId, Boolean accept) {
        if (accept) {
            clearEighteenFlag();
            launchPlayer(channel, categoryId, programId);
        }
        return null;
    }

    private Unit launchVideoAfterPin(Video video) {
        launchVideoDetail(video.getId(), video.getMType());
        return null;
    }

    private Unit launchVideoAfterConfirm(Video video, Boolean accept) {
        if (accept) {
            clearEighteenFlag();
            launchVideoDetail(video.getId(), video.getMType());
        }
        return null;
    }

    private void launchPlayer(Channel channel, long categoryId, long programId) {
        Intent intent = new Intent(this, TvPlaybackActivity.class);
        intent.putExtra("channel_id", channel.getId());
        intent.putExtra("cat_id", categoryId);
        intent.putExtra("program_id", programId);

        // Going through the launcher lets the caller receive the player's result; without one the
        // player is started plainly.
        if (resultLauncher!=null) {
            resultLauncher.launch(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * ACTION_TIME_TICK is sent once a minute and only reaches receivers registered at runtime, as
     * this one is.
     */
    private void registerTimeTick() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, intentFilter);
    }

    public void setResultLauncher(ActivityResultLauncher<Intent> resultLauncher) {
        this.resultLauncher = resultLauncher;
    }

    /**
     * Defaults to true, so until clearEighteenFlag stores false, every adult item without a PIN
     * asks for confirmation.
     */
    public boolean isEighteenConfirmationOwed() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ua.lormelor.androidtv.settings.has_eighteen", true);
    }

    private void initLayout() {
    }

    public void showDialog(String str) {
        (new PromocodeDialog(str)).show(getSupportFragmentManager(), (String) null);
    }

    public void openChannel(final Channel channel, final long categoryId, final long programId) {
        if (channel == null) return;

        String pin = getAdultPin();
        // A non-empty PIN takes precedence over the confirmation: e.g. PIN "1234" shows the PIN
        // dialog even while confirmation is owed, and an empty PIN with the flag unset falls
        // through to the confirmation dialog.
        if (channel.isAdult() && pin.length() > 0) {
            PinDialog pinDialog = new PinDialog(this, pin);
            pinDialog.setOnUnlockListener(() -> {
                launchChannelAfterPin(channel, categoryId, programId);
                return null;
            });
            pinDialog.show();
        } else if (channel.isAdult() && isEighteenConfirmationOwed()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setListener((yes) -> {
                launchChannelAfterConfirm(channel, categoryId, programId, yes);
                return null;
            });
            dialog.show();
        } else {
            // Non-adult channels, and adult ones once confirmation is no longer owed and no PIN is
            // set, open straight away.
            launchPlayer(channel, categoryId, programId);
        }
    }

    public void openVideo(final Video video) {
        // An id of -1 counts as no video and nothing opens; otherwise the same PIN, confirmation
        // and direct-open rules as openChannel apply.
        if (video == null || video.getId()==-1) return;
        String pin = getAdultPin();
        boolean adult = video.getAdult();
        if (adult && pin.length() > 0) {
            PinDialog pinDialog = new PinDialog(this, pin);
            pinDialog.setOnUnlockListener(() -> {
                launchVideoAfterPin(video);
                return null;
            });
            pinDialog.show();
        } else if (adult && isEighteenConfirmationOwed()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setListener((yes) -> {
                launchVideoAfterConfirm(video, yes);
                return null;
            });
            dialog.show();
        } else {
            launchVideoDetail(video.getId(), video.getMType());
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so data refreshes only while the
     * activity is in the foreground.
     */
    private BroadcastReceiver timeTickReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIME_TICK:
                    refreshData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initLayout();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is ignored so onPause does not fail on it.
            unregisterReceiver(timeTickReceiver);
        } catch (IllegalArgumentException ignored) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes immediately, since the next tick may be up to a minute away.
        registerTimeTick();
        refreshData();
    }

    public String getAdultPin() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("ua.lormelor.androidtv.settings.adult_pin", "");
    }

    public void clearEighteenFlag() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ua.lormelor.androidtv.settings.has_eighteen", false).apply();
    }

    public void openCategory(int categoryId) {
        Intent intent = new Intent(this, VideoCategoryActivity.class);
        intent.putExtra("category_id",categoryId);
        // Category and collection screens are always started directly, never through the result
        // launcher.
        startActivity(intent);
    }

    public void openCollection(int collectionId) {
        Intent intent = new Intent(this, CollectionActivity.class);
        intent.putExtra("collection_id",collectionId);
        startActivity(intent);
    }

    public void launchVideoDetail(long videoId, String type) {
        Intent intent = new Intent(this, VideoDetailActivity.class);
        intent.putExtra("video_id", videoId);
        intent.putExtra("type", type);
        // With no launcher set, the call has no effect.
        if (resultLauncher!=null) resultLauncher.launch(intent);
    }

}
