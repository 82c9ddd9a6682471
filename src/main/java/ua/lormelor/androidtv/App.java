/*
 * Sets up process-wide state when the application starts. onCreate lets the base class inject
 * first, then fills the static settings on api.KidsMode with label, version, device, screen and
 * build details. It also points BadgeTextFormatter at the cache and files directories and attaches
 * MAC address headers when an interface reports one. Last, it sets the default trust managers for
 * HttpsURLConnection and asks Google Play services to update the security provider.
 */
package ua.lormelor.androidtv;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import connection.AppConfig;
import connection.BadgeTextFormatter;
import connection.BuildConfig;

import data.DaoProvider;

import logging.Logger;

import ua.lormelor.common.cache.LormelorDatabese;

public class App extends AppBase {

    /**
     * Set in onCreate to the running application object; null until then.
     */
    private static App instance;

    private FirebaseAnalytics analytics;

    private void configureBuildInfo() {
        api.KidsMode.setGitBranch(BuildConfig.getGitBranch());
        api.KidsMode.setBuildDatetime(BuildConfig.getBuildDatetime());
        api.KidsMode.setBuildNumber(BuildConfig.getBuildNumber());
        api.KidsMode.setGitCommit(BuildConfig.getGitCommit(getApplicationContext()));
    }

    private static void installTrustManagers()
    {
        // Use the platform's default trust managers so server certificates are validated
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagerFactory.getTrustManagers(), new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses labelRes directly as a string resource id, so the manifest label must be a string
     * resource for the lookup to resolve.
     */
    public static String getAppLabel(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return context.getString(stringId);
    }

    public static String getVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int is rendered in decimal, e.g. 42 becomes "42"; an unknown package name yields
            // an empty string instead.
            return Integer.toString(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns a value that stays fixed per install. Outside debug builds, the first call stores
     * the current time in milliseconds in the default shared preferences, and later calls return
     * that stored string until app data is cleared. Debug builds return an empty string and never
     * touch preferences.
     */
    public static String getInstallTimestamp(Context context) {
        if (AppConfig.DEBUG) return "";
        final String PREF_INSTALL_TIMESTAMP = "lormelor_tv_install_timestamp";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String timestamp = preferences.getString(PREF_INSTALL_TIMESTAMP, "");

        if (timestamp.isEmpty()) {
            timestamp = "" + System.currentTimeMillis();
            // apply writes to disk later, but the in-memory preferences already hold the value, so
            // a second call in the same process returns the same string.
            preferences.edit().putString(PREF_INSTALL_TIMESTAMP, timestamp).apply();
        }

        Logger.log("timestamp %s", timestamp);
        return timestamp;
    }

    @Override
    public void onCreate() {
        // The base onCreate performs the one-time injection before any of the setup below.
        super.onCreate();

        analytics = FirebaseAnalytics.getInstance(this);

        instance = this;

        Context context = getApplicationContext();

        api.PromoCodeService.init(context);
        DaoProvider.setDao(LormelorDatabese.Companion.getInstance(this).getDao());

        api.KidsMode.setAppName(getAppLabel(context).toLowerCase());
        api.KidsMode.setVersionCode(getVersionCode(context));
        api.KidsMode.setVersionName(getVersionName(context));
        api.KidsMode.setDeviceType("TV");
        api.KidsMode.setAcceptType("application/vnd.lormelor.v9+json");
        // The Android ID is followed by the install timestamp, e.g. ID "abc" and stored value
        // "123" give "abc123"; in debug builds the timestamp is empty, so the id is the Android ID
        // alone.
        api.KidsMode.setDeviceId(Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id") + getInstallTimestamp(getApplicationContext()));
        api.KidsMode.setDeviceName(api.KidsMode.defaultDeviceName);
        api.KidsMode.setFirmware(Build.DISPLAY);
        // Pixel width and height of the current display metrics, e.g. 1920 and 1080 give
        // "1920x1080".
        api.KidsMode.setScreenResolution(getApplicationContext().getResources().getDisplayMetrics().widthPixels + "x" + getApplicationContext().getResources().getDisplayMetrics().heightPixels);

        configureBuildInfo();

        api.KidsMode.setAppId("ua.lormelor.androidtv.new");

        BadgeTextFormatter.setCachePath(getCacheDir().getPath());
        BadgeTextFormatter.setFilesPath(getFilesDir().getPath());

        Map<String, String> additionalHeaders = new HashMap<>();

        // Each header is added only when that interface reports an address; when neither does,
        // setExtraHeaders is not called at all.
        String macEth = api.KidsMode.getMacAddress("eth0");
        if (macEth != null) {
            additionalHeaders.put("Device-Mac-Eth", api.PromoCodeService.formatMac(macEth).trim());
        }

        String macWlan = api.KidsMode.getMacAddress("wlan0");
        if (macWlan != null) {
            additionalHeaders.put("Device-Mac-Wlan", api.PromoCodeService.formatMac(macWlan).trim());
        }

        if (additionalHeaders.size() > 0) api.KidsMode.setExtraHeaders(additionalHeaders);

        installTrustManagers();

        // If Play services are missing or need repair, or the TLS context cannot be made, the
        // exception is printed and onCreate still returns normally.
        try {
            ProviderInstaller.installIfNeeded(context);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.log("onTerminate fired");
    }
}
