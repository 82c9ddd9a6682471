package ua.lormelor.androidtv.modules.vod.tvod

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.ui.cards.PriceView
import connection.Resource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.modules.vod.VideoDetailActivity
import ua.lormelor.androidtv.modules.vod.closeOpened
import ua.lormelor.androidtv.modules.vod.launch
import ua.lormelor.androidtv.modules.vod.signIn
import ua.lormelor.androidtv.modules.vod.standIn
import ua.lormelor.androidtv.modules.vod.views
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.texts
import ua.lormelor.common.viewmodels.VideoViewModel

/**
 * Buying a TVOD video as Taras (who has not): from the video detail screen to the purchase
 * screen, its card payment paid on the stand-in's page, the video then his.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BuyTvodTest : StandInTest() {
    /**
     * Both activities started here are destroyed afterwards, newest first, so a later test's bus
     * events never reach them.
     */
    @After
    fun close() = closeOpened()

    @Test
    fun anUnpaidVideoIsBoughtOnThePaymentPageAndThenIsTheUsers() {
        val token = signIn("taras@example.com", "taras22")
        val detail = launch(
            VideoDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity::class.java)
                .putExtra("video_id", 104L).putExtra("type", "tvod")
        )
        val viewModel = ViewModelProvider(detail)[VideoViewModel::class.java]
        // The token is set after launch, on the detail screen's own view model; until getUser is
        // non-null its requests are not yet Taras's.
        viewModel.appRepo.setToken(token)
        settleUntil { viewModel.getUser() != null }
        settleUntil { detail.findViewById<TextView>(R.id.title).text.toString() == "Paid Premiere" }
        // For a video he has not bought, Continue starts the purchase screen rather than the
        // player, as the next assert checks.
        detail.findViewById<View>(R.id.continueLayout).performClick()
        val started = shadowOf(detail).nextStartedActivity
        assertEquals(BuyTvodActivity::class.java.name, started.component?.className)

        val buy = launch(BuyTvodActivity::class.java, started)
        settleUntil { views<PriceView>(buy.window.decorView).isNotEmpty() }
        views<PriceView>(buy.window.decorView).first().performClick()
        settleUntil { buy.supportFragmentManager.fragments.any { it is TvodPayDialog } }
        // The person pays on the page the dialog's QR code leads to.
        standIn("POST", "pay/tvod/104?token=$token&price_id=41&card_number=4111111111111111")
        settleUntil { ShadowDialog.getShownDialogs().any { texts(it.window!!.decorView).contains(buy.getString(R.string.tvod_rent_success_title)) } }
        // The purchase has to reach back to the still-open detail screen, whose video must now be
        // available.
        settleUntil { (viewModel.videoLiveData.value as? Resource.Success)?.data?.available == true }
    }
}
