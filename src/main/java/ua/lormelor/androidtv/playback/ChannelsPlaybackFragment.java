/*
 * Runs a full-screen TV channel player: it tracks the playing channel, its current program and a
 * playback mode (air, timeshift or archive), and draws a fading overlay of control rows and a
 * channel icon row over a video surface. Key events from the rows grid go through
 * onInterceptInputEvent, which turns them into channel switching, numeric channel entry, zoom
 * changes, seeking and overlay timing. A delayed handler message hides the overlay after
 * inactivity. A broadcast receiver refreshes the clock, program info and rows on each minute tick
 * and on program or favorite updates. Player callbacks feed video size, tracks and state back into
 * surface sizing and action enablement. x0 must run before B0, because B0 attaches the player
 * listener that x0 creates.
 */
package ua.lormelor.androidtv.playback;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.h0;
import androidx.leanback.widget.i0;
import androidx.leanback.widget.i1;
import androidx.leanback.widget.v0;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.p1;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ua.lormelor.androidtv.MainActivity;
import ua.lormelor.androidtv.PlaybackDescriptionPresenter;
import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.cards.presenters.ChannelCardPresenter;
import ua.lormelor.androidtv.dialogs.AdultConfirmDialog;
import ua.lormelor.androidtv.dialogs.ChannelsDialog;
import ua.lormelor.androidtv.dialogs.PinDialog;
import ua.lormelor.androidtv.dialogs.RecommendationsDialog;
import ua.lormelor.androidtv.dialogs.TrackSettingsDialog;
import ua.lormelor.androidtv.modules.vod.PersonDetailActivity;
import ua.lormelor.androidtv.modules.vod.VideoDetailActivity;
import ua.lormelor.androidtv.playback.actions.FastForwardAction;
import ua.lormelor.androidtv.playback.actions.LiveAction;
import ua.lormelor.androidtv.playback.actions.NextProgramAction;
import ua.lormelor.androidtv.playback.actions.PlayPauseAction;
import ua.lormelor.androidtv.playback.actions.PreviousProgramAction;
import ua.lormelor.androidtv.playback.actions.RecommendationsAction;
import ua.lormelor.androidtv.playback.actions.RewindAction;
import ua.lormelor.androidtv.playback.actions.SubtitlesAction;
import ua.lormelor.androidtv.playback.actions.VideoSettingsAction;
import ua.lormelor.androidtv.playback.epg.EpgAction;
import ua.lormelor.androidtv.util.ActivityHelper;
import ua.lormelor.androidtv.util.TvChannelsHelper;
import connection.DimensionUtils;
import ua.lormelor.common.managers.ChannelManager;
import ua.lormelor.common.managers.LiteProgramManager;
import ua.lormelor.common.managers.ProgramManager;
import ua.lormelor.common.managers.UserSession;
import ua.lormelor.common.models.Channel;
import ua.lormelor.common.models.ChannelCategory;
import ua.lormelor.common.models.Program;
import ua.lormelor.common.models.vod.People;
import ua.lormelor.common.models.vod.Video;

/**
 * Handles video playback with media controls.
 */
public class ChannelsPlaybackFragment extends Fragment {
    /**
     * Message code that scheduleHideControls sends and ControlsHideHandler checks. Scheduling and
     * cancelling both remove any queued message with this code first, so at most one hide is
     * pending at a time.
     */
    private static int HIDE_CONTROLS_MESSAGE = 1;
    /**
     * When non-null, the overlay is in message mode: the description shows this title, the action
     * rows are replaced by an optional button, auto-hide is not scheduled and action name labels
     * are not shown. setInfo is the only setter in this class.
     */
    DescriptionInfo info;
    ActionPresenter controller;
    FavoriteAction favoriteAction;
    AspectRatioAction aspectRatioAction;
    /**
     * The PlayPauseAction built by createInfoRows; setAudioEnabled switches its look between
     * playing and paused, and updateControls disables it for live channels without archive.
     */
    PlayPauseAction audioToggleAction;
    /**
     * The RewindAction from createInfoRows; updateControls enables it only when archive or seeking
     * is possible.
     */
    RewindAction audioAction;
    FastForwardAction recordAction;
    NextProgramAction nextProgramAction;
    PreviousProgramAction previousProgramAction;
    /**
     * The LiveAction from createMainRows; updateControls picks one of its three display states
     * from the playback mode and whether the channel has an archive.
     */
    LiveAction archiveAction;
    /**
     * The SubtitlesAction from createMainRows; setSubtitlesEnabled toggles it together with
     * isAirFlag.
     */
    SubtitlesAction fullEpgAction;
    VideoSettingsAction videoSettingsAction;
    DefaultTrackSelector trackSelector;
    TrackSettingsDialog trackSettingsDialog;
    private Channel currentChannel;
    private Program currentProgram;
    /**
     * Channels and programs
     */
    private ArrayList<Channel> channelList;
    private ChannelCategory currentCategory;
    /**
     * Leanback action under focus, written by rowSelectionListener; dispatchRowSelection checks it
     * for rewind or fast forward when select is pressed or released.
     */
    private androidx.leanback.widget.a selectedItem;
    /**
     * Channel under focus in the icon row. While the user browses, this can differ from
     * currentChannel, and the overlay then describes this channel and its program instead of the
     * playing one.
     */
    private Channel selectedChannel;
    private Program selectedProgram;
    /**
     * Program after selectedProgram, taken from the lite cache and, failing that, the full program
     * cache.
     */
    private Program nextSelectedProgram;
    private DateFormat timeFormat;
    /**
     * Delay for the next auto-hide; x0 sets it to 4000 ms and scheduleHideControls raises it to
     * 10000 ms after its first use.
     */
    int hideDelayMillis;
    /**
     * Last alpha passed to setBackgroundAlpha, kept even when the mask view is absent so
     * restoreBackgroundAlpha can apply it later.
     */
    int backgroundAlpha;
    /**
     * Set while the full program request from requestFullProgramRunnable is in flight; both
     * request callbacks clear it.
     */
    boolean fullProgramRequested;
    @BindView(R.id.player_action_name)
    TextView actionName;
    /**
     * Distance a row is shifted by the slide animators: at ratio 0 a row sits rowOffsetPx lower
     * and is transparent, at ratio 1 it is in place and opaque.
     */
    int rowOffsetPx;
    @BindView(R.id.player_channel_icon)
    ImageView channelIcon;
    @BindView(R.id.player_channel_number)
    TextView channelNumber;
    @BindView(R.id.player_previous_program_dot)
    ImageView currentProgramDot;
    @BindView(R.id.player_previous_program)
    TextView currentProgramTitle;
    /**
     * The fade pair animates the black mask and info container; the slide pairs animate the first
     * row and the rows below it. crossFadeAnimators relies on each pair being opposites of each
     * other.
     */
    ValueAnimator fadeInInfoAnimator;
    ValueAnimator fadeOutInfoAnimator;
    ValueAnimator slideOutRowAnimator;
    ValueAnimator slideInRowAnimator;
    ValueAnimator slideOutListAnimator;
    ValueAnimator slideInListAnimator;
    @BindView(R.id.player_image_radio)
    ImageView imageRadio;
    @BindView(R.id.player_info_container)
    FrameLayout infoContainer;
    @BindView(R.id.player_input_channel_number)
    TextView inputChannelNumber;
    @BindView(R.id.black_mask)
    View mBackgroundView;
    @BindView(R.id.mClock)
    TextView mClock;
    @BindView(R.id.player_progress)
    ProgressBar mProgressView;
    @BindView(R.id.video_shutter)
    View mShutterView;
    @BindView(R.id.video_surface)
    SurfaceView mVideoSurfaceView;
    @BindView(R.id.main_overlay)
    View mainOverlay;
    @BindView(R.id.player_next_channel_arrow)
    LinearLayout nextChannelArrow;
    @BindView(R.id.player_list_next_channel_icon)
    ImageView nextChannelIcon;
    @BindView(R.id.player_next_program_arrow)
    ImageView nextProgramArrow;
    @BindView(R.id.player_next_program)
    TextView nextProgramTitle;
    @BindView(R.id.player_previous_channel_arrow)
    LinearLayout previousChannelArrow;
    @BindView(R.id.player_list_previous_channel_icon)
    ImageView previousChannelIcon;
    /**
     * UI
     */
    View rootView;
    /**
     * Horizontal grid of channel icons, captured by ChannelsGridPresenter when the row view is
     * created; it stays null until then, which is why many methods check it.
     */
    HorizontalGridView channelsGridView;
    /**
     * Rows fragment found or added in B0; its grid receives the key and touch intercept listeners
     * in S0.
     */
    androidx.leanback.app.e_2 rowsFragment;
    private FirebaseAnalytics analytics;
    /**
     * Adapter built once in prepareRows with two rows: the info row at index 0 and the channel
     * icon row at index 1.
     */
    androidx.leanback.widget.b mainRows;
    @BindView(R.id.player_toast)
    TextView toast;
    /**
     * Items of the icon row; refreshChannelRows clears and refills it from channelList.
     */
    androidx.leanback.widget.b channelRows;
    /**
     * Info row; its two action adapters are swapped by setInfo and prepareRows, and updateProgress
     * feeds it duration, position and buffered values.
     */
    v0 infoRowPresenter;
    DescriptionPresenter pagesPresenter;
    ControlsRowPresenter actionRowPresenter;
    /**
     * Maps row classes to presenters: h0 rows use ChannelsGridPresenter and v0 rows use
     * actionRowPresenter.
     */
    androidx.leanback.widget.g_2 rowsAdapter;
    PlayerEventListener playerListener;
    /**
     * Guards UI work: set true in W0 only when a channel and channel list already exist, and set
     * false in E0.
     */
    boolean isViewActive = false;
    boolean controlsVisible = true;
    /**
     * Flag toggled by setSubtitlesEnabled; updateActionName uses it to choose between two labels
     * for one action.
     */
    boolean isAirFlag = true;
    /**
     * Base time for TIMESHIFT in updateProgress, where player position and duration are added to
     * it and measured from the program start.
     */
    Date startTime = new Date();
    /**
     * While true, updateProgress keeps the player position instead of the clock-derived one in AIR
     * mode, skips the animated jump and does not auto-advance at the end of an archive program.
     */
    public boolean isSeeking = false;
    long lastPosition = 0L;
    /**
     * AIR and TIMESHIFT count as live (isLiveMode); ARCHIVE means a chosen past program is
     * playing.
     */
    public PlaybackMode playbackMode = PlaybackMode.AIR;
    /**
     * Animates the progress bar across jumps larger than two seconds; replaced on every such jump.
     */
    ValueAnimator seekAnimator = ValueAnimator.ofInt();
    /**
     * Reset by setLiveMode and set by setArchiveMode only for channels whose ids are in its fixed
     * list.
     */
    boolean archiveSeekable = false;
    /**
     * Stays 0 until onVideoSizeChanged, and updateVideoSurfaceSize does nothing while both sizes
     * are 0.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Fancy zoom/fill/fit
     */
    private ZoomMode zoomMode = ZoomMode.FIT;
    /**
     * Digits typed so far, as a number; 0 means no entry in progress. setControlsVisible(false)
     * resets it.
     */
    private int channelNumberInput = 0;
    /**
     * Carries the delayed channel switch of numeric entry; each digit clears it, and so does E0.
     */
    private Handler inputHandler = new Handler(Looper.getMainLooper());
    /**
     * Whether the previous focus change was in the info row, so setRowFocused fires only when
     * focus comes back to that row from another row.
     */
    private boolean lastRowWasMain = true;
    private boolean audioEnabled = true;
    /**
     * Read from preferences in x0; when false, showActionName returns at once.
     */
    private boolean showActionNameSetting = true;
    /**
     * Id of the focused action, matched in updateActionName; -1 until an action is focused.
     */
    private long actionNameId = -1L;
    /**
     * Screen bounds of the focused action; the label is centred horizontally above this rectangle.
     */
    private Rect actionNameBounds = new Rect();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on every focus change in the rows. Browsing the icon row updates selectedChannel and
     * its program text only while the view is active; any item that is not a leanback action
     * clears selectedItem.
     */
    private final androidx.leanback.widget.f_2 rowSelectionListener = (itemViewHolder, item, rowViewHolder, row) -> {
        if (isViewActive && item instanceof Channel) {
            selectedChannel = (Channel) item;
            updateSelectedChannelProgram();
        }
        if (item instanceof androidx.leanback.widget.a) {
            selectedItem = (androidx.leanback.widget.a) item;
        } else {
            selectedItem = null;
        }
        // The info row is a v0 and the channel row an h0, so this tells which of the two rows
        // holds focus.
        boolean rowIsMain = row instanceof v0;
        if (rowIsMain && !lastRowWasMain) {
            controller.setRowFocused(true);
        }
        lastRowWasMain = rowIsMain;
    };
    /**
     * The weak reference means a queued hide message does not keep the fragment reachable; the
     * handler skips the hide if the fragment is gone.
     */
    private final Handler hideHandler = new ControlsHideHandler(new WeakReference<ChannelsPlaybackFragment>(this));
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * After the overlay fades out, row 0 is selected again and the icon grid jumps back to the
     * playing channel, so the next time the overlay shows it starts from the playing channel
     * rather than the one last browsed.
     */
    Animator.AnimatorListener fadeOutEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            k.a.a.a("onAnimationEnd");
            if (rowsFragment != null) rowsFragment.h2(0, false);
            if (channelsGridView != null) {
                // indexOf gives -1 when the playing channel is not in the current list.
                channelsGridView.setSelectedPosition(channelList.indexOf(currentChannel));
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    /**
     * When the fade-in finishes, the focused action is refreshed so its name label matches the
     * visible focus.
     */
    Animator.AnimatorListener fadeInEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            controller.updateFocusedAction();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    /**
     * Touch and key events both go to onInterceptInputEvent; non-key events leave keyCode at 0,
     * match no case and are not consumed.
     */
    private final androidx.leanback.widget.d_2.g_2 touchInterceptListener =
            event -> ChannelsPlaybackFragment.this.onInterceptInputEvent(event);
    private final androidx.leanback.widget.d_2.d_3 keyInterceptListener =
            event -> ChannelsPlaybackFragment.this.onInterceptInputEvent(event);
    /**
     * Action presenter callbacks: focusing an action shows its name and the neighbouring channel
     * icons; hiding the actions removes both.
     */
    private ActionPresenter.Listener controllerListener;
    private Handler fullProgramHandler;
    /**
     * Loads the full program list for currentChannel; requestFullProgram runs it with a delay and
     * setChannelInternal runs it at once.
     */
    private Runnable requestFullProgramRunnable;
    private BroadcastReceiver broadcastReceiver;
    private TimeInterpolator easeInInterpolator;
    private TimeInterpolator easeOutInterpolator;
    public androidx.activity.result.b<Intent> activityResultLauncher;

    /**
     * Only wires callbacks here; they touch views and presenters when they are invoked later, not
     * during construction.
     */
    public ChannelsPlaybackFragment() {
        controllerListener = new ActionPresenter.Listener() {
            @Override
            public void onActionFocused(long actionId, Rect bounds) {
                ChannelsPlaybackFragment.this.showActionName(actionId, bounds);
                ChannelsPlaybackFragment.this.updateChannelArrows();
            }

            @Override
            public void onActionsHidden() {
                ChannelsPlaybackFragment.this.hideActionName();
                ChannelsPlaybackFragment.this.hideChannelArrows();
            }
        };
        // A Handler built without a looper uses the looper of the thread that constructs the
        // fragment.
        fullProgramHandler = new Handler();
        requestFullProgramRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the request when q() is null, for example after the fragment is detached.
                if (ChannelsPlaybackFragment.this.q() != null) {
                    if (currentChannel != null) {
                        fullProgramRequested = true;
                        k.a.a.a("FULL PROGRAM WILL BE REQUESTED NOW!");
                        ProgramManager.requestFullPrograms(ChannelsPlaybackFragment.this.q(), currentChannel, new ProgramManager.Callback() {
                            @Override
                            public void onProgramsLoaded(ArrayList<Program> programs, Channel channel) {
                                k.a.a.a("onProgram");
                                // The reference comparison drops a result that arrives after the
                                // user has switched to another channel; the flag is still cleared.
                                if (channel == currentChannel) {
                                    updatePrograms();
                                    updateSelectedChannelProgram();
                                }
                                fullProgramRequested = false;
                            }

                            @Override
                            public void onFailed(Channel channel) {
                                fullProgramRequested = false;
                            }
                        }, true);
                    }
                }
            }
        };
        // Maps each action string to a code first and then dispatches on the code; unknown actions
        // keep -1 and do nothing.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                int actionCode = -1;
                if (action != null) {
                    switch (action) {
                        case "android.intent.action.TIME_TICK":
                            actionCode = 0;
                            break;
                        case "li.mytv.Broadcast.FullProgramsUpdated":
                            actionCode = 1;
                            break;
                        case "li.mytv.Broadcast.LiteProgramUpdated":
                            actionCode = 2;
                            break;
                        case "li.mytv.Broadcast.ChannelAddedToFavorites":
                            actionCode = 3;
                            break;
                        case "li.mytv.Broadcast.ChannelRemovedFromFavorites":
                            actionCode = 4;
                            break;
                    }
                    switch (actionCode) {
                        // Time ticks come once a minute, so the current program is rechecked (it
                        // may have ended), the clock redrawn and a full program reload scheduled.
                        case 0://ACTION_TIME_TICK
                            k.a.a.a("ACTION_TIME_TICK");
                            updatePrograms();
                            updateSelectedChannelProgram();
                            updateClock();
                            requestFullProgram();
                            break;

                        case 1:
                            k.a.a.a("FULL_PROGRAMS_UPDATED");
                            break;
                        case 2://LITE_PROGRAM_UPDATED:
                            updateSelectedChannelProgram();
                            break;
                        // Both favorite changes go to prepareRows, which on existing rows only
                        // refreshes the favorite action state.
                        case 3: //CHANNEL_ADDED_TO_FAVORITES
                        case 4: //CHANNEL_REMOVED_FROM_FAVORITES
                            prepareRows();
                            break;
                    }
                }
            }
        };
        // Both curves use base 100 and offset 0; see the interpolator classes for the values they
        // produce.
        easeInInterpolator = new EaseInTimeInterpolator(100, 0);
        easeOutInterpolator = new EaseOutTimeInterpolator(100, 0);

        activityResultLauncher = x1(
                new androidx.activity.result.d.c(),
                new androidx.activity.result.a<ActivityResult>() {
                    @Override
                    public void a(ActivityResult callback) {
                        // Only an OK result with data is forwarded: a fresh result carries
                        // whichever of the primary or secondary flags was set, primary first, and
                        // q() is then finished.
                        if (callback.b() == Activity.RESULT_OK) {
                            if (callback.a() != null && q() != null) {
                                Intent data = new Intent();
                                if (callback.a().getBooleanExtra(MainActivity.EXTRA_RESULT_PRIMARY, false)) {
                                    data.putExtra(MainActivity.EXTRA_RESULT_PRIMARY, true);
                                } else if (callback.a().getBooleanExtra(MainActivity.EXTRA_RESULT_SECONDARY, false)) {
                                    data.putExtra(MainActivity.EXTRA_RESULT_SECONDARY, true);
                                }
                                q().setResult(Activity.RESULT_OK, data);
                                q().finish();
                            }
                        }
                    }
                });
    }

    /**
     * Opens the video detail screen through activityResultLauncher, so its result reaches the
     * callback built in the constructor.
     */
    private void openVideoDetail(long videoId) {
        Intent detail = new Intent(q(), VideoDetailActivity.class);
        detail.putExtra("video_id", videoId);
        activityResultLauncher.a(detail);
    }

    /**
     * Only live modes follow the clock; in archive mode currentProgram is the user's choice and
     * must not be overwritten. If the cache has no current program, a full reload is scheduled.
     */
    private void updatePrograms() {
        k.a.a.a("updatePrograms");
        if (currentChannel != null && isLiveMode()) {
            Program current = ProgramManager.getCurrentProgram(currentChannel);
            if (current != null) {
                setCurrentProgram(current);
            } else {
                requestFullProgram();
            }
        }
    }

    /**
     * Must run before prepareRows, which does nothing while rowsAdapter is null. Click handling
     * dispatches on the action's class.
     */
    private void preparePresenters() {
        pagesPresenter = new DescriptionPresenter();
        actionRowPresenter = new ControlsRowPresenter();
        controller = new ActionPresenter(controllerListener);
        actionRowPresenter.setDescriptionPresenter(pagesPresenter);

        actionRowPresenter.setOnActionClickedListener(action -> {
            if (action instanceof AspectRatioAction) {
                toggleZoom();
            } else if (action instanceof FavoriteAction) {
                toggleFavorite(currentChannel);
            } else if (action instanceof EpgAction) {
                showChannelListDialog(true);
                logFullEpgOpen(currentChannel);
            } else if (action instanceof InfoButtonAction) {
                if (info != null && info.getClickListener() != null) {
                    info.getClickListener().onClick(null);
                }
            } else if (action instanceof PlayPauseAction) {
                onAudioActionClicked();
            } else if (action instanceof PreviousProgramAction) {
                // playProgram ignores null, so this does nothing at the first known program.
                playProgram(ProgramManager.getProgramBefore(currentProgram, currentChannel));
            } else if (action instanceof NextProgramAction) {
                playNextProgram();
            } else if (action instanceof LiveAction) {
                // Outside AIR this asks for confirmation before going live; in AIR it shows the
                // no-archive toast.
                confirmPlayCurrent(true);
            } else if (action instanceof SubtitlesAction) {
                if (((SubtitlesAction) action).isEnabled()) {
                    showToast(R.string.fullEpgToastLoading);
                } else {
                    showToast(R.string.fullEpgToastList);
                }
            } else if (action instanceof VideoSettingsAction) {
                showVideoSettings();
            } else if (action instanceof RecommendationsAction) {
                showRecommendationsDialog();
            }
        });
        // Height changes realign the grid; seek callbacks go to the protected seek hooks.
        actionRowPresenter.setCallback(new ControlsRowPresenter.Callback() {
            @Override
            public void onHeightChanged(int height) {
                ChannelsPlaybackFragment.this.onHeightChanged(height);
            }

            @Override
            public void onSeekBackward() {
                onSeekStarted(false);
            }

            @Override
            public void onSeekStop() {
                onSeekStopped();
            }

            @Override
            public void onSeekForward() {
                onSeekStarted(true);
            }
        });

        k.a.a.a("PreparePresenters");

        rowsAdapter = new androidx.leanback.widget.g_2();
        rowsAdapter.b(h0.class, new ChannelsGridPresenter(1));
        rowsAdapter.b(v0.class, actionRowPresenter);
    }

    /**
     * First call builds both rows and their actions; later calls only refresh the favorite state
     * and notify one item of the bottom action row. Needs currentChannel and rowsAdapter, and
     * returns without them.
     */
    private void prepareRows() {
        if (currentChannel == null || rowsAdapter == null) {
            return;
        }
        if (mainRows == null) {
            k.a.a.a("prepareRows");
            mainRows = new androidx.leanback.widget.b(rowsAdapter);
            infoRowPresenter = new v0(currentChannel);
            infoRowPresenter.p(createInfoRows());
            infoRowPresenter.q(createMainRows());
            mainRows.s(infoRowPresenter);
            ChannelCardPresenter factory = new ChannelCardPresenter();
            channelRows = new androidx.leanback.widget.b(factory);
            h0 channelIconRow = new h0(null, channelRows);
            mainRows.s(channelIconRow);
        } else {
            // Same mapping as createMainRows: state 2 without a logged-in user, 0 for a favorite
            // channel, 1 otherwise.
            if (infoRowPresenter != null && favoriteAction != null) {
                if (UserSession.getUser() == null) {
                    favoriteAction.setState(2);
                } else if (currentChannel.isFavorite()) {
                    favoriteAction.setState(0);
                } else {
                    try {
                        favoriteAction.setState(1);
                    } catch (Exception ignored) {
                    }
                }
                // Notifies the item at index 1 of this adapter as changed, so the row rebinds and
                // shows the new favorite state.
                if (infoRowPresenter.j() instanceof androidx.leanback.widget.b) {
                    androidx.leanback.widget.b bottomRow = (androidx.leanback.widget.b) infoRowPresenter.j();
                    bottomRow.w(1, 1);
                }
            }
        }
        // Passing the current list again changes nothing, unless it is null or empty, in which
        // case the default category's channels are loaded.
        setChannelList(channelList);
        updateRowAdapter();

    }

    /**
     * Lite cache first; on a miss it asks the lite manager to load and falls back to the full
     * program cache for now. The next program uses the same two caches without a load request.
     */
    private void updateSelectedChannelProgram() {
        k.a.a.a("updateSelectedChannelProgram");
        // Update current program info text
        if (selectedChannel != null && selectedChannel.hasEpg()) {
            selectedProgram = LiteProgramManager.getCurrentProgram(selectedChannel);
            if (selectedProgram == null) {
                LiteProgramManager.requestPrograms(A1());
                selectedProgram = ProgramManager.getCurrentProgram(selectedChannel);
            }
            nextSelectedProgram = LiteProgramManager.getNextProgram(selectedChannel);
            if (nextSelectedProgram == null) {
                nextSelectedProgram = ProgramManager.getNextProgram(selectedChannel);
            }
        } else {
            selectedProgram = null;
            nextSelectedProgram = null;
        }
        updateDescription();
        updateChannelNumber();
    }

    /**
     * Jumps whichever animator of the pair is running to its end value; if both are running, only
     * the first is ended.
     */
    static void endStartedAnimator(ValueAnimator a, ValueAnimator b) {
        if (a.isStarted()) {
            a.end();
        } else if (b.isStarted()) {
            b.end();
        }
    }

    /**
     * Registered in S0 and unregistered in N0, so these two calls must stay paired.
     */
    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("li.mytv.Broadcast.FullProgramsUpdated");
        filter.addAction("li.mytv.Broadcast.ChannelAddedToFavorites");
        filter.addAction("li.mytv.Broadcast.ChannelRemovedFromFavorites");
        filter.addAction("li.mytv.Broadcast.LiteProgramUpdated");
        q().registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Example with a 1920x1080 area and 720x576 video: FIT compares 1920*576=1105920 with
     * 1080*720=777600, so height is 1080 and width 1080*720/576=1350 (side bars). FILL gives width
     * 1920 and height 1920*576/720=1536, which overflows and crops. STRETCH ignores the video
     * aspect. Integer division truncates.
     */
    private void updateVideoSurfaceSize() {
        k.a.a.a("updateVideoSurfaceSize %s %s", videoWidth, videoHeight);
        // Returns only while both sizes are 0, before the first size report.
        if (videoWidth + videoHeight == 0) {
            return;
        }
        // Get the dimensions of the video
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;

        // The size of Z() is the area the video must fit into.
        int surfaceWidth = Z().getWidth();
        int surfaceHeight = Z().getHeight();

        ViewGroup.LayoutParams videoParams = mVideoSurfaceView.getLayoutParams();

        if (zoomMode == ZoomMode.FIT) { // "Fit" mode
            k.a.a.a("Zoom FIT");
            // Cross-multiplying compares aspect ratios without floating division: true means the
            // area is wider than the video.
            if (surfaceWidth * videoHeight > surfaceHeight * videoWidth) {
                videoParams.height = surfaceHeight;
                videoParams.width = surfaceHeight * videoWidth / videoHeight;
            } else {
                videoParams.width = surfaceWidth;
                videoParams.height = surfaceWidth * videoHeight / videoWidth;
            }
        } else if (zoomMode == ZoomMode.FILL) { // "Zoom" mode
            k.a.a.a("Zoom FILL");
            if (surfaceWidth * videoHeight > surfaceHeight * videoWidth) {
                videoParams.width = surfaceWidth;
                videoParams.height = surfaceWidth * videoHeight / videoWidth;
            } else {
                videoParams.height = surfaceHeight;
                videoParams.width = surfaceHeight * videoWidth / videoHeight;
            }
        } else { // "Stretch" mode
            k.a.a.a("Zoom STRETCH");
            videoParams.width = surfaceWidth;
            videoParams.height = surfaceHeight;
        }

        mVideoSurfaceView.setLayoutParams(videoParams);
    }

    /**
     * Example: pressing 1 then 2 gives "1"+"2" = 12. Digits append only while the value is below
     * 1000, so 1234 accepts no more. A leading 0 is ignored. Every digit cancels the pending
     * switch, so the switch runs 2 s after the last digit that matched a channel.
     */
    private void findChannelByNumber(int number) {
        if (!isViewActive) {
            return;
        }
        k.a.a.a("---findChannelByNumber %s, %s", channelNumberInput, number);
        inputHandler.removeCallbacksAndMessages(null);
        // With no entry in progress, the first digit starts it.
        if (channelNumberInput == 0) {
            if (number == 0) {
                return;
            }
            channelNumberInput = number;
        } else {
            if (channelNumberInput < 1000) {
                channelNumberInput = Integer.parseInt(String.valueOf(channelNumberInput) + String.valueOf(number));
            }
        }
        // Numbers are looked up over all channels, not only the current category.
        final ArrayList<Channel> allChannels = ChannelManager.getChannels();
        if (allChannels == null) {
            return;
        }
        Channel channel = null;
        for (Channel currentChannel : allChannels) {
            if (currentChannel.getNumber() == channelNumberInput) {
                channel = currentChannel;
                break;
            }
        }
        // With no match, nothing is shown or scheduled, but the digits stay in channelNumberInput
        // for the next key.
        if (channel == null) {
            return;
        }
        final Channel foundChannel = channel;
        inputChannelNumber.setText(String.format(X(R.string.number_and_channel_format), channelNumberInput, channel.getName()));
        inputChannelNumber.setVisibility(View.VISIBLE);
        resetControlsTimer();
        // The number of the playing channel is shown but no switch is scheduled.
        if (channel == currentChannel) {
            return;
        }
        // Runs 2 s after the last matching digit. If the current category lacks the channel, the
        // default category and full channel list are used, so the icon grid can show the new
        // channel.
        inputHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<Channel> currentCategoryChannels = ChannelManager.getCategoryChannels(currentCategory, A1());
                boolean contains = false;
                for (Channel categoryChannel : currentCategoryChannels) {
                    if (categoryChannel.getNumber() == channelNumberInput) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    setCategory(ChannelManager.getDefaultCategory(A1()));
                    setChannelList(allChannels);
                }
                playChannel(foundChannel, null);
                updateSelectedChannelProgram();
                channelNumberInput = 0;
                inputChannelNumber.setVisibility(View.GONE);
                hideControls(true);
                ChannelsPlaybackFragment.this.cancelHideControls();
            }
        }, 2000);

    }

    /**
     * Called when the player reaches its ready state, so each channel gets its saved sizing mode.
     */
    private void applyZoomForChannel(Channel channel) {
        zoomMode = loadZoomMode(channel);
        updateVideoSurfaceSize();
    }

    /**
     * Each call cancels the pending request and posts a new one 2 s later, so a burst of calls
     * leads to one request 2 s after the last.
     */
    private void requestFullProgram() {
        if (currentChannel == null) {
            return;
        }
        k.a.a.a("fullProgramRequest");
        if (fullProgramHandler == null) {
            fullProgramHandler = new Handler();
        }
        fullProgramHandler.removeCallbacks(requestFullProgramRunnable);
        fullProgramHandler.postDelayed(requestFullProgramRunnable, 2000);
    }

    /**
     * Outside AIR, play=true shows a confirmation dialog whose callback calls playCurrentChannel
     * and focuses its POSITIVE button, while play=false returns to live at once. In AIR only the
     * no-archive toast appears.
     */
    private void confirmPlayCurrent(boolean play) {
        if (playbackMode != PlaybackMode.AIR) {
            if (play) {
                com.afollestad.materialdialogs.f_2.d_2 builder = new com.afollestad.materialdialogs.f_2.d_2(z1());
                builder.c(R.string.playChannelLabel);
                builder.j(R.string.stationStream);
                builder.g(R.string.cancel);
                builder.i((dialog, which) -> playCurrentChannel());
                builder.l().e(com.afollestad.materialdialogs.b.POSITIVE).requestFocus();
            } else {
                playCurrentChannel();
            }
        } else {
            showToast(R.string.noArchive);
        }
    }

    /**
     * If a is running it is reversed from its current value; otherwise b starts. When not
     * animated, the animator is ended at once, so its values jump to the final state. Example:
     * showing while a fade-out runs reverses that fade-out instead of starting the fade-in.
     */
    static void crossFadeAnimators(ValueAnimator a, ValueAnimator b, boolean animated) {
        if (a.isStarted()) {
            a.reverse();
            if (!animated) {
                a.end();
            }
        } else {
            b.start();
            if (!animated) {
                b.end();
            }
        }
    }

    /**
     * The stored int is an ordinal of ZoomMode, with FIT as the default, so changing the enum
     * order changes what saved values mean.
     */
    private ZoomMode loadZoomMode(Channel channel) {
        SharedPreferences preferences = q().getSharedPreferences(X(R.string.key_preferenceName), Context.MODE_PRIVATE);
        if (preferences != null) {
            // The stored ordinal must be within ZoomMode.values().
            return ZoomMode.values()[preferences.getInt(channel.getZoomPreferencesKey(), ZoomMode.FIT.ordinal())];
        }
        return ZoomMode.FIT;
    }

    /**
     * apply writes asynchronously; the key comes from the channel, so each channel keeps its own
     * mode.
     */
    private void saveZoomMode(Channel channel, ZoomMode zoomMode) {
        SharedPreferences preferences = q().getSharedPreferences(X(R.string.key_preferenceName), Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(channel.getZoomPreferencesKey(), zoomMode.ordinal());
            editor.apply();
        }
    }

    /**
     * Plays the next channel in channelList using the grid's selected index. Example: with 5
     * channels and index 4, newPos 5 equals the size and wraps to 0, jumping without smooth
     * scroll.
     */
    private void selectNextChannel(boolean smoothScroll, boolean paging) {
        if (rowsFragment == null || channelsGridView == null || channelList.size() <= 0) {
            return;
        }
        k.a.a.a("selectNextChannel");
        rowsFragment.h2(1, controlsVisible);
        int newPos = channelsGridView.getSelectedPosition() + 1;
        if (newPos == channelList.size()) {
            smoothScroll = false;
            newPos = 0;
        }
        final Channel channel = channelList.get(newPos);
        playChannel(channel, null);
        if (smoothScroll) {
            channelsGridView.setSelectedPositionSmooth(newPos);
        } else {
            channelsGridView.setSelectedPosition(newPos);
        }
        rowsFragment.h2(0, false);
        controller.refreshFocus();
    }

    private void hideActionName() {
        k.a.a.a("hideActionName");
        if (!isViewActive) {
            return;
        }
        actionName.setVisibility(View.GONE);
    }

    /**
     * Mirror of selectNextChannel: index 0 wraps to the last channel, again without smooth scroll.
     */
    private void selectPreviousChannel(boolean smoothScroll, boolean paging) {
        if (rowsFragment == null || channelsGridView == null || channelList.size() <= 0) {
            return;
        }
        k.a.a.a("selectPrevChannel");
        rowsFragment.h2(1, controlsVisible);
        int newPos = channelsGridView.getSelectedPosition() - 1;
        if (newPos < 0) {
            smoothScroll = false;
            newPos = channelList.size() - 1;
        }
        final Channel channel = channelList.get(newPos);
        playChannel(channel, null);
        if (smoothScroll) {
            channelsGridView.setSelectedPositionSmooth(newPos);
        } else {
            channelsGridView.setSelectedPosition(newPos);
        }
        rowsFragment.h2(0, false);
        controller.refreshFocus();
    }

    /**
     * Hides the neighbouring channel icons shown by updateChannelArrows.
     */
    private void hideChannelArrows() {
        previousChannelArrow.setVisibility(View.GONE);
        nextChannelArrow.setVisibility(View.GONE);
    }

    /**
     * Sets mainRows on the rows fragment only when it is not already its adapter, so repeated
     * calls do not rebind. Focus is refreshed 300 ms after the adapter is set.
     */
    private void updateRowAdapter() {
        if (mainRows != null && rowsFragment != null) {
            if (rowsFragment.Y1() != mainRows) {
                rowsFragment.f2(mainRows);
                if (rowsFragment != null) {
                    k.a.a.a("setAdapter");
                    rowsFragment.h2(0, false);
                    new Handler().postDelayed(() -> {
                        if (controller != null) {
                            controller.refreshFocus();
                        }
                    }, 300);
                }
            }
        }
    }


    /**
     * Slides the first row and the rows below it out together; reverseCrossFadeRowsAndList slides
     * them back in.
     */
    private void crossFadeRowsAndList(boolean animated) {
        crossFadeAnimators(slideOutRowAnimator, slideInRowAnimator, animated);
        crossFadeAnimators(slideOutListAnimator, slideInListAnimator, animated);
    }

    /**
     * Stores the value even without the mask view so restoreBackgroundAlpha can apply it later.
     */
    private void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
        if (mBackgroundView != null) {
            mBackgroundView.getBackground().setAlpha(alpha);
        }
    }

    /**
     * Ignores null and the same program, so controls are recomputed only when the program really
     * changes.
     */
    private void setCurrentProgram(Program program) {
        if (currentProgram != program && program != null) {
            currentProgram = program;
            updateControls();
        }
    }

    /**
     * Does nothing when the setting is off, the view is inactive or a message is shown. The
     * fade-in plays only when the label was hidden, so moving focus between actions just moves and
     * renames the label.
     */
    private void showActionName(long actionId, Rect bounds) {
        if (!showActionNameSetting || !isViewActive) {
            return;
        }
        if (info != null) {
            return;
        }
        k.a.a.a("showActionName %s", bounds.top);
        actionNameId = actionId;
        actionNameBounds = bounds;
        updateActionName();
        if (actionName.getVisibility() != View.VISIBLE) {
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(250);
            actionName.startAnimation(animation);
        }
        actionName.setVisibility(View.VISIBLE);
    }

    /**
     * Example with 10 channels: at index 9 the next arrow hides, at index 0 the previous arrow
     * hides. If the selected index is -1, nextPosition is 0 and the next arrow keeps its old
     * visibility. Icons load through Glide with channel_placeholder.
     */
    private void updateChannelArrows() {
        if (channelsGridView == null) {
            return;
        }
        int position = channelsGridView.getSelectedPosition();
        int nextPosition = position + 1;
        int previousPosition = position - 1;

        if (nextPosition >= channelList.size()) {
            nextChannelArrow.setVisibility(View.GONE);
        } else if (nextPosition > 0) {
            nextChannelArrow.setVisibility(View.VISIBLE);
            com.bumptech.glide.c.w(z1())
                    .s(channelList.get(nextPosition).getImage())
                    .i(com.bumptech.glide.load.engine.j_2.a_4)
                    .c0(R.drawable.channel_placeholder)
                    .m(R.drawable.channel_placeholder)
                    .k(R.drawable.channel_placeholder)
                    .E0(nextChannelIcon);
        }
        if (previousPosition < 0) {
            previousChannelArrow.setVisibility(View.GONE);
        } else if (previousPosition < channelList.size()) {
            previousChannelArrow.setVisibility(View.VISIBLE);
            com.bumptech.glide.c.w(z1())
                    .s(channelList.get(previousPosition).getImage())
                    .i(com.bumptech.glide.load.engine.j_2.a_4)
                    .c0(R.drawable.channel_placeholder)
                    .m(R.drawable.channel_placeholder)
                    .k(R.drawable.channel_placeholder)
                    .E0(previousChannelIcon);
        }
    }

    /**
     * Slides the first row and the rows below it back in.
     */
    private void reverseCrossFadeRowsAndList(boolean animated) {
        crossFadeAnimators(slideInRowAnimator, slideOutRowAnimator, animated);
        crossFadeAnimators(slideInListAnimator, slideOutListAnimator, animated);
    }

    /**
     * Hides the overlay and cancels the timer before opening, the cancel covering the case where
     * the overlay was already hidden.
     */
    private void showChannelListDialog(boolean fullscreen) {
        hideControls(true);
        cancelHideControls();

        ChannelsDialog channelsDialog = new ChannelsDialog(A1());
        channelsDialog.setData(currentCategory, currentChannel, currentProgram);
        channelsDialog.setListener(new ChannelsDialog.Listener() {
            @Override
            public void onChannelSelected(ChannelCategory category, Channel channel) {
                // The category and channel list change only when the user picked another category,
                // so the icon grid shows the chosen channel.
                if (category != currentCategory) {
                    setCategory(category);
                    setChannelList(ChannelManager.getCategoryChannels(category, A1()));
                }
                playChannel(channel, null);
                updateSelectedChannelProgram();
                hideControls(true);
            }

            @Override
            public void onProgramSelected(ChannelCategory category, Channel channel, Program program) {
                if (category != currentCategory) {
                    setCategory(category);
                    setChannelList(ChannelManager.getCategoryChannels(category, A1()));
                }
                playChannel(channel, program);
                updateSelectedChannelProgram();
                hideControls(true);
            }
        });
        channelsDialog.show();
    }

    /**
     * Opens player recommendations dialog
     */
    private void showRecommendationsDialog() {
        // Hides the overlay and cancels the timer while the dialog is open.
        hideControls(true);
        cancelHideControls();
        RecommendationsDialog.Listener listener = new RecommendationsDialog.Listener() {
            @Override
            public void onChannelClicked(Channel channel) {
                // Clicking the playing channel does nothing; any other channel switches to the
                // default category's list before playing.
                if (channel == currentChannel) {
                    return;
                }
                ChannelCategory category = ChannelManager.getDefaultCategory(A1());
                setCategory(category);
                setChannelList(ChannelManager.getCategoryChannels(category, A1()));
                playChannel(channel, null);
                updateSelectedChannelProgram();
                hideControls(true);
            }

            @Override
            public void onPersonClicked(People people) {
                Intent intent = new Intent(z1(), PersonDetailActivity.class);
                intent.putExtra("people_id", people.getId());
                T1(intent);
            }

            @Override
            public void onVideoClicked(Video video) {
                // Adult videos are gated: with a stored PIN a PIN dialog opens; without one, a
                // confirmation dialog opens if the activity requires it and remembers a yes; other
                // videos open directly.
                VideoPlaybackActivity activity = (VideoPlaybackActivity) q();
                if (activity == null) return;
                String pin = activity.getAdultPin();
                boolean isLocked = video.getAdult();
                if (isLocked && pin.length() > 0) {
                    PinDialog dialog = new PinDialog(
                            A1(), pin
                    );
                    dialog.setOnSuccess(() -> {
                        openVideoDetail(video.getId());
                        return null;
                    });
                    dialog.show();
                } else if (isLocked && activity.isAdultConfirmationRequired()) {
                    AdultConfirmDialog dialog = new AdultConfirmDialog(
                            A1()
                    );
                    dialog.setOnResult((adultContent) -> {
                        if (adultContent) {
                            activity.setAdultConfirmed();
                            openVideoDetail(video.getId());
                        }
                        return null;
                    });
                    dialog.show();
                } else {
                    openVideoDetail(video.getId());
                }
            }
        };
        RecommendationsDialog dialog = new RecommendationsDialog(
                A1(), listener
        );
        dialog.show();
    }

    /**
     * The animator resource must inflate to a ValueAnimator, or the cast fails.
     */
    private static ValueAnimator loadAnimator(Context context, int id) {
        ValueAnimator a = (ValueAnimator) AnimatorInflater.loadAnimator(context, id);
        a.setDuration(a.getDuration());
        return a;
    }

    /**
     * Both fade animators share one listener that applies the animated int to the mask alpha and,
     * divided by 100, to the info container alpha. Example: a value of 50 gives 0.5.
     */
    private void prepareFadeAnimators() {
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ChannelsPlaybackFragment.this.setBackgroundAlpha((Integer) animation.getAnimatedValue());
                if (mClock != null) {
                    infoContainer.setAlpha((Integer) animation.getAnimatedValue() / 100f);
                }
            }
        };

        Context context = q();

        fadeInInfoAnimator = loadAnimator(context, R.animator.controls_fade_in);
        fadeInInfoAnimator.addUpdateListener(listener);
        fadeInInfoAnimator.addListener(fadeInEndListener);

        fadeOutInfoAnimator = loadAnimator(context, R.animator.controls_fade_out);
        fadeOutInfoAnimator.addUpdateListener(listener);
        fadeOutInfoAnimator.addListener(fadeOutEndListener);
    }

    /**
     * Moves only the view held by getGridView().Y(0). Example with rowOffsetPx 40 and ratio 0.25:
     * alpha 0.25 and the row sits 30 px lower. Slide-out eases with easeInInterpolator, slide-in
     * with easeOutInterpolator and refreshes focus when done.
     */
    private void prepareRowAnimators() {
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getGridView() == null) {
                    return;
                }

                RecyclerView.d0 vh = getGridView().Y(0);
                if (vh == null) {
                    return;
                }

                View rowView = vh.p;
                if (rowView != null) {
                    float ratio = (float) animation.getAnimatedValue();
                    rowView.setAlpha(ratio);
                    rowView.setTranslationY(ChannelsPlaybackFragment.this.rowOffsetPx * (1.0f - ratio));
                }
            }
        };

        Animator.AnimatorListener endListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                controller.refreshFocus();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        Context context = q();

        slideOutRowAnimator = loadAnimator(context, R.animator.row_slide_out);
        slideOutRowAnimator.addUpdateListener(listener);
        slideOutRowAnimator.setInterpolator(easeInInterpolator);

        slideInRowAnimator = loadAnimator(context, R.animator.row_slide_in);
        slideInRowAnimator.addUpdateListener(listener);
        slideInRowAnimator.addListener(endListener);
        slideInRowAnimator.setInterpolator(easeOutInterpolator);
    }

    /**
     * Not scheduled while a message is shown, so the message stays on screen. Example: the first
     * schedule waits 4000 ms from x0, later ones 10000 ms.
     */
    private void scheduleHideControls() {

        if (hideHandler != null && info == null) {
            hideHandler.removeMessages(HIDE_CONTROLS_MESSAGE);
            hideHandler.sendEmptyMessageDelayed(HIDE_CONTROLS_MESSAGE, hideDelayMillis);
            // every hide after the first one waits longer
            hideDelayMillis = 10000;
        }
    }

    /**
     * Same ratio math as the row animators, applied to every attached child whose position from f0
     * is above 0, so the first row is left to the row animators; -1 positions are skipped too.
     * Slide-in uses an AccelerateInterpolator.
     */
    private void prepareListAnimators() {
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getGridView() == null) {
                    return;
                }
                float ratio = (float) animation.getAnimatedValue();
                int count = getGridView().getChildCount();
                for (int i = 0; i < count; i++) {
                    View rowView = getGridView().getChildAt(i);
                    int position = getGridView().f0(rowView);
                    if (position > 0) {
                        rowView.setAlpha(ratio);
                        rowView.setTranslationY(ChannelsPlaybackFragment.this.rowOffsetPx * (1.0f - ratio));
                    }
                }
            }
        };
        Context context = q();

        slideOutListAnimator = loadAnimator(context, R.animator.row_slide_out);
        slideOutListAnimator.addUpdateListener(listener);
        slideOutListAnimator.setInterpolator(easeInInterpolator);

        slideInListAnimator = loadAnimator(context, R.animator.row_slide_in);
        slideInListAnimator.addUpdateListener(listener);
        slideInListAnimator.setInterpolator(new AccelerateInterpolator());
    }

    private boolean isDelayed() {
        return false;
    }

    /**
     * Removes only the pending hide message; the overlay stays in its current state.
     */
    private void cancelHideControls() {
        if (hideHandler != null) {
            hideHandler.removeMessages(HIDE_CONTROLS_MESSAGE);
        }
    }

    /**
     * Marks all items of both action rows as changed so enable and state changes are redrawn.
     * Skipped while a message is shown, because the rows then hold the description button instead
     * of the actions.
     */
    private void refreshControls() {
        if (infoRowPresenter != null && info == null) {
            androidx.leanback.widget.b controlRow;
            controlRow = (androidx.leanback.widget.b) infoRowPresenter.i();
            if (controlRow != null) {
                controlRow.w(0, controlRow.o());
            }
            controlRow = (androidx.leanback.widget.b) infoRowPresenter.j();
            if (controlRow != null) {
                controlRow.w(0, controlRow.o());
            }
            controller.updateFocusedAction();
            updateActionName();
        }
    }

    /**
     * Returns true to consume the event. Most keys act on ACTION_DOWN; the consumed flag decides
     * whether the grid still handles the event. controlsHidden is read once, before any branch
     * shows or hides the overlay.
     */
    private boolean onInterceptInputEvent(InputEvent event) {
        final boolean controlsHidden = !controlsVisible;
        int keyCode = 0;
        boolean consumed = false;
        int keyAction = 0;
        if (event instanceof KeyEvent) {
            keyCode = ((KeyEvent) event).getKeyCode();
            keyAction = ((KeyEvent) event).getAction();
        }
        k.a.a.a("onInterceptInputEvent0, %s", keyCode);
        switch (keyCode) {
            // Zoom toggles on key down; both down and up are consumed.
            case KeyEvent.KEYCODE_TV_ZOOM_MODE:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    toggleZoom();
                }
                consumed = true;
                break;
            // Switches channel on key down, scrolling smoothly only while the overlay is visible;
            // the event is not consumed.
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_NAVIGATE_PREVIOUS:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    selectPreviousChannel(controlsVisible, true);
                    if (!controlsHidden) {
                        resetControlsTimer();
                    }
                }
                consumed = false;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_NAVIGATE_NEXT:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    selectNextChannel(controlsVisible, true);
                    if (!controlsHidden) {
                        resetControlsTimer();
                    }
                }
                consumed = false;
                break;
            case KeyEvent.KEYCODE_DEL:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    onDeleteKeyPressed();
                    if (!controlsHidden) {
                        resetControlsTimer();
                    }
                }
                consumed = true;
                break;
            // Each digit key feeds numeric channel entry; events go on to the grid as well.
            case KeyEvent.KEYCODE_0:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    findChannelByNumber(0);
                }
                consumed = false;
                break;
            case KeyEvent.KEYCODE_1:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    findChannelByNumber(1);
                }
                consumed = false;
                break;
            case KeyEvent.KEYCODE_2:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    findChannelByNumber(2);
                }
                consumed = false;
                break;
            case KeyEvent.KEYCODE_3:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    findChannelByNumber(3);
                }
                consumed = false;
                break;
            case KeyEvent.KEYCODE_4:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    findChannelByNumber(4);
                }
                consumed = false;
                break;
            case KeyEvent.KEYCODE_5:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    findChannelByNumber(5);
                }
                consumed = false;
                break;
            case KeyEvent.KEYCODE_6:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    findChannelByNumber(6);
                }
                consumed = false;
                break;
            case KeyEvent.KEYCODE_7:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    findChannelByNumber(7);
                }
                consumed = false;
                break;
            case KeyEvent.KEYCODE_8:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    findChannelByNumber(8);
                }
                consumed = false;
                break;
            case KeyEvent.KEYCODE_9:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    findChannelByNumber(9);
                }
                consumed = false;
                break;
            // With the overlay visible and value 1 from b2(), select plays selectedChannel, or
            // returns to live if that is the playing channel in archive mode. Value 0 starts a
            // seek for a focused rewind or fast-forward action. With the overlay hidden, select
            // only shows it.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    if (!controlsHidden) {
                        k.a.a.a("KEYCODE_BUTTON_SELECT controlnot hidden");
                        channelsGridView.getSelectedPosition();
                        int selectedSubPosition = rowsFragment.b2();
                        // When the playing channel is already selected and on air, nothing is
                        // played and the event passes on.
                        if (selectedSubPosition == 1
                                && (selectedChannel != currentChannel || playbackMode != PlaybackMode.AIR)) {
                            hideControls(true);
                            if (playbackMode != PlaybackMode.AIR && selectedChannel == currentChannel) {
                                playCurrentChannel();
                            } else {
                                playChannel(selectedChannel, null);
                            }
                            consumed = true;
                        } else {
                            if (selectedSubPosition == 0) {
                                this.dispatchRowSelection(true);
                                resetControlsTimer();
                            }
                            consumed = false;
                        }

                    } else {
                        k.a.a.a("KEYCODE_BUTTON_SELECT control hidden");
                        resetControlsTimer();
                        consumed = true;
                    }
                } else {
                    // Key up ends a seek started on key down.
                    dispatchRowSelection(false);
                    consumed = false;
                }
                break;

            // With the overlay hidden, left acts as MEDIA_PREVIOUS and switches channel. With it
            // visible, left on the first icon of the channel row wraps to the last channel;
            // otherwise the grid moves focus.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    if (controlsHidden) {
                        onInterceptInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                        consumed = true;
                    } else {
                        final int selectedPosition = channelsGridView.getSelectedPosition();
                        final int selectedSubPosition = rowsFragment.b2();

                        if (selectedPosition == 0 && selectedSubPosition == 1) {
                            selectPreviousChannel(false, false);
                            consumed = true;
                        } else {
                            consumed = false;
                        }
                        resetControlsTimer();
                    }
                } else {
                    consumed = false;
                }
                break;

            // Mirror of left: right on the last icon of the channel row wraps to the first
            // channel.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    if (controlsHidden) {
                        onInterceptInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                        consumed = true;
                    } else {
                        final int selectedPosition = channelsGridView.getSelectedPosition();
                        final int selectedSubPosition = rowsFragment.b2();

                        if (selectedPosition == channelsGridView.getAdapter().f() - 1 && selectedSubPosition == 1) {
                            selectNextChannel(false, false);
                            consumed = true;
                        } else {
                            consumed = false;
                        }
                        resetControlsTimer();
                    }
                } else {
                    consumed = false;
                }
                break;

            // Up and down are consumed only while hidden, so the first press just shows the
            // overlay without moving focus.
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    resetControlsTimer();
                }
                consumed = controlsHidden;
                break;

            // With the overlay visible and no message, both down and up are consumed, and on up
            // the overlay hides and onBackPressed runs. Otherwise back goes on to the grid.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (!controlsHidden && info == null) {
                    if (keyAction == KeyEvent.ACTION_UP) {
                        hideControls(true);
                        onBackPressed();
                    }
                    consumed = true;
                } else {
                    consumed = false;
                }
                break;
        }

        return consumed;
    }

    /**
     * Empty hooks a subclass can override: back, delete, and seek start and stop.
     */
    protected void onBackPressed() {
    }

    protected void onDeleteKeyPressed() {
    }

    protected void onSeekStarted(boolean forward) {

    }

    protected void onSeekStopped() {

    }

    /**
     * Sends an analytics event with the channel id, name and a fixed content type; skipped without
     * a channel, name or analytics instance.
     */
    private void logFavoriteAdded(Channel channel) {
        if (channel == null || channel.getName() == null || analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(channel.getId()));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, channel.getName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "tvchannel");
        analytics.logEvent("fav_added",bundle);
    }

    private void logFavoriteRemoved(Channel channel) {
        if (channel == null || channel.getName() == null || analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(channel.getId()));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, channel.getName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "tvchannel");
        analytics.logEvent("fav_removed",bundle);
    }

    private void logFullEpgOpen(Channel channel) {
        if (channel == null || analytics == null || analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(channel.getId()));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, channel.getName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "tvchannel");
        analytics.logEvent("full_epg_open",  bundle);
    }

    /**
     * Turns the focused action id into a label and positions it. Unknown ids keep the text "name".
     * Some labels depend on state: isAirFlag, favorite status, playbackMode and audioEnabled.
     */
    @SuppressLint("NonConstantResourceId")
    private void updateActionName() {
        if (!isViewActive) {
            return;
        }
        String string = "name";
        switch ((int) actionNameId) {
            case 2131427392:
                string = isAirFlag ? X(2131820576) : X(2131820575);
                break;
            case 2131427396:
                string = X(2131820580);
                break;
            case 2131427398:
                if (currentChannel != null && currentChannel.isFavorite()) {
                    string = X(2131820578);
                } else {
                    string = X(2131820577);
                }
                break;
            case 2131427399:
                string = X(2131820579);
                break;
            case 2131427410:
                string = X(2131820581);
                break;
            case 2131427411:
                string = playbackMode == PlaybackMode.AIR ? X(2131820582) : X(2131820574);
                break;
            case 2131427412:
                string = audioEnabled ? X(2131820583) : X(2131820584);
                break;
            case 2131427413:
                string = X(2131820586);
                break;
            case 2131427414:
                string = X(2131820587);
                break;
            case 2131427415:
                string = X(2131820585);
                break;
            case 2131427417:
                string = X(2131820589);
                break;
            case 2131427418:
                string = X(2131820588);
                break;
        }
        actionName.setText(string);
        // Measuring with 0 specs means unspecified size, so the label reports its natural width
        // and height.
        actionName.measure(0, 0);
        int width = actionName.getMeasuredWidth();
        int height = actionName.getMeasuredHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) actionName.getLayoutParams();
        // Centres the label over the action. Example: bounds left 100 and width 80 with a 120 px
        // label gives 100+40-60 = 80. It sits 4 dp above the action, and left is clamped at 0.
        int left = actionNameBounds.left + actionNameBounds.width() / 2 - width / 2;
        int top = actionNameBounds.top - height - DimensionUtils.dpToPx(A1(), 4);
        if (left < 0) {
            left = 0;
        }
        lp.leftMargin = left;
        lp.topMargin = top;
        actionName.setLayoutParams(lp);
    }

    /**
     * Sets a result with code 1 that carries the playing channel id.
     */
    private void setResultChannel() {
        if (currentChannel != null) {
            Intent data = new Intent();
            data.putExtra("VideoPlaybackActivity", currentChannel.getId());
            q().setResult(1, data);
        }
    }

    private void restoreBackgroundAlpha() {
        if (mBackgroundView != null) {
            setBackgroundAlpha(backgroundAlpha);
        }
    }

    /**
     * The adult PIN is read from preferences; adult channels need it only when it is non-empty,
     * and the switch runs after a correct PIN.
     */
    private void playChannel(final Channel channel, final Program program) {
        String pin = androidx.preference.b.a(A1()).getString("ua.lormelor.androidtv" + ".settings.adult_pin", "");
        if (channel.isAdult() && pin != null && pin.length() > 0) {
            PinDialog dialog = new PinDialog(
                    A1(), pin
            );
            dialog.setOnSuccess(() -> {
                switchChannel(channel, program);
                return null;
            });
            dialog.show();
        } else {
            switchChannel(channel, program);
        }
    }

    /**
     * Opens the track dialog only when a selector and dialog exist and the action is enabled, then
     * hides the overlay and cancels the timer.
     */
    private void showVideoSettings() {
        if (trackSelector != null && trackSettingsDialog != null && videoSettingsAction.isEnabled()) {
            trackSettingsDialog.show();
            hideControls(true);
            cancelHideControls();
        } else {
            showToastText("There is no video settengs!");
        }
    }

    /**
     * Shows the number of the browsed channel, not necessarily the playing one; numbers of 0 or
     * below hide the view.
     */
    private void updateChannelNumber() {
        System.out.println("my_debug: updateChannelNumber");
        if (channelNumber != null) {
            if (selectedChannel != null) {
                System.out.println("my_debug: channelNumber " + selectedChannel.getNumber() + " " + selectedChannel.getName());
            }
            if (selectedChannel != null && selectedChannel.getNumber() > 0) {
                channelNumber.setVisibility(View.VISIBLE);
                channelNumber.setText(String.valueOf(selectedChannel.getNumber()));
            } else {
                channelNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without a program, only the channel changes. For another channel with a program, the channel
     * switches first and the program is played 1 s later. For the same channel, the program plays
     * at once.
     */
    private void switchChannel(final Channel channel, final Program program) {
        if (program == null) {
            selectChannel(channel);
        } else if (channel != currentChannel) {
            selectChannel(channel);
            new Handler(Looper.getMainLooper()).postDelayed(() -> playProgram(program), 1000);
        } else {
            playProgram(program);
        }
    }

    /**
     * Formats the current time with the device's 12 or 24 hour setting.
     */
    private void updateClock() {
        if (q() != null) {
            if (mClock != null) {
                DateFormat df = android.text.format.DateFormat.getTimeFormat(q());
                mClock.setText(df.format(new Date()));
            }
        }
    }

    /**
     * Only rewind and fast-forward react: select down starts a seek in their direction and select
     * up stops it.
     */
    private void dispatchRowSelection(final boolean isSelected) {
        if (selectedItem != null && (selectedItem instanceof RewindAction || selectedItem instanceof FastForwardAction)) {
            if (isSelected) {

                if (selectedItem instanceof FastForwardAction) {
                    onSeekStarted(true);
                } else if (selectedItem instanceof RewindAction) {
                    onSeekStarted(false);
                }
            } else {
                onSeekStopped();
            }
        }
    }

    /**
     * Plays the program after the current one; without one it returns to live and shows the
     * no-archive toast.
     */
    private void playNextProgram() {
        k.a.a.a("playNextProgram");
        final Program fProgram = ProgramManager.getProgramAfter(currentProgram, currentChannel);
        if (fProgram == null) {
            confirmPlayCurrent(false);
            showToast(R.string.noArchive);
        } else {
            playProgram(fProgram);
        }
    }

    /**
     * Chooses one of three control layouts: live with archive (seekable style in the primary
     * color), live without archive (white, play and seek disabled) or archive playback (green).
     * Next program stays enabled in archive mode even at the last program, where playNextProgram
     * returns to live.
     */
    private void updateControls() {
        if (info == null && currentChannel != null && isViewActive) {
            final Program prevProgram = ProgramManager.getProgramBefore(currentProgram, currentChannel);
            final Program nextProgram = ProgramManager.getProgramAfter(currentProgram, currentChannel);
            previousProgramAction.setEnabled(prevProgram != null);
            nextProgramAction.setEnabled(nextProgram != null || playbackMode == PlaybackMode.ARCHIVE);
            if (isLiveMode() && currentChannel.isHasArchive()) {
                k.a.a.a("updateControls has archive");
                archiveAction.showLiveWithArchive();
                actionRowPresenter.setProgressStyle(Boolean.TRUE, ActivityHelper.getPrimaryColor(z1()));
                audioToggleAction.setPlaying();
                audioAction.setEnabled(true);
                recordAction.setEnabled(true);
            } else if (isLiveMode() && !currentChannel.isHasArchive()) {
                k.a.a.a("updateControls no archive");
                actionRowPresenter.setProgressStyle(Boolean.FALSE, Color.WHITE);
                audioToggleAction.setDisabled();
                archiveAction.showLiveWithoutArchive();
                audioAction.setEnabled(false);
                recordAction.setEnabled(false);
            } else {
                k.a.a.a("updateControls program");
                actionRowPresenter.setProgressStyle(Boolean.TRUE, Color.GREEN);
                audioToggleAction.setPlaying();
                archiveAction.showArchive();
                audioAction.setEnabled(true);
                recordAction.setEnabled(true);
            }
            refreshControls();
        }
    }

    private void updateDescription() {
        if (pagesPresenter != null) {
            pagesPresenter.refresh();
        }
    }

    /**
     * Built for message mode: a single InfoButtonAction when the message has an action label,
     * otherwise null so the row is empty.
     */
    androidx.leanback.widget.b createDescriptionRows() {
        if (info == null) {
            return null;
        }
        if (info.getActionLabel() != null) {
            androidx.leanback.widget.b rows = new androidx.leanback.widget.b(controller);
            InfoButtonAction buttonAction = new InfoButtonAction(info.getActionLabel());
            rows.s(buttonAction);
            return rows;
        }
        return null;
    }

    /**
     * Inflates and binds the layout, reuses the rows fragment by id or adds a new one, attaches
     * the player listener to the video surface and starts with an opaque mask (255).
     */
    @Override
    public View B0(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.channel_playback_fragment, container, false);
        ButterKnife.b(this, rootView);

        k.a.a.a("view binded");

        rowsFragment = (androidx.leanback.app.e_2) w().g0(R.id.playback_rows);
        if (rowsFragment == null) {
            rowsFragment = new androidx.leanback.app.e_2();
            androidx.fragment.app.s transaction = w().l();
            transaction.q(R.id.playback_rows, rowsFragment);
            transaction.j();
        }

        rowsFragment.n2(rowSelectionListener);
        mVideoSurfaceView.getHolder().addCallback(playerListener);
        backgroundAlpha = 255;
        restoreBackgroundAlpha();
        updateRowAdapter();
        return rootView;
    }

    /**
     * Creates new action instances on every call, so the action fields always point to the latest
     * row. Order: previous, rewind, play/pause, fast forward, next.
     */
    androidx.leanback.widget.b createInfoRows() {
        final androidx.leanback.widget.b rows = new androidx.leanback.widget.b(controller);
        if (q() == null) {
            return rows;
        }
        audioAction = new RewindAction(q());
        recordAction = new FastForwardAction(q());
        nextProgramAction = new NextProgramAction(q());
        previousProgramAction = new PreviousProgramAction(q());
        audioToggleAction = new PlayPauseAction(q());
        rows.s(previousProgramAction);
        rows.s(audioAction);
        rows.s(audioToggleAction);

        rows.s(recordAction);
        rows.s(nextProgramAction);
        return rows;
    }

    /**
     * Clears and refills the icon row so it matches channelList.
     */
    protected void refreshChannelRows() {
        if (channelRows != null && channelList != null) {
            channelRows.u();
            channelRows.t(0, channelList);
        }
    }

    /**
     * Removes pending work from three of the handlers, including a pending numeric switch, before
     * marking the view inactive.
     */
    @Override
    public void E0() {
        uiHandler.removeCallbacksAndMessages(null);
        inputHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        isViewActive = false;
        super.E0();
    }

    /**
     * Returns to air on the same channel and recomputes the current program and controls.
     */
    protected void playCurrentChannel() {
        k.a.a.a("playCurrentChannel");
        setLiveMode();
        updatePrograms();
        updateControls();
    }

    public Channel getCurrentChannel() {
        return currentChannel;
    }

    public Program getCurrentProgram() {
        return currentProgram;
    }

    /**
     * Null until rowsFragment exists; callers check for null.
     */
    VerticalGridView getGridView() {
        if (rowsFragment == null) {
            return null;
        }
        return rowsFragment.c2();
    }

    /**
     * Unregisters the receiver registered in S0.
     */
    @Override
    public void N0() {
        super.N0();
        q().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Hides the overlay; with animated false the change is instant.
     */
    public void hideControls(boolean animated) {
        setControlsVisible(false, animated);
    }

    protected void selectChannel(Channel channel) {
        setChannelInternal(channel, false);
    }

    protected void hideProgress() {
        if (mProgressView != null && mProgressView.getVisibility() == View.VISIBLE) {
            k.a.a.a("hideProgress");
            mProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any pending full request even when the channel does not change. For a new channel it
     * resets mode, rows, program, result and message, and moves the grid: smoothly if within 7
     * positions, by a jump otherwise. Example: from 3 to 8 scrolls, from 3 to 20 jumps. The full
     * program request then runs at once.
     */
    protected void setChannelInternal(Channel channel, boolean fromFragment) {
        if (fullProgramHandler != null) {
            fullProgramHandler.removeCallbacks(requestFullProgramRunnable);
        }
        // Null or the playing channel leaves everything as it is.
        if (channel == null || channel == currentChannel) {
            return;
        }
        k.a.a.a("setChannel %s", channel.getName());
        currentChannel = channel;
        updateRadioIcon();
        setLiveMode();
        prepareRows();
        updatePrograms();
        setResultChannel();
        setInfo(null);
        if (channelList != null && currentChannel != null && null != channelsGridView) {
            int newIndex = channelList.indexOf(currentChannel);
            if (newIndex > -1) {
                int currentIndex = channelsGridView.getSelectedPosition();
                if (currentIndex != newIndex) {
                    if (Math.abs(currentIndex - newIndex) < 7) {
                        channelsGridView.setSelectedPositionSmooth(newIndex);
                    } else {
                        channelsGridView.setSelectedPosition(newIndex);
                    }
                }
            }
        }
        // Runs the request immediately rather than through the 2 s delay of requestFullProgram.
        requestFullProgramRunnable.run();
        // The overlay should describe the channel that is now playing.
        selectedChannel = currentChannel;
    }

    void hideShutter() {
        if (mShutterView != null) {
            mShutterView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty falls back to the default category's channels. Lists are compared by
     * reference, so only a different list object refreshes the rows.
     */
    protected void setChannelList(ArrayList<Channel> channels) {
        if (channels == null || channels.size() == 0) {
            channels = ChannelManager.getCategoryChannels(ChannelManager.getDefaultCategory(A1()), A1());
        }
        if (channelList != channels) {
            channelList = channels;
            refreshChannelRows();
        }
    }

    /**
     * Compares the lifecycle state with DESTROYED.
     */
    boolean isDestroyed() {
        return b().b() == androidx.lifecycle.h_2.c.DESTROYED;
    }

    protected void setCategory(ChannelCategory category) {
        currentCategory = category;
    }

    /**
     * Timeshift counts as live, so the program follows the clock there too.
     */
    public boolean isLiveMode() {
        return playbackMode == PlaybackMode.AIR || playbackMode == PlaybackMode.TIMESHIFT;
    }

    /**
     * Registers the receiver, restarts auto-hide if the overlay is visible, makes the grid
     * focusable and routes its key and touch events through onInterceptInputEvent.
     */
    @Override
    public void S0() {
        super.S0();
        registerTimeReceiver();
        if (controlsVisible) {
            scheduleHideControls();
        }
        if (getGridView() != null) {
            getGridView().setFocusable(true);
            getGridView().setFocusableInTouchMode(true);
            getGridView().setOnTouchInterceptListener(touchInterceptListener);
            getGridView().setOnKeyInterceptListener(keyInterceptListener);
        }
        updateClock();
    }

    /**
     * Scans the channel's categories for a fixed category id.
     */
    Boolean isRadioChannel() {
        if (currentChannel != null && currentChannel.getCategories() != null) {
            for (ChannelCategory category : currentChannel.getCategories()) {
                // category 26 holds the radio stations
                if (category.getId() == 26) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Setting the same object does nothing. A message hides progress, shows the shutter, keeps the
     * overlay up and swaps the action rows for the description row. Clearing it reschedules
     * auto-hide and rebuilds fresh actions. The row notification is posted to the grid's queue.
     */
    public void setInfo(DescriptionInfo error) {
        if (info == error) {
            return;
        }
        info = error;

        if (error != null) {
            hideProgress();
            showShutter();
            cancelHideControls();
            showControlsAnimated(true);
            if (mainRows != null && infoRowPresenter != null) {
                infoRowPresenter.q(null);
                infoRowPresenter.p(createDescriptionRows());
                ViewGroup bottomRow = this.channelsGridView;
                if (bottomRow != null) {
                    bottomRow.post(() -> mainRows.w(0, 1));
                }
            }
        } else {
            scheduleHideControls();
            if (mainRows != null && infoRowPresenter != null) {
                infoRowPresenter.p(createInfoRows());
                infoRowPresenter.q(createMainRows());
                ViewGroup bottomRow = channelsGridView;
                if (bottomRow != null) {
                    bottomRow.post(() -> {
                        mainRows.w(0, 1);
                    });
                }
            }
        }
        updateDescription();
    }

    /**
     * Has no effect before the rows and actions exist. Also clears archiveSeekable.
     */
    protected void setLiveMode() {
        if (archiveAction != null && infoRowPresenter != null) {
            playbackMode = PlaybackMode.AIR;
            updateControls();
            archiveSeekable = false;
        }
    }

    @Override
    public void U0() {
        super.U0();
    }

    /**
     * Has no effect before the rows exist. archiveSeekable becomes true only for the listed
     * channel ids and is not cleared here.
     */
    protected void setArchiveMode() {
        if (archiveAction != null && infoRowPresenter != null) {
            audioToggleAction.setPlaying();
            playbackMode = PlaybackMode.ARCHIVE;
            updateControls();
            List<Integer> channelIds = Arrays.asList(596, 3306, 399, 3382, 1667, 3383);
            if (channelIds.contains(currentChannel.getId())) {
                archiveSeekable = true;
            }
        }
    }

    /**
     * Converts player values to a program-relative bar. AIR: for a 60 min program that started 15
     * min ago, position and buffered are 900000 ms and duration 3600000 ms. TIMESHIFT: startTime
     * plus the player position, measured from the program start. ARCHIVE keeps player values and
     * moves to the next program at the end.
     */
    public void updateProgress(long duration, long position, long buffered) {
        // Without a program, archive channels show raw player values and retry updatePrograms;
        // other channels show an empty bar with duration 1.
        if (currentProgram == null) {
            if (currentChannel.isHasArchive()) {
                infoRowPresenter.n(duration);
                infoRowPresenter.m(position);
                infoRowPresenter.l(buffered);
                updatePrograms();
            } else {
                infoRowPresenter.n(1);
                infoRowPresenter.m(0);
                infoRowPresenter.l(0);

            }
            return;
        }
        switch (playbackMode) {

            case AIR:
                duration = currentProgram.getDuration();
                if (!isSeeking) {
                    position = new Date().getTime() - currentProgram.getStart().getTime();
                }

                buffered = new Date().getTime() - currentProgram.getStart().getTime();
                break;
            case TIMESHIFT:
                long totalDuration = currentProgram.getDuration();
                position = startTime.getTime() + position - currentProgram.getStart().getTime();
                buffered = startTime.getTime() + duration - currentProgram.getStart().getTime();
                duration = totalDuration;
                break;
            case ARCHIVE:
                if (!isSeeking && position >= duration) {
                    playNextProgram();
                }
                break;
            default:
                position = 0;
                duration = 0;
                buffered = 0;
                break;
        }
        // Jumps over 2 s are animated over 500 ms in whole seconds; smaller changes are set
        // directly.
        if (Math.abs(position - infoRowPresenter.e()) > 2000 && !isSeeking) {
            seekAnimator.cancel();
            seekAnimator = ValueAnimator.ofInt((int) (infoRowPresenter.e() / 1000), (int) (position / 1000));
            seekAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!isSeeking) {
                        long value = (int) animation.getAnimatedValue() * 1000;
                        ChannelsPlaybackFragment.this.infoRowPresenter.m(value);
                    }
                }
            });
            seekAnimator.setDuration(500);
            seekAnimator.start();
        } else {
            infoRowPresenter.m(position);
        }
        infoRowPresenter.n(duration);
        infoRowPresenter.l(buffered);
    }

    /**
     * Marks the view active only when a channel and list already exist, and fades the icon grid in
     * 1 s later.
     */
    @Override
    public void W0(View view, Bundle savedInstanceState) {
        super.W0(view, savedInstanceState);
        controlsVisible = true;
        isViewActive = false;
        if (currentChannel != null && channelList != null) {
            isViewActive = true;
            new Handler().postDelayed(() -> {
                if (channelsGridView != null) {
                    channelsGridView.setAlpha(1.0f);
                    crossFadeAnimators(slideInListAnimator, slideOutListAnimator, true);
                }
            }, 1000);
            updateControls();
        }
        updateChannelNumber();
    }

    /**
     * Cancels the pending full request. A program on air now is not played from archive, and if
     * archive mode is on it returns to live. Other programs switch to archive mode only for a
     * logged-in user when the program has an archive.
     */
    protected void playProgram(Program program) {
        if (program == null) {
            return;
        }
        if (fullProgramHandler != null) {
            fullProgramHandler.removeCallbacks(requestFullProgramRunnable);
        }
        Date now = new Date();
        if (program.getStart().before(now) && program.getStop().after(now)) {
            if (playbackMode == PlaybackMode.ARCHIVE) {
                confirmPlayCurrent(false);
            }
            return;
        }
        setInfo(null);
        if (UserSession.getUser() != null && program.isHasArchive()) {
            setArchiveMode();
            currentProgram = program;
            updateDescription();
            updateControls();
        }
    }

    /**
     * Example: screen height 1080, row height 400 and dimension 100 give offset 30 and topEdge
     * 1080-(200+30) = 850. Passing -1 to setWindowAlignmentOffsetPercent turns the percent offset
     * off, so only the pixel offset counts.
     */
    void onHeightChanged(int height) {
        androidx.leanback.widget.d_2 gridView = getGridView();
        if (gridView == null) {
            k.a.a.a("onHeightChanged return");
            return;
        }
        float screenHeight = R().getDisplayMetrics().heightPixels;
        float offset = R().getDimension(R.dimen.fullScreen_item_playback_selected_item_height_offset) * 0.3f;

        int topEdge = (int) (screenHeight - (height / 2 + offset));

        k.a.a.a("onHeightChanged topAligment %s, screenHeight %s, visibleCardPx %s, height %s", topEdge, screenHeight, offset,
                height);

        gridView.setWindowAlignmentOffset(topEdge);
        gridView.setWindowAlignmentOffsetPercent(-1.0f);
        gridView.setWindowAlignment(2);
    }

    public void showControlsAnimated(boolean animated) {
        setControlsVisible(true, animated);
    }

    /**
     * Does nothing without Z(). Animation happens only when requested and n0() is true.
     */
    void setControlsVisible(boolean visible, boolean animated) {
        if (Z() == null) {
            return;
        }

        animated = animated && n0();
        // Without a state change, a non-animated call only finishes any running animations.
        if (visible == controlsVisible) {
            if (!animated) {
                endStartedAnimator(fadeInInfoAnimator, fadeOutInfoAnimator);
                endStartedAnimator(slideOutRowAnimator, slideInRowAnimator);
                endStartedAnimator(slideOutListAnimator, slideInListAnimator);
            }
            return;
        }

        controlsVisible = visible;

        // Hiding cancels auto-hide; showing leaves scheduling to callers such as
        // resetControlsTimer.
        if (!visible) {
            cancelHideControls();
        }

        if (visible) {
            crossFadeAnimators(fadeOutInfoAnimator, fadeInInfoAnimator, animated);
            reverseCrossFadeRowsAndList(animated);
            // The overlay always opens on the playing channel, not the one last browsed.
            selectedChannel = currentChannel;
            updateSelectedChannelProgram();
        } else {
            crossFadeAnimators(fadeInInfoAnimator, fadeOutInfoAnimator, animated);
            crossFadeRowsAndList(animated);
            // Hiding drops any numeric entry in progress and the action label.
            channelNumberInput = 0;
            inputChannelNumber.setText("");
            inputChannelNumber.setVisibility(View.GONE);
            hideActionName();
        }
    }

    /**
     * Progress is not shown over a message.
     */
    protected void showProgress() {
        if (mProgressView != null && info == null) {
            k.a.a.a("showProgress");
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    void showShutter() {
        if (mShutterView != null) {
            mShutterView.setVisibility(View.VISIBLE);
        }
    }

    void showToast(final int messageId) {
        showToastText(X(messageId));
    }

    /**
     * Toasts are skipped while the view is inactive.
     */
    void showToastText(String message) {
        if (!isViewActive) {
            return;
        }
        Toast.makeText(A1(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the overlay and restarts the hide countdown.
     */
    public void resetControlsTimer() {
        k.a.a.a("tickle");
        cancelHideControls();
        if (!isDelayed()) {
            showControlsAnimated(true);
            scheduleHideControls();
        }
    }

    /**
     * Adds or removes the favorite, logs it and updates the system channel list; without a
     * logged-in user only a toast is shown.
     */
    public void toggleFavorite(Channel channel) {
        if (UserSession.getUser() != null) {
            if (!channel.isFavorite()) {
                ChannelManager.addToFavorites(q(), channel);
                logFavoriteAdded(channel);
                showToast(R.string.markedFavorite);
            } else {
                ChannelManager.removeFromFavorites(q(), channel);
                logFavoriteRemoved(channel);
                showToast(R.string.removedFavorite);
            }
            TvChannelsHelper.updateChannels(A1());
        } else {
            showToastText("You must be logged in!");
        }
    }

    /**
     * Has no effect before the rows exist, and does nothing when the state is unchanged.
     */
    void setSubtitlesEnabled(boolean enabled) {
        if (infoRowPresenter != null && null != fullEpgAction) {
            if (enabled != isAirFlag) {

                isAirFlag = enabled;
                fullEpgAction.setEnabled(enabled);
                refreshControls();
            }
        }
    }

    /**
     * Has no effect before the rows and play/pause action exist.
     */
    void setAudioEnabled(boolean enabled) {

        if (audioToggleAction != null && infoRowPresenter != null) {
            audioEnabled = enabled;
            if (audioEnabled) {
                audioToggleAction.setPlaying();
            } else {
                audioToggleAction.setPaused();
            }
            refreshControls();
        }
    }

    /**
     * Cycles FIT to STRETCH to FILL and back to FIT, resizes the surface, saves the mode for the
     * playing channel and toasts its name.
     */
    public void toggleZoom() {
        k.a.a.a("toggleZoom");
        switch (zoomMode) {
            case FILL:
                zoomMode = ZoomMode.FIT;
                break;
            case FIT:
                zoomMode = ZoomMode.STRETCH;
                break;
            case STRETCH:
            default:
                zoomMode = ZoomMode.FILL;
                break;
        }
        updateVideoSurfaceSize();
        saveZoomMode(currentChannel, zoomMode);
        showToastText(zoomMode.toString());
    }

    /**
     * Stores the size, resizes the surface and, with a view, compares video and screen aspect
     * rounded to two decimals. Example: 1920x1080 video on a 1920x1080 screen gives 1.78 twice, so
     * the zoom action is disabled; 720x576 gives 1.25, so it is enabled.
     */
    protected void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        k.a.a.a("onVideoSizeChanged %s %s", width, height);
        updateVideoSurfaceSize();
        if (trackSettingsDialog != null) {
            trackSettingsDialog.setVideoHeight(height);
        }
        if (Z() != null) {
            if (aspectRatioAction != null) {
                String aspectRatioVideo = String.format("%.2f", (float) videoWidth / (float) videoHeight);
                String aspectRatioScreen = String.format("%.2f", (float) Z().getWidth() / (float) Z().getHeight());
                boolean isFullVideo = !aspectRatioVideo.equals(aspectRatioScreen);
                if (isFullVideo != aspectRatioAction.isEnabled()) {
                    aspectRatioAction.setEnabled(isFullVideo);
                    refreshControls();
                }
            }
        }
    }

    /**
     * Creates analytics, time format, delay, row offset, player listener, animators and
     * presenters; B0 and later methods depend on these.
     */
    @Override
    public void x0(final Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        if (q() != null) {
            analytics = FirebaseAnalytics.getInstance(q());
        }
        timeFormat = android.text.format.DateFormat.getTimeFormat(x());
        R().getDimensionPixelSize(2131165589);
        R().getDimensionPixelSize(2131165567);
        // The first auto-hide waits 4 s; scheduleHideControls switches to 10 s afterwards.
        hideDelayMillis = 4000;
        R().getColor(R.color.lb_control_icon_selected);
        rowOffsetPx = R().getDimensionPixelSize(R.dimen.lb_playback_controls_child_margin_bigger);

        playerListener = new PlayerEventListener();
        prepareFadeAnimators();
        prepareRowAnimators();
        prepareListAnimators();
        preparePresenters();

        showActionNameSetting = androidx.preference.b.a(A1()).getBoolean("ua.lormelor.androidtv.settings.show_action_name", true);
    }

    /**
     * Shows the radio image for channels in the radio category; the first rendered frame hides it
     * again.
     */
    void updateRadioIcon() {
        if (!isViewActive) {
            return;
        }
        if (isRadioChannel()) {
            imageRadio.setVisibility(View.VISIBLE);
        } else {
            imageRadio.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the playback rows and their behaviors.
     */
    androidx.leanback.widget.b createMainRows() {
        // Creates new action instances on every call, so the action fields refer to the latest
        // row. Order: aspect ratio, favorite, EPG, live, subtitles, video settings,
        // recommendations.
        androidx.leanback.widget.b rows = new androidx.leanback.widget.b(controller);

        if (q() == null) {
            return rows;
        }

        aspectRatioAction = new AspectRatioAction(q());
        rows.s(aspectRatioAction);

        favoriteAction = new FavoriteAction(q());

        // Favorite state: 0 for a favorite of a logged-in user, 1 for a logged-in user otherwise,
        // 2 without a user.
        if (UserSession.getUser() != null && currentChannel != null
                && currentChannel.isFavorite()) {
            favoriteAction.setState(0);
        } else if (UserSession.getUser() != null) {
            favoriteAction.setState(1);
        } else {
            favoriteAction.setState(2);
        }

        rows.s(favoriteAction);
        rows.s(new EpgAction(q()));
        archiveAction = new LiveAction(q());
        fullEpgAction = new SubtitlesAction(q());
        rows.s(archiveAction);
        rows.s(fullEpgAction);
        videoSettingsAction = new VideoSettingsAction(q());
        rows.s(videoSettingsAction);
        rows.s(new RecommendationsAction(A1()));

        return rows;
    }

    private boolean isDelayedPlaceholderUnused() {
        return false;
    }

    /**
     * Empty hooks a subclass can override for player events.
     */
    protected void onPlaybackReady() {
    }

    // Handle various errors (possibly with retry dialog)
    protected void onPlaybackError() {
    }

    protected void onFirstFrameRendered() {
    }

    protected void onSurfaceReady(Surface surface) {
    }

    protected void onAudioActionClicked() {

    }

    /**
     * Normalised curve f(t) = 1 - base^(-t) + t*offset, scaled so it ends at 1. With base 100 and
     * offset 0, f(1) = 0.99 and f(0.5) = 0.9, giving about 0.909: fast at first, then flattening.
     */
    public class EaseInTimeInterpolator implements TimeInterpolator {
        int base;
        int offset;
        final float scale;

        public EaseInTimeInterpolator(int base, int offset) {
            this.base = base;
            this.offset = offset;
            // Dividing by the curve at t=1 makes the interpolation end exactly at 1.
            scale = 1f / curve(1f, base, offset);
        }

        float curve(float t, int base, int offset) {
            return -(float) Math.pow(base, -t) + 1 + t * offset;
        }

        @Override
        public float getInterpolation(float t) {
            return curve(t, base, offset) * scale;
        }
    }

    /**
     * Mirror of the ease-in curve: 1 - scaled f(1-t). With base 100, t = 0.5 gives about 0.091:
     * slow at first, then fast; t = 0 gives 0 and t = 1 gives 1.
     */
    public class EaseOutTimeInterpolator implements TimeInterpolator {
        int base;
        int offset;
        final float scale;

        public EaseOutTimeInterpolator(int base, int offset) {
            this.base = base;
            this.offset = offset;
            scale = 1f / curve(1f, base, offset);
        }

        float curve(float t, int base, int offset) {
            return -(float) Math.pow(base, -t) + 1 + t * offset;
        }

        @Override
        public float getInterpolation(float t) {
            return 1 - curve(1 - t, base, offset) * scale;
        }
    }

    /**
     * Receives player and surface callbacks: errors go to onPlaybackError, track changes enable
     * video settings, the ready state applies the saved zoom, size changes resize the surface and
     * a new surface goes to onSurfaceReady.
     */
    private final class PlayerEventListener implements com.google.android.exoplayer2.q1
            .c, SurfaceHolder.Callback, com.google.android.exoplayer2.video.u {

        @Override
        public void A(PlaybackException error) {
            k.a.a.f(error, "playercall onPlayerError");
            onPlaybackError();
        }

        /**
         * Passes the new selections to the track dialog and enables the video settings action only
         * when the dialog reports tracks.
         */
        @Override
        public void S(TrackGroupArray trackGroups,
                      com.google.android.exoplayer2.trackselection.k_2 trackSelections) {
            if (trackSettingsDialog == null) {
                return;
            }
            trackSettingsDialog.setTrackSelections(trackSelections);

            boolean hasTracks = trackSettingsDialog.hasTracks();

            k.a.a.a("onTracksChanged hasTracks %s", hasTracks);

            videoSettingsAction.setEnabled(hasTracks);
            refreshControls();
        }

        @Override
        public void d(p1 playbackParameters) {
            k.a.a.a("playercall onPlaybackParametersChanged: params: %s", playbackParameters);
        }

        @Override
        public void g(boolean playWhenReady, int playbackState) {
            k.a.a.a("playercall onPlayerStateChanged: playbackState: %s", playbackState);
            // 3 is the ready state
            if (playbackState == 3) {
                onPlaybackReady();
                applyZoomForChannel(currentChannel);
            }
        }

        @Override
        public void i(boolean isLoading) {
            k.a.a.a("playercall onLoadingChanged: isLoading: %s", isLoading);
        }

        @Override
        public void o(int width, int height, int unappliedRotationDegrees,
                      float pixelWidthHeightRatio) {
            k.a.a.a("playercall onVideoSizeChanged: width: %s, height: %s", width, height);
            onVideoSizeChanged(width, height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            onSurfaceReady(holder.getSurface());
        }

        /**
         * On the first rendered frame, runs the hook and hides the radio image.
         */
        @Override
        public void w() {
            onFirstFrameRendered();
            imageRadio.setVisibility(View.GONE);
        }

        @Override
        public void x() {
            k.a.a.a("onSeekProcessed");

        }

        @Override
        public void j(int audioSessionId) {
        }

        @Override
        public void k0(boolean enabled) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * Captures the icon grid when its row view is created. The grid starts transparent until W0's
     * delayed fade makes it visible, and selects the playing channel when one is set.
     */
    class ChannelsGridPresenter extends i0 {
        public ChannelsGridPresenter(int focusZoomFactor) {
            super(focusZoomFactor);
        }

        @Override
        protected i1.b j(ViewGroup parent) {
            i0.e_2 vh = (i0.e_2) super.j(parent);
            channelsGridView = vh.o();
            k.a.a.a("create mChannelsGridView");
            if (channelsGridView != null) {
                channelsGridView.setAlpha(0.0f);
                channelsGridView.setFocusable(true);
                channelsGridView.setFocusableInTouchMode(true);
                if (channelList != null && currentChannel != null) {
                    channelsGridView.requestFocus();
                    channelsGridView.setSelectedPosition(channelList.indexOf(currentChannel));
                }
                channelsGridView.setHorizontalSpacing(DimensionUtils.dpToPx(A1(), 16));
            }

            return vh;
        }
    }

    /**
     * Shows channel details or the message, chosen by refresh; keeps the last bound view holder so
     * refresh works outside binding.
     */
    private class DescriptionPresenter extends PlaybackDescriptionPresenter {
        private PlaybackDescriptionPresenter.ViewHolder viewHolder;

        private DescriptionPresenter() {
            new j.a.a.c();
        }

        @Override
        protected void onBindDescription(PlaybackDescriptionPresenter.ViewHolder viewHolder, Object item) {
            this.viewHolder = viewHolder;
            refresh();
        }

        /**
         * For the playing channel it shows currentProgram, which may be an archive program; for a
         * browsed channel it shows selectedProgram. The dot is invisible (not gone) for the
         * playing channel outside live mode, keeping the layout steady.
         */
        @SuppressLint("SetTextI18n")
        void showChannelDetails() {
            k.a.a.a("showChannelDetails");
            if (!ChannelsPlaybackFragment.this.isViewActive) {
                return;
            }
            if (selectedChannel != null) {
                // Update channel icon
                if (selectedChannel.getImage() != null && channelIcon != null) {
                    com.bumptech.glide.c.w(z1())
                            .s(selectedChannel.getImage())
                            .i(com.bumptech.glide.load.engine.j_2.a_4)
                            .c0(R.drawable.channel_placeholder)
                            .m(R.drawable.channel_placeholder)
                            .k(R.drawable.channel_placeholder)
                            .E0(channelIcon);
                }
                // Update info bar texts

                Program current;
                if (selectedChannel == currentChannel) {
                    current = currentProgram;
                } else {
                    current = selectedProgram;
                }
                if (current != null) {
                    final String currentText = timeFormat.format(current.getStart()) + " - " + timeFormat
                            .format(current.getStop());
                    if (selectedChannel == currentChannel) {
                        if (isLiveMode()) {
                            currentProgramDot.setVisibility(View.VISIBLE);
                        } else {
                            currentProgramDot.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        currentProgramDot.setVisibility(View.VISIBLE);
                    }
                    currentProgramTitle.setText(currentText + ": " + current.getTitle());
                    currentProgramTitle.setVisibility(View.VISIBLE);

                    // Show next program info
                    if (nextSelectedProgram != null) {
                        nextProgramArrow.setVisibility(View.VISIBLE);

                        final String nextText = timeFormat.format(nextSelectedProgram.getStart())
                                + " - "
                                + timeFormat.format(nextSelectedProgram.getStop());

                        nextProgramTitle.setText(nextText + ": " + nextSelectedProgram.getTitle());
                        nextProgramTitle.setVisibility(View.VISIBLE);
                    } else {
                        nextProgramArrow.setVisibility(View.GONE);
                        nextProgramTitle.setVisibility(View.GONE);
                    }
                } else {
                    currentProgramDot.setVisibility(View.GONE);
                    nextProgramArrow.setVisibility(View.GONE);
                    currentProgramTitle.setVisibility(View.GONE);
                    nextProgramTitle.setVisibility(View.GONE);
                }
            }

            // In details mode the title and subtitle views are hidden and emptied.
            if (this.viewHolder != null) {
                this.viewHolder.showDetails();
                this.viewHolder.getTitleView().setVisibility(View.GONE);
                this.viewHolder.getSubtitleView().setVisibility(View.GONE);
                this.viewHolder.getTitleView().setText(null);
                this.viewHolder.getSubtitleView().setText(null);
            }
        }

        /**
         * Shows the message title; needs both a bound view holder and a message.
         */
        void showErrorDetails() {
            if (this.viewHolder != null && info != null) {
                this.viewHolder.showMessage();
                this.viewHolder.getTitleView().setText(info.getTitle());
                this.viewHolder.getSubtitleView().setText(null);
                this.viewHolder.getSubtitleView().setVisibility(View.GONE);
            }
        }

        /**
         * Picks details or message from info, so callers need only call refresh.
         */
        void refresh() {
            k.a.a.a("updateDescription");
            if (info == null) {
                showChannelDetails();
            } else {
                k.a.a.a("updateDescription mError: %s", info.getTitle());
                showErrorDetails();
            }
        }
    }

    /**
     * Message shown in place of the controls: a title and, optionally, a button label with its
     * click handler.
     */
    protected class DescriptionInfo {
        private final String title;
        private final String actionLabel;
        private final View.OnClickListener clickListener;

        // Title only constructor
        public DescriptionInfo(String title) {
            this(title, null, null);
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public String getActionLabel() {
            return actionLabel;
        }

        public String getTitle() {
            return title;
        }

        public DescriptionInfo(String title, String actionText, View.OnClickListener listener) {
            this.title = title;
            this.actionLabel = actionText;
            clickListener = listener;
        }
    }

    /**
     * Handles only HIDE_CONTROLS_MESSAGE and hides the overlay with animation if the fragment is
     * still reachable.
     */
    private static class ControlsHideHandler extends Handler {
        private final WeakReference<ChannelsPlaybackFragment> fragmentRef;

        public ControlsHideHandler(WeakReference<ChannelsPlaybackFragment> fragment) {
            this.fragmentRef = fragment;
        }

        @Override
        public void handleMessage(final Message msg) {
            if (msg != null && msg.what == ChannelsPlaybackFragment.HIDE_CONTROLS_MESSAGE) {
                if (fragmentRef != null && fragmentRef.get() != null) {
                    fragmentRef.get().hideControls(true);
                }
            }
        }
    }

    /**
     * Ordinals are stored per channel in preferences, so the order of these constants must stay as
     * it is.
     */
    public enum ZoomMode {
        FIT, FILL, STRETCH
    }

    /**
     * AIR and TIMESHIFT count as live in isLiveMode; ARCHIVE plays a chosen past program.
     */
    public enum PlaybackMode {
        AIR,
        TIMESHIFT,
        ARCHIVE
    }
}
