/*
 * Shows a TV dialog of promotional bonus actions together with the user's bonus balance, a person
 * image chosen by locale, and buttons for a report and a terms page. onViewCreated asks the
 * activity-scoped PromotionsViewModel to refresh, then observes its bonus action resource through
 * PromotionsResultObserver. That observer switches the loading and error views and, on success,
 * passes the list to showBonusActions, which fills a four-column grid. Views are reached only
 * through requireBinding, which is valid between onCreateView and onDestroyView. The custom
 * dialog's back handling moves focus back out of the grid before dismissing.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import ui.binding.DialogPromotionsBinding
import app.ui.cards.PromoBonusView
import connection.ThemeConfig
import dialogs.WebPageFragment
import connection.Resource
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.common.models.promotions.PromoBonusAction
import ui.hide
import ui.loadImageSimple
import ui.makeVisible
import java.util.Locale

class PromotionsDialogFragment2 : DialogFragment() {
  /**
   * Set in onCreateView and cleared in onDestroyView so the fragment does not hold the destroyed
   * view tree; requireBinding throws outside that window.
   */
  private var binding: DialogPromotionsBinding? = null
  private val requireBinding get() = binding!!

  /**
   * Scoped to the activity, so this dialog shares one view model instance with the activity's
   * other fragments.
   */
  private val viewModel by activityViewModels<PromotionsViewModel>()

  private fun dismissOnClick(view: View) {
    dismiss()
  }

  private fun openReportDialog(view: View) {
    BonusReportFragment().show(requireActivity().supportFragmentManager, null)
  }

  private fun openTermsDialog(view: View) {
    val title = getString(R.string.promo_terms_bonus_action)
    WebPageFragment(title).show(requireActivity().supportFragmentManager, null)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = DialogPromotionsBinding.inflate(inflater)
    return requireBinding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun getTheme() = R.style.AppTheme_DialogTheme

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val personImage = requireBinding.personImage
    personImage.loadImageSimple(getPersonImageUrl())

    requireBinding.closeButton.setOnClickListener(this::dismissOnClick)

    // The refresh is requested before observing, and the observer then receives the live data's
    // current value and each later loading, success or failure.
    viewModel.refreshBonusActions()
    viewModel.bonusActionsLiveData.observe(viewLifecycleOwner, PromotionsResultObserver())
    requireBinding.bonusList.requestFocus()

    val report = viewModel.getBonusReport()
    // A missing report or a missing balance counts as 0.
    val reportAmount = report?.balance?.toInt() ?: 0
    // Amounts below 50 use one plural resource and amounts of 50 or more use another; both pass
    // the amount as the quantity and as the format argument.
    val textReport = if (reportAmount < 50) {
      resources.getQuantityString(R.plurals.promotions_report, reportAmount, reportAmount)
    } else {
      resources.getQuantityString(R.plurals.promotions_report_50plus, reportAmount, reportAmount)
    }

    requireBinding.balance.text = SpannableString(textReport).also {
      // The colour span runs from the first occurrence of the amount's digits up to, but not
      // including, the next '.' for amounts below 50 or '!' for 50 and above; for an amount of 7
      // it starts at the first '7' in the text.
      val start = textReport.indexOf(reportAmount.toString())
      val end = textReport.indexOf(if (reportAmount < 50) "." else "!", start)
      it.setSpan(ForegroundColorSpan(ThemeConfig.primaryColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    requireBinding.infoText.setTextColor(ThemeConfig.primaryColor)

    if (viewModel.appRepo.getReportUrl() == null) {
      requireBinding.reportButton.hide()
    } else {
      requireBinding.reportButton.setOnClickListener(this::openReportDialog)
    }

    requireBinding.termsButton.setOnClickListener(this::openTermsDialog)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Back steps out in stages: with the close button focused it dismisses, with a grid item past
    // the first selected it jumps to item 0, and otherwise it moves focus to the close button, so
    // from deep in the grid three presses close the dialog.
    return object : Dialog(requireContext(), R.style.AppTheme_DialogTheme) {
      override fun onBackPressed() {
        if (requireBinding.closeButton.hasFocus()) {
          dismiss()
        } else if (requireBinding.bonusList.selectedPosition > 0) {
          requireBinding.bonusList.selectedPosition = 0
        } else {
          requireBinding.closeButton.requestFocus()
        }
      }
    }
  }

  /**
   * Success hides the loading and error views and rebuilds the grid, loading shows the loading
   * view, and failure shows the error's message; any other Resource subtype leaves the views
   * unchanged.
   */
  private inner class PromotionsResultObserver : (Resource<List<PromoBonusAction>>) -> Unit {
    override fun invoke(result: Resource<List<PromoBonusAction>>) {
      if (result is Resource.Success) {
        requireBinding.error.hide()
        requireBinding.loading.hide()
        showBonusActions(result.data)
      } else if (result is Resource.Loading) {
        requireBinding.loading.makeVisible()
        requireBinding.error.hide()
      } else if (result is Resource.Failure) {
        requireBinding.error.makeVisible()
        requireBinding.loading.hide()
        requireBinding.error.text = result.error.message
      }
    }
  }

  private fun showBonusActions(list: List<PromoBonusAction>) {
    // A new adapter is built on every successful result, so a refresh replaces the grid's contents
    // rather than adding to them.
    val adapter = ArrayObjectAdapter(BonusActionPresenter())
    list.forEach(adapter::add)

    val bonusAdapter = ItemBridgeAdapter().also {
      it.setAdapterListener(BonusActionItemWrapper())
      it.setAdapter(adapter)
    }

    // Focused cards zoom by the small factor; false turns off dimming of unfocused cards.
    FocusHighlightHelper.setupBrowseItemFocusHighlight(bonusAdapter, FocusHighlight.ZOOM_FACTOR_SMALL, false)

    requireBinding.bonusList.adapter = bonusAdapter
    requireBinding.bonusList.setNumColumns(4)
    // Posted so the focus request runs after the new adapter's items are laid out.
    requireBinding.bonusList.post { requireBinding.bonusList.requestFocus() }
  }

  /**
   * Builds one PromoBonusView per cell and binds it by setting its action; a holder whose view is
   * not a PromoBonusView, or an item that is not a PromoBonusAction, is left unbound.
   */
  class BonusActionPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
      val view = PromoBonusView(parent!!.context)
      return Presenter.ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
      val view = viewHolder?.view as? PromoBonusView ?: return
      val action = item as? PromoBonusAction ?: return
      view.action = action
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
      // Do nothing
    }
  }

  class BonusActionItemWrapper : ItemBridgeAdapter.AdapterListener() {
    private fun onActionClicked(view: View) {
      (view as PromoBonusView).action
    }

    override fun onBind(viewHolder: ItemBridgeAdapter.ViewHolder?) {
      super.onBind(viewHolder)
      viewHolder?.itemView?.setOnClickListener(this::onActionClicked)
    }
  }

  /**
   * Picks the image by the device's default language: Ukrainian and Russian each get their own
   * image, and any other language gets a third one.
   */
  fun getPersonImageUrl(): String {
    return when (Locale.getDefault().language) {
      "uk" -> "https://static.media.example/images/kljslkcajoiqu23ru90u390jeejpp923ufh2/jlchajkhvjkhvjkqwejvk9.png"
      "ru" -> "https://static.media.example/images/kljslkcajoiqu23ru90u390jeejpp923ufh2/jlchajkhvjkhvjkqwejvk4.png"
      else -> "https://static.media.example/images/kljslkcajoiqu23ru90u390jeejpp923ufh2/jlchajkhvjkhvjkqwejvk13.png"
    }
  }
}
