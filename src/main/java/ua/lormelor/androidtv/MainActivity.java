/*
 * The app's main screen. It hosts the browse fragment and links several view models' LiveData to
 * the splash, the loading overlay, the connection dialog and the startup popups. It also routes
 * deep-link intents to channels, videos or plan screens. At creation it binds views, starts a
 * repeating refresh timer and its observers, then waits for license data (or a 5 s fallback)
 * before it builds a device id from the Android id, the install timestamp and a cached or freshly
 * fetched Firebase installation id. Once the home state loads, a device-limit check decides
 * between saving a token, the subprofile PIN picker, startup popups or auto-playing the last
 * channel. Flags such as subprofilePending, popupsShown, startupHandled and startLastChannel keep
 * those steps from repeating.
 */
package ua.lormelor.androidtv;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ResponseData;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.installations.FirebaseInstallations;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dialogs.ChoiceDialog;
import dialogs.ConnectingDialog;
import dialogs.DeviceListDialog;
import dialogs.MessageDialog2;
import dialogs.PromotionOfferDialog;
import dialogs.StartupPopupDialog;
import dialogs.SubprofilePinFragment;

import logging.Logger;

import data.Event;
import connection.Resource;

import api.KidsMode;

import ua.lormelor.androidtv.modules.profile.ProfileSettingsFragment;
import ua.lormelor.androidtv.plans.SubscriptionsActivity;
import ua.lormelor.androidtv.playback.TvPlaybackActivity;
import ua.lormelor.androidtv.viewmodels.FilterViewModel;
import ua.lormelor.androidtv.viewmodels.MainViewModel;
import ua.lormelor.androidtv.widget.SplashScreenNew;
import ua.lormelor.androidtv.widget.WidgetGraphicBackground;
import ua.lormelor.common.models.Channel;
import ua.lormelor.common.models.Device;
import ua.lormelor.common.models.DevicesResult;
import ua.lormelor.common.models.PopupAction;
import ua.lormelor.common.models.StartupPopup;
import ua.lormelor.common.models.User;
import ua.lormelor.common.models.UserInterface;
import ua.lormelor.common.models.UserSettings;
import ua.lormelor.common.models.vod.Configuration;
import ua.lormelor.common.models.vod.Video;
import ua.lormelor.common.viewmodels.DeviceLimitViewModel;
import ua.lormelor.common.viewmodels.LoginViewModel;
import ua.lormelor.common.viewmodels.ModuleViewModel;
import ua.lormelor.common.viewmodels.TvViewModel;

import connection.AppConfig;
import connection.AppEventBus;
import connection.BadgeTextFormatter;
import connection.LocaleContextWrapper;

import ui.ActivityUtils;

public class MainActivity extends ActivityBase {
    /**
     * Boolean extra in a RESULT_OK result returned through resultLauncher; when set, the callback
     * opens the plans screen. It is checked before openProfileExtra, so plans win if both are set.
     */
    public static String openPlansExtra = "open_plans";
    public static String openProfileExtra = "open_profile";
    public static final String EXTRA_BACK_TO_MAIN = "back_to_main";

    private static final byte[] obfuscationSalt = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Completion callback of the Firebase installation-id fetch. A failed task returns at once and
     * leaves the work to the failure listener or the 5 s fallback. On success it cancels the
     * fallback posted on handler, caches the id under key s and sets the device id to s2 followed
     * by the id (for example "a1b2…1700000000" + "fX9" becomes one string). Then it runs the done
     * runnable.
     */
    private static void onFirebaseIdReady(Handler handler, SharedPreferences preferences, String s, String s2, Runnable runnable, Task task) {
        if (!task.isSuccessful()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        String firebaseID = (String) task.getResult();
        Logger.log("firebase ID %s", firebaseID);
        preferences.edit().putString(s, firebaseID).apply();
        KidsMode.setDeviceId(s2 + firebaseID);
        runnable.run();
    }

    /**
     * Failure path: the pending fallback is cancelled and the done runnable runs now, so startup
     * goes on without setting a device id here.
     */
    private static void onFirebaseIdFailed(Handler handler, Runnable runnable, Exception exception) {
        handler.removeCallbacksAndMessages(null);
        runnable.run();
    }

    /**
     * Cancellation is handled like failure: the fallback is cancelled and startup continues at
     * once.
     */
    private static void onFirebaseIdCanceled(Handler handler, Runnable runnable) {
        handler.removeCallbacksAndMessages(null);
        runnable.run();
    }

    /**
     * Created in onCreate; dispatchIntent, canGoBack, resetFocus and onModuleCreated are all
     * forwarded to this fragment.
     */
    MainBrowseFragment browseFragment;
    /**
     * All six view models come from ViewModelProvider(this) in onCreate, so they outlive a
     * recreate of this activity.
     */
    MainViewModel mainViewModel;
    TvViewModel tvViewModel;
    ModuleViewModel moduleViewModel;
    LoginViewModel loginViewModel;
    FilterViewModel filterViewModel;
    DeviceLimitViewModel deviceLimitViewModel;

    /**
     * Non-null only while the startup popup dialog is showing: its dismiss listener sets it back
     * to null. showPopups refuses to open a second dialog while it is set.
     */
    private StartupPopupDialog startupPopupDialog;
    /**
     * Kept so repeated back presses reuse the showing offer dialog instead of stacking new ones.
     */
    private PromotionOfferDialog offerDialog;
    /**
     * The one connection dialog; showNoConnection switches it to its error state instead of
     * opening another, and hideNoConnection dismisses and clears it.
     */
    private ConnectingDialog connectingDialog;
    /**
     * Checked for isShowing before checkAppBuild builds a new update dialog, so several Firestore
     * results don't stack dialogs.
     */
    private MessageDialog2 updateDialog;
    @BindView(R.id.bg)
    WidgetGraphicBackground graphicBackground;
    @BindView(R.id.loadingView)
    FrameLayout loadingView;
    @BindView(R.id.splash)
    SplashScreenNew splash;
    /**
     * Preference key for isMobileDevice. Its default is true, and it is set to false the first
     * time a non-TV device is checked.
     */
    private final String checkMobileKey = "ua.lormelor.androidtv.check_is_mobile";
    private int startCounter;
    /**
     * Main-looper handler for the 22-minute refresh timer. startTimer and stopTimer clear every
     * callback on it.
     */
    private Handler timerHandler;
    private Boolean falseValue;
    private Boolean isFirstCreation;
    private Boolean flag;
    /**
     * Once true, showPopups never opens the popup dialog again in this activity instance.
     */
    private boolean popupsShown;
    /**
     * Set by handleStartupIntent so the launch intent is routed only once, whichever startup path
     * reaches it first.
     */
    private boolean startupHandled;
    /**
     * True on a fresh creation. It is cleared the first time a startup path runs, so the
     * subprofile PIN picker appears at most once per fresh start.
     */
    private boolean subprofilePending;
    /**
     * Consumed by startLastChannelIfNeeded. onCreate sets it to true only without saved state, and
     * onResume re-arms it when the TV screen is open.
     */
    public boolean startLastChannel;
    /**
     * Holds the 5 s license fallback that calls continueStartup. It is cleared when license data
     * arrives and in onDestroy.
     */
    private Handler licenseHandler;
    /**
     * Registered in the constructor because AndroidX requires registerForActivityResult to be
     * called before the activity reaches CREATED.
     */
    public ActivityResultLauncher<Intent> resultLauncher;

    public MainActivity() {
        this.startCounter = 0;
        this.timerHandler = new Handler(Looper.getMainLooper());
        this.falseValue = false;
        this.isFirstCreation = true;
        this.flag = falseValue;
        this.popupsShown = false;
        this.startupHandled = false;
        this.subprofilePending = true;
        this.startLastChannel = true;
        this.licenseHandler = new Handler(Looper.getMainLooper());
        this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult activityResult) {
                        // Only an OK result that carries an intent is handled; cancelled results
                        // or results without data do nothing.
                        if (activityResult.getResultCode() == RESULT_OK && activityResult.getData() != null) {
                            if (activityResult.getData().getBooleanExtra(MainActivity.openPlansExtra, false)) {
                                MainActivity.this.openPlans(19);
                            } else if (activityResult.getData().getBooleanExtra(MainActivity.openProfileExtra, false)) {
                                MainActivity.this.openProfile();
                            }
                        }
                    }
                });
    }

    /**
     * Handles events from AppEventBus and returns Unit for the Kotlin observer; null is returned
     * because the value is not used.
     */
    private Unit handleAppEvent(AppEventBus.AppEvent appEvent) {
        switch (appEvent.getData()) {
            case RECREATE:
                // The repo is reset before recreate(), the same step onDestroy takes, and the new
                // instance then runs its own startup.
                this.mainViewModel.getAppRepo().reset();
                recreate();
                break;
            case SESSION_EXPIRED:
                showSessionExpiredDialog();
                break;
            case LOG_ERROR:
                // For LOG_ERROR the type is a Bundle with a "message" entry. With no bundle or no
                // message, nothing is logged.
                if (appEvent.getType() == null) {
                    break;
                }
                String error = appEvent.getType().getString("message");
                if (error != null) {
                    // The same text goes to the Crashlytics log and to an Analytics "app_error"
                    // event under the key "message".
                    FirebaseCrashlytics.getInstance().log(error);
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("message", error);
                    firebaseAnalytics.logEvent("app_error", bundle);
                }
                break;
        }
        return null;
    }

    /**
     * Reacts to the home-data state: Success drives the startup branch, Loading clears popups and
     * may cover the screen with the splash, and Failure shows the error on the splash.
     */
    private void handleHomeState(Resource resource) {
        Logger.log("homeState %s", resource);
        if (resource instanceof Resource.Success) {
            // isMobileDevice returns true only on the first check of a small non-TV screen; the
            // dialog then finishes the activity whichever button is pressed.
            if (isMobileDevice()) {
                showUpdateRequiredDialog();
            }
            Configuration configuration = this.mainViewModel.getConfiguration();
            if (configuration != null) {
                this.graphicBackground.setAges(configuration.getAges());
            }
            // Asks Play for an in-app update; if none applies or the query fails, checkAppBuild
            // compares against Firestore instead.
            checkInAppUpdate();
            this.filterViewModel.refreshFilters(false);
            // With a signed-in user, checkDevices is called; its result arrives in
            // handleDevicesResult, which hides the splash and chooses the next step.
            if (this.mainViewModel.getUser() != null) {
                this.deviceLimitViewModel.checkDevices();
            } else if (getIntent() == null || getIntent().getData() == null) {
                hideSplash(true);
                List<StartupPopup> popups = this.mainViewModel.getAppRepo().getStartupPopups();
                if (popups.size() > 0) {
                    showPopups(popups);
                }
                this.subprofilePending = false;
            } else {
                hideSplash(true);
                handleStartupIntent();
            }
            FirebaseCrashlytics.getInstance().setUserId(KidsMode.getUserId());
        } else if (resource instanceof Resource.Loading) {
            // A reload dismisses the startup popups. Dismissing one that had no action clicked
            // also runs its dismiss listener, which may start the last channel.
            dismissPopups();
            if (((Resource.Loading) resource).isFullScreen()) {
                showSplash();
                this.splash.refresh();
            }
        } else if (resource instanceof Resource.Failure) {
            this.splash.setError(((Resource.Failure) resource).getError());
            showSplash();
        }
    }

    private Unit showSubprofileToast() {
        Logger.log("showSubprofileToast 1");
        showStartupPopupsOrSubprofile();
        showSubprofileWelcome();
        return null;
    }

    /**
     * Deleting a device shows the loading overlay; the next devices result reaches
     * handleDevicesResult, which hides it.
     */
    private Unit onDeviceSelected(Device device) {
        showLoading();
        this.deviceLimitViewModel.deleteDevice(device);
        return null;
    }

    /**
     * Cancelling the device list while signed in logs the user out, since the device limit was not
     * resolved.
     */
    private void onDevicesDialogCancel(DialogInterface dialogInterface) {
        Logger.log("cancel devices dialog: user");
        if (this.mainViewModel.getUser() != null) {
            Logger.log("user is not null");
            this.mainViewModel.logout();
            dismissPopups();
        }
    }

    /**
     * Handles the device-limit check result. Success with a token only saves the token. Success
     * without one picks the PIN picker, popups or welcome toast. Limit shows the device list, and
     * Failure just hides the splash.
     */
    private void handleDevicesResult(Event event) {
        hideLoading();
        DevicesResult result = (DevicesResult) event.getContent();
        Logger.log("devicesResult %s", result);
        if (result instanceof DevicesResult.Success) {
            hideSplash(true);
            String token = ((DevicesResult.Success) result).getToken();
            if (token != null && token.length() > 0) {
                this.loginViewModel.saveToken(token);
            } else if (this.subprofilePending) {
                this.subprofilePending = false;
                // The preference defaults to true, so the PIN picker shows unless the user turned
                // it off; its dismiss callback then runs popups and the welcome toast.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ua.lormelor.androidtv.settings.show_subprofile_selection", true)) {
                    SubprofilePinFragment pinFragment = new SubprofilePinFragment();
                    pinFragment.setOnDismissCallback(() -> {
                        return showSubprofileToast();
                    });
                    pinFragment.show(getSupportFragmentManager(), null);
                } else {
                    Logger.log("showSubprofileToast 2");
                    showStartupPopupsOrSubprofile();
                    showSubprofileWelcome();
                }
            } else {
                Logger.log("showSubprofileToast 3");
                showStartupPopupsOrSubprofile();
                showSubprofileWelcome();
            }
        } else if (result instanceof DevicesResult.Limit) {
            hideSplash(true);
            List<Device> allDevices = ((DevicesResult.Limit) result).getDevices();
            DeviceListDialog dialog = new DeviceListDialog(this, allDevices, device -> {
                return onDeviceSelected(device);
            });
            dialog.show();
            // The cancel listener is set after show(); it still applies because it fires only on a
            // later cancel.
            dialog.setOnCancelListener(dialogInterface -> onDevicesDialogCancel(dialogInterface));
        } else if (result instanceof DevicesResult.Failure) {
            hideSplash(true);
        }
    }

    /**
     * Used as the dismiss listener of the session-expired dialog: it restarts the repo with both
     * arguments false.
     */
    private void onPinDismissed(DialogInterface dialogInterface) {
        this.mainViewModel.getAppRepo().start(false, false);
    }

    /**
     * Each observer is bound to this activity's lifecycle, so LiveData delivers changes only while
     * the activity is at least started and stops at destroy.
     */
    private void observeViewModels() {
        Logger.log("observe");
        this.mainViewModel.getSettingsLiveData().observe(this, new Observer<UserSettings>() {
            @Override
            public void onChanged(UserSettings userSettings) {
                Logger.log("userSettings %s", BadgeTextFormatter.format(userSettings));
                if (userSettings != null) {
                    MainActivity.this.updateUiToIsp(userSettings.getUi());
                } else {
                    // Settings that are null still reach updateUiToIsp, so the splash gets a null
                    // UI and the connection dialog is hidden.
                    MainActivity.this.updateUiToIsp(null);
                }
            }
        });
        this.mainViewModel.getLoadingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoaded) {
                // true hides the connection dialog and false shows it or switches it to its error
                // state.
                if (isLoaded) {
                    MainActivity.this.hideNoConnection();
                } else {
                    MainActivity.this.showNoConnection();
                }
            }
        });
        this.mainViewModel.getResultLiveData().observe(this, state -> {
            handleHomeState(state);
        });
        this.deviceLimitViewModel.getDevicesLiveData().observe(this, devicesEvent -> {
            handleDevicesResult(devicesEvent);
        });
        AppEventBus.observe(this, appEvent -> {
            return handleAppEvent(appEvent);
        });
    }

    /**
     * Opens a video when the launch URI's host is the search-suggestion host. For example, a last
     * segment "123" calls launchVideoDetail(123, "vod"). A non-numeric segment is only printed.
     */
    private void handleSearchIntent() {
        Uri intentData = getIntent().getData();
        if (intentData == null) {
            return;
        }
        if (intentData.getHost() != null && intentData.getHost().equals("ua.lormelor.androidtv.new.search") && intentData.getLastPathSegment() != null) {
            try {
                launchVideoDetail(Integer.parseInt(intentData.getLastPathSegment()), "vod");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void showSessionExpiredDialog() {
        MessageDialog2 messageDialog = new MessageDialog2(this);
        messageDialog.setPrimaryText(R.string.title_session_expired);
        messageDialog.setPrimaryButton(2131886173, null);
        messageDialog.setOnDismissListener(dialogInterface -> onPinDismissed(dialogInterface));
        messageDialog.show();
    }

    /**
     * The offer dialog shown on back; confirming exit finishes the activity.
     */
    private void showExitDialog() {
        if (this.offerDialog == null || !this.offerDialog.isShowing()) {
            PromotionOfferDialog.Listener listener = new PromotionOfferDialog.Listener() {
                @Override
                public void onExitConfirmed() {
                    MainActivity.this.finish();
                }
            };
            PromotionOfferDialog promotionOfferDialog = new PromotionOfferDialog(this, listener);
            this.offerDialog = promotionOfferDialog;
            promotionOfferDialog.show();
        }
    }

    /**
     * Both buttons finish the activity. Confirm first opens the store app page and falls back to
     * the web page when no app handles market: links.
     */
    private void showUpdateRequiredDialog() {
        ChoiceDialog choiceDialog = new ChoiceDialog(this);
        choiceDialog.setListener(new ChoiceDialog.Listener() {
            @Override
            public void onCancel() {
                choiceDialog.dismiss();
                MainActivity.this.finish();
            }

            @Override
            public void onConfirm() {
                try {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=ua.lormelor.lormelor")));
                } catch (ActivityNotFoundException e) {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=ua.lormelor.lormelor")));
                }
                choiceDialog.dismiss();
                MainActivity.this.finish();
            }
        });
        choiceDialog.show();
    }

    /**
     * Retry in the dialog calls resetViewModels, which clears and refreshes filters and modules.
     */
    private void showNoConnection() {
        Logger.log("showNoConnection");
        if (this.connectingDialog != null && this.connectingDialog.isShowing()) {
            this.connectingDialog.showErrorState();
            return;
        }
        ConnectingDialog connectingDialog = new ConnectingDialog(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                MainActivity.this.resetViewModels();
                return null;
            }
        });
        this.connectingDialog = connectingDialog;
        connectingDialog.show();
    }

    /**
     * Opens the popup dialog at most once per instance and never while one is showing.
     * actionHandled is an array so the anonymous listeners can change it.
     */
    private void showPopups(List<StartupPopup> list) {
        if (this.startupPopupDialog == null && !this.popupsShown) {
            Logger.log("showPopups");
            final boolean[] actionHandled = {false};
            StartupPopupDialog.StartupPopupListener startupPopupListener = new StartupPopupDialog.StartupPopupListener() {

                @Override
                public void onPopupShown(StartupPopup startupPopup) {
                    MainActivity.this.mainViewModel.viewPopup(startupPopup);
                }

                @Override
                public void onActionClicked(StartupPopup startupPopup, PopupAction popupAction) {
                    // With a single popup the click also marks it viewed; onPopupShown already
                    // does so when a popup is displayed.
                    if (list.size() == 1) {
                        MainActivity.this.mainViewModel.viewPopup(startupPopup);
                    }
                    Intent intent = new Intent("android.intent.action.VIEW");
                    String link = popupAction.getLink();
                    Logger.log("link %s", link);
                    intent.setData(Uri.parse(link));
                    // Type 0 opens the link outside the app and swallows any launch failure. Type
                    // 1 lets the browse fragment handle it first, then handleIntentData. Other
                    // types do nothing but still count as handled.
                    if (popupAction.getType() == 0) {
                        try {
                            MainActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (popupAction.getType() == 1) {
                        if (MainActivity.this.browseFragment == null || !MainActivity.this.browseFragment.dispatchIntent(intent)) {
                            MainActivity.this.handleIntentData(intent);
                        }
                    }
                    actionHandled[0] = true;
                }

                @Override
                public void onPopupClosed(StartupPopup startupPopup) {
                    MainActivity.this.mainViewModel.closePopup(startupPopup);
                }
            };
            StartupPopupDialog startupPopupDialog = new StartupPopupDialog(this, list, startupPopupListener);
            this.startupPopupDialog = startupPopupDialog;
            startupPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    MainActivity.this.startupPopupDialog = null;
                    // Closing the dialog without an action auto-plays the last channel; after an
                    // action the link decides what opens.
                    if (!actionHandled[0]) {
                        MainActivity.this.startLastChannelIfNeeded();
                    }
                }
            });
            this.startupPopupDialog.show();
            this.popupsShown = true;
        }
    }

    /**
     * A deep link in the launch intent takes priority over popups. When KidsMode is enabled,
     * popups are skipped and only the last channel may start.
     */
    private void showStartupPopupsOrSubprofile() {
        if (getIntent() != null && getIntent().getData() != null) {
            handleStartupIntent();
        } else if (KidsMode.isEnabled()) {
            startLastChannelIfNeeded();
        } else {
            List<StartupPopup> popups = this.mainViewModel.getAppRepo().getStartupPopups();
            if (popups.isEmpty()) {
                startLastChannelIfNeeded();
            } else {
                showPopups(popups);
            }
        }
    }

    /**
     * Fades the splash in over 250 ms; if it is already visible nothing is restarted.
     */
    private void showSplash() {
        Logger.log("showSplash");
        if (this.splash.getVisibility() == View.VISIBLE) {
            return;
        }
        this.splash.setAlpha(1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(250);
        this.splash.startAnimation(alphaAnimation);
        this.splash.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a welcome toast once per mode, and only while resumed. The current position acts as a
     * marker: 2 for KidsMode and 1 otherwise. For example, with KidsMode on and position 1 it sets
     * 2 and shows the toast, and the next call returns early.
     */
    private void showSubprofileWelcome() {
        if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }
        if (KidsMode.isEnabled() && this.mainViewModel.getCurrentPosition() == 2) {
            return;
        }
        if (!KidsMode.isEnabled() && this.mainViewModel.getCurrentPosition() == 1) {
            return;
        }
        if (KidsMode.isEnabled()) {
            this.mainViewModel.setCurrentPosition(2);
        } else {
            this.mainViewModel.setCurrentPosition(1);
        }
        User user = this.mainViewModel.getUser();
        if (user == null) {
            return;
        }
        String fullName = user.name != null ? user.name : "";
        // The phone is preferred and the email is the fallback; the name and the contact are
        // joined by a space, so a missing name leaves a leading space.
        String phone = user.phone != null ? user.phone : user.email;
        if (phone != null) {
            fullName = fullName + " " + phone;
        }
        String message = KidsMode.isEnabled() ? getString(R.string.toast_subprofile_kids) + " " + fullName : getString(R.string.toast_subprofile_adult) + " " + fullName;
        Toast.makeText(this, message, 0).show();
    }

    /**
     * Reads the startup option and, only when it equals 5002, opens the saved channel. The default
     * is 5001, so it does nothing until the option is stored.
     */
    private void startLastChannelIfNeeded() {
        Logger.log("startLastChannelIfNeed %s", this.startLastChannel);
        if (!this.startLastChannel) {
            return;
        }
        // The flag is cleared before the option is read, so one arming allows at most one attempt
        // even when the option is off or the channel is missing.
        this.startLastChannel = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int option = preferences.getInt(ProfileSettingsFragment.keys.getStartupOptionKey(), 5001);
        Logger.log("option %s", option);
        if (option != 5002) {
            return;
        }
        // Channel id defaults to 0 and category to 90001; an id that TvViewModel doesn't know
        // returns null and nothing opens.
        int id = preferences.getInt(TvPlaybackActivity.Companion.getChannelIdKey(), 0);
        long catID = preferences.getLong(TvPlaybackActivity.Companion.getCategoryIdKey(), 90001L);
        Logger.log("channelID %s, catID %s", id, catID);
        Channel channel = this.tvViewModel.getChannelById(id);
        if (channel == null) {
            return;
        }
        Logger.log("channel name %s", channel.getName());
        openChannel(channel, catID, 0L);
    }

    /**
     * The first run comes 22 minutes after the call and then reposts itself every 22 minutes.
     * Clearing the handler first keeps a second call from running two chains.
     */
    private void startTimer() {
        this.timerHandler.removeCallbacksAndMessages(null);
        final long periodMillis = TimeUnit.MINUTES.toMillis(22);
        Logger.log("startTimer: period %s", periodMillis);
        this.timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.log("run timer");
                MainActivity.this.tvViewModel.loadLitePrograms();
                MainActivity.this.mainViewModel.checkUpdate();
                MainActivity.this.timerHandler.postDelayed(this, periodMillis);
            }
        }, periodMillis);
    }

    private void stopTimer() {
        Logger.log("stopTimer");
        this.timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads the "last_app_version" collection and looks for the document whose id equals this
     * package name. A "build" value above 6405 shows an update dialog whose button opens the store
     * page for that package.
     */
    private void checkAppBuild() {
        final String packName = getApplicationContext().getPackageName();
        Logger.log("checkAppBuild: packName %s", packName);
        FirebaseFirestore.getInstance().collection("last_app_version").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            private Unit openMarket(String id) {
                try {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + id)));
                    return null;
                } catch (ActivityNotFoundException e) {
                    // No market: handler means no store app; a toast is shown and the dialog
                    // stays.
                    Toast.makeText(MainActivity.this, "Google Play unavailable!", Toast.LENGTH_SHORT).show();
                    return null;
                }
            }

            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        if (document.getId().equals(packName)
                                && (MainActivity.this.updateDialog == null || !MainActivity.this.updateDialog.isShowing())) {
                            long lastBuild = (Long) document.get("build");
                            Logger.log("lastBuild %s, currentBuild %s", lastBuild, 6405);
                            if (6405 < lastBuild) {
                                Logger.log("showUpdateDialog");
                                MainActivity.this.updateDialog = new MessageDialog2(MainActivity.this);
                                MainActivity.this.updateDialog.setIcon(R.drawable.ic_update, -1);
                                MainActivity.this.updateDialog.setPrimaryText(R.string.alert_update_available);
                                MainActivity.this.updateDialog.setPrimaryButton(R.string.alert_button_update, () -> {
                                    return openMarket(packName);
                                });
                                MainActivity.this.updateDialog.show();
                            }
                        }
                        // Logged for every document in the collection, not only the one that
                        // matches the package.
                        Logger.log("onComplete: successful, id %s, data %s, build %s, version %s", document.getId(),
                                document.getData(), document.get("build"), document.get("version"));
                    }
                    return;
                }
                Logger.log("onComplete not successful %s", task.getException().getMessage());
            }
        });
    }

    /**
     * Applies the UI part of user settings to the splash. Settings arriving mean the connection
     * works, so the connection dialog is hidden.
     */
    private void updateUiToIsp(UserInterface uiInterface) {
        Logger.log("updateUiToIsp %s", uiInterface);
        this.splash.setUi(uiInterface);
        hideNoConnection();
        if (uiInterface != null) {
            this.graphicBackground.createGradient();
        }
    }

    /**
     * Queries Play Core for update info. Success goes to handleUpdateAvailability and failure to
     * checkAppBuild, so exactly one of the two checks runs per query.
     */
    private void checkInAppUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        Task appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener((OnSuccessListener<AppUpdateInfo>) appUpdateInfo -> handleUpdateAvailability(appUpdateManager, appUpdateInfo));
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                MainActivity.this.checkAppBuild();
            }
        });
    }

    /**
     * With license data already stored, it goes straight to initDeviceId. Otherwise a 5 s fallback
     * continues startup unless licenseData arrives first and cancels it.
     */
    private void checkLicense(Bundle savedInstanceState) {
        if (KidsMode.getLicenseData() != null) {
            initDeviceId(savedInstanceState);
            return;
        }
        this.licenseHandler.removeCallbacksAndMessages(null);
        this.licenseHandler.postDelayed(() -> {
            continueStartup(savedInstanceState);
        }, 5000L);

        LicenseCheckerCallback callback = new LicenseCheckerCallback() {
            @Override
            public void allow(int reason, ResponseData response) {
                Logger.log("checkLicense allow");
            }

            @Override
            public void dontAllow(int reason) {
                Logger.log("checkLicense dontAllow %s", reason);
            }

            @Override
            public void applicationError(int err) {
                Logger.log("checkLicense applicationError %s", err);
            }

            // Stores the signed license data, then builds the device id. The fallback is cancelled
            // first so initDeviceId does not run twice.
            @Override
            public void licenseData(String signature, String data) {
                MainActivity.this.licenseHandler.removeCallbacksAndMessages(null);
                Logger.log("signature:" + data);
                KidsMode.setLicenseData(signature, data);
                MainActivity.this.initDeviceId(savedInstanceState);
            }
        };
        Logger.log("checkLicense BASE64NEW");
        String deviceId = Settings.Secure.getString(getContentResolver(), "android_id");
        new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(obfuscationSalt, getPackageName(), deviceId)), "YOUR_LICENSE_PUBLIC_KEY").checkAccess(callback);
    }

    /**
     * Builds the device id from the Android id plus the install timestamp plus the Firebase
     * installation id. The Firebase id comes from preferences or from a fetch limited by a 5 s
     * fallback, and then notifications are disabled.
     */
    private void initDeviceId(Bundle savedInstanceState) {
        Runnable runnableGetDeviceIdDone = () -> {
            disableNotifications();
        };
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String firabaseKey = "lormelor_tv_fbid";
        String fireBaseId = preferences.getString(firabaseKey, "");
        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id");
        String deviceId = androidId + App.getInstallTimestamp(this);
        // Only a release build without a cached id fetches it. In DEBUG with an empty cache the id
        // is the Android id and timestamp alone.
        if (fireBaseId.isEmpty() && !AppConfig.DEBUG) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnableGetDeviceIdDone, 5000L);
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(
                    task -> MainActivity.onFirebaseIdReady(handler, preferences, firabaseKey, deviceId, runnableGetDeviceIdDone, task)
            ).addOnFailureListener(
                    e -> MainActivity.onFirebaseIdFailed(handler, runnableGetDeviceIdDone, e)
            ).addOnCanceledListener(
                    () -> MainActivity.onFirebaseIdCanceled(handler, runnableGetDeviceIdDone)
            );
            return;
        }
        KidsMode.setDeviceId(deviceId + fireBaseId);
        runnableGetDeviceIdDone.run();
    }

    /**
     * Routes the launch intent through handleIntentData once per instance; later calls return
     * early.
     */
    private void handleStartupIntent() {
        Logger.log("handleStartupIntent");
        if (this.startupHandled) {
            return;
        }
        if (getIntent() == null) {
            return;
        }
        this.startupHandled = true;
        handleIntentData(getIntent());
    }

    private void hideNoConnection() {
        Logger.log("hideNoConnection");
        if (this.connectingDialog != null) {
            this.connectingDialog.dismiss();
        }
        this.connectingDialog = null;
    }

    /**
     * Dismissing runs the dialog's own dismiss listener, which also clears the field and may start
     * the last channel.
     */
    private void dismissPopups() {
        if (this.startupPopupDialog != null) {
            this.startupPopupDialog.dismiss();
        }
        this.startupPopupDialog = null;
    }

    /**
     * Fades the splash out over 250 ms when asked, hides it and refreshes it so the next
     * showSplash starts clean.
     */
    private void hideSplash(boolean withAnimation) {
        Logger.log("hideSplase");
        if (this.splash.getVisibility() == View.GONE) {
            return;
        }
        if (withAnimation) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(250);
            this.splash.startAnimation(alphaAnimation);
        }
        this.splash.setVisibility(View.GONE);
        this.splash.refresh();
    }

    // A non-TV device with a small screen and a non-16:9 ratio is treated as a phone; checked only once.
    private boolean isMobileDevice() {
        UiModeManager uiManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiManager != null && uiManager.getCurrentModeType() != android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) {
            String key = this.checkMobileKey;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean check = preferences.getBoolean(key, true);
            if (check) {
                // The key is cleared before measuring, so even a false result is final for this
                // install.
                preferences.edit().putBoolean(key, false).apply();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int widthPixels = displayMetrics.widthPixels;
                int heightPixels = displayMetrics.heightPixels;
                double widthInches = ((double) widthPixels) / ((double) displayMetrics.xdpi);
                double heightInches = ((double) heightPixels) / ((double) displayMetrics.ydpi);
                double diagonalInches = Math.sqrt(Math.pow(widthInches, 2.0d) + Math.pow(heightInches, 2.0d));
                // The ratio is rounded to two decimals. For example, 1080 by 2400 px at 400 dpi
                // gives 2.7 by 6.0 in, a diagonal near 6.58 and a ratio of 0.45, so it counts as
                // mobile; a 16:9 screen gives "1.78" and does not.
                String ratio = String.format(Locale.US, "%.2f", Double.valueOf(widthInches / heightInches));
                if (diagonalInches <= 13.0d && !ratio.equals("1.78")) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }


    private void handleUpdateAvailability(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        // Play Core constants: 2 is UPDATE_AVAILABLE and 1 is the IMMEDIATE type, so only a
        // required full-screen update starts here. The request code 0 result reaches
        // onActivityResult.
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 0);
            } catch (IntentSender.SendIntentException e2) {
                e2.printStackTrace();
            }
        } else {
            checkAppBuild();
        }
    }

    /**
     * Runs when the 5 s license fallback fires without license data, and goes on to build the
     * device id.
     */
    private void continueStartup(Bundle savedInstanceState) {
        initDeviceId(savedInstanceState);
    }

    /**
     * The last step once the device id is ready or its fetch gave up.
     */
    private void disableNotifications() {
        this.mainViewModel.setNotificationsEnabled(false);
    }

    public void selectMenuItem(int id) {
        this.browseFragment.onModuleCreated(id);
    }

    /**
     * The start id travels as the "plan_id" extra to the subscriptions screen.
     */
    public void openPlans(int startId) {
        Logger.log("openPlans %s", startId);
        Intent intent = new Intent(this, SubscriptionsActivity.class);
        intent.putExtra("plan_id", startId);
        startActivity(intent);
    }

    public void openProfile() {
        if (this.browseFragment != null) {
            this.browseFragment.resetFocus();
        }
    }

    // A screen other than a TV or VOD module takes the content: the module's background preview stops.
    public void onNonModuleShown() {
        resetBackground();
    }

    // Called once the profile tab has focus again: no module holds the focus, so its background preview stops,
    // as for any screen that is no module.
    public void onFocusReset() {
        resetBackground();
    }

    // While the loading view covers the screen (a sign-in or a device removal under way), the dock and the login
    // panel keep the focus where it is.
    public boolean isMenuOpened() {
        return isLoadingVisible();
    }

    /**
     * Routes a URI by host. "play" opens the channel whose slug is the last path segment, and
     * "vod" opens the video whose numeric id is the last segment. "plans" opens plans: an empty
     * path gives 0, "/" gives 17, and "/42/prices" gives 42. Returns true only for play and plans.
     */
    public boolean handleIntentData(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            Logger.log("intent data %s", data);
            if (data != null) {
                String host = data.getHost();
                String path = data.getPath();
                Logger.log("host %s, path %s", host, path);
                if (host != null) {
                    if (host.equals("play")) {
                        if (path != null) {
                            String slug = new File(path).getName();
                            Channel channel = this.tvViewModel.getChannelBySlug(slug);
                            if (channel != null) {
                                new Handler();
                                openChannel(channel, 90001L, 0L);
                            }
                            // true even when no channel matches the slug, so the caller treats the
                            // link as handled.
                            return true;
                        }
                    } else if (host.equals("vod")) {
                        if (path != null) {
                            try {
                                launchVideoDetail(Long.parseLong(new File(path).getName()), "vod");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (host.equals("plans")) {
                        Logger.log("plans, path %s", path);
                        if (path == null || path.length() <= 0) {
                            openPlans(0);
                            return true;
                        }
                        Logger.log("path != null");
                        if (path.equals("/")) {
                            openPlans(17);
                            return true;
                        } else if (path.matches("/(\\d+)(/)?(prices)?/?")) {
                            Matcher matcher = Pattern.compile("/(\\d+)(/)?(prices)?/?").matcher(path);
                            if (matcher.find()) {
                                String idString = matcher.group(1);
                                if (idString != null) {
                                    openPlans(Integer.parseInt(idString));
                                    return true;
                                }
                            }
                            openPlans(17);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * An adult channel shows no background preview while an adult PIN is set or an 18+
     * confirmation is still owed.
     */
    public void playChannelPreview(Channel channel) {
        if (channel.isAdult() && (getAdultPin().length() > 0 || isEighteenConfirmationOwed())) {
            return;
        }
        this.graphicBackground.playChannel(channel);
    }

    public void playVideoPreview(Video video) {
        this.graphicBackground.playTrailer(video);
    }

    // A card focused in the VOD browser: the background plays its trailer, as a focused module card does.
    public void showVideoDescription(Video video) {
        playVideoPreview(video);
    }

    // Called on every focus move in the TV module, and when its drawer, tabs or view change: the preview of what had
    // the focus stops (kept as the last one, for onResume); the module then starts the preview of a focused card.
    public void onModuleFocusChanged() {
        this.graphicBackground.stopPlayerKeepLast();
    }

    // After a promo code is applied the session starts over, so the user, plans and channels load again.
    public void refreshUser() {
        this.mainViewModel.getAppRepo().start(false, false);
    }

    // The settings panel over the whole screen; Back returns to the profile.
    public void showSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.browse_fragment, new ProfileSettingsFragment()).addToBackStack(null).commit();
    }

    // The support panel shows the measured speed itself; the screen has nothing more to do.
    public void onSpeedTestFinished() {
    }

    /**
     * Clears modules and filters, then reloads the filters; the connection dialog's retry uses it.
     */
    public void resetViewModels() {
        this.moduleViewModel.clear();
        this.filterViewModel.clear();
        this.mainViewModel.setNotificationsEnabled(false);
        this.filterViewModel.refreshFilters(false);
    }

    /**
     * The hide-adult preference defaults to false. Hiding reloads the whole channel list, while
     * showing only refreshes favourites. The broadcast lets other parts of the app react too.
     */
    public void applyAdultSettings() {
        boolean hideAdult = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ua.lormelor.androidtv.settings.hide_adult", false);
        KidsMode.setHideAdult(hideAdult);
        if (hideAdult) {
            this.tvViewModel.refreshChannels();
        } else {
            this.tvViewModel.refreshFavorites();
        }
        sendBroadcast(new Intent("lormelor.Broadcast.HideAdultChanged"));
    }

    public void setBackgroundImage(String imageUrl) {
        // Calls that arrive after the activity is destroyed are ignored.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        this.graphicBackground.setBgImage(imageUrl);
    }

    public void showChannelSplash(Channel channel) {
        this.graphicBackground.setChannelBgImage(channel);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleContextWrapper.applyLocale(newBase);
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Fades the overlay in over 250 ms; while it is visible, isMenuOpened reports true.
     */
    public void showLoading() {
        if (this.loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(250);
        this.loadingView.startAnimation(alphaAnimation);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the overlay out; if it is not visible, nothing happens.
     */
    public void hideLoading() {
        if (this.loadingView.getVisibility() != View.VISIBLE) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(250);
        this.loadingView.startAnimation(alphaAnimation);
        this.loadingView.setVisibility(View.GONE);
    }

    public void stopPreview() {
        this.graphicBackground.stopPlayer();
    }

    public MainViewModel getMainViewModel() {
        return this.mainViewModel;
    }

    public TvViewModel getTvViewModel() {
        return this.tvViewModel;
    }

    /**
     * Clears both the background image and the preview player.
     */
    public void resetBackground() {
        this.graphicBackground.hideBgImage();
        this.graphicBackground.stopPlayer();
    }


    // singleTask: a link that starts the running app comes here, and goes the way the first intent goes.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() still returns the first intent for
        // handleStartupIntent and the other startup checks.
        handleIntentData(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super, so the result of the in-app update flow gets no handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Enabled back callbacks get the press unless isMyLormelor2 is true. Otherwise the exit
        // dialog shows when canGoBack is true, and the press is ignored when it is false.
        Logger.log("onBackPressed");
        if (getOnBackPressedDispatcher().hasEnabledCallbacks() && !this.browseFragment.isMyLormelor2()) {
            Logger.log("super");
            super.onBackPressed();
        } else if (this.browseFragment.canGoBack()) {
            Logger.log("can back");
            showExitDialog();
        } else {
            Logger.log("cant back");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFirstCreation is true only without saved state; here it is only logged.
        this.isFirstCreation = savedInstanceState == null;
        setContentView(R.layout.activity_main);
        this.mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        this.tvViewModel = new ViewModelProvider(this).get(TvViewModel.class);
        this.moduleViewModel = new ViewModelProvider(this).get(ModuleViewModel.class);
        this.loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        this.filterViewModel = new ViewModelProvider(this).get(FilterViewModel.class);
        this.deviceLimitViewModel = new ViewModelProvider(this).get(DeviceLimitViewModel.class);
        MainBrowseFragment fragment = new MainBrowseFragment();
        this.browseFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.browse_fragment, fragment).commit();
        // Views are bound before the observers and the license check, since their callbacks touch
        // the splash, the loading view and the background.
        ButterKnife.bind(this);
        // After a recreate, both flags start false, so the PIN picker and the last-channel
        // autostart don't repeat.
        this.subprofilePending = savedInstanceState == null;
        this.startLastChannel = savedInstanceState == null;
        setResultLauncher(this.resultLauncher);
        handleSearchIntent();
        startTimer();
        Logger.log("onCreate; isFirstCreation %s", this.isFirstCreation);
        // Needs tvViewModel, so it runs after the view models are created.
        applyAdultSettings();
        if (savedInstanceState == null) {
            this.mainViewModel.clearGlide(this);
        }
        observeViewModels();
        checkLicense(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy");
        // Removes the license fallback so continueStartup cannot run on a destroyed activity.
        this.licenseHandler.removeCallbacksAndMessages(null);
        this.mainViewModel.getAppRepo().reset();
        if (this.connectingDialog != null && this.connectingDialog.isShowing()) {
            hideNoConnection();
        }
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Below API 24 the preview stops on pause; from 24 on it stops in onStop, so it keeps
        // playing while the activity is visible in multi-window.
        if (Util.SDK_INT < 24) {
            this.graphicBackground.stopPlayerKeepLast();
        }
    }

    @Override
    protected void onResume() {
        Logger.log("onResume");
        super.onResume();
        // With the TV screen open, the last-channel autostart is re-armed and tried again;
        // otherwise the last background preview replays.
        if (ActivityUtils.isTvOpened()) {
            Logger.log("tv opened");
            this.startLastChannel = true;
            startLastChannelIfNeeded();
        } else {
            Logger.log("tv closed");
            this.graphicBackground.replayLast();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT >= 24) {
            this.graphicBackground.stopPlayerKeepLast();
        }
    }

    public boolean isLoadingVisible() {
        // 0 is View.VISIBLE.
        return this.loadingView.getVisibility() == 0;
    }
}
