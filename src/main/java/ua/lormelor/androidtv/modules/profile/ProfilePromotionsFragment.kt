/*
 * Shows a profile-screen preview of promotions and bonus plans from PromotionsViewModel as two
 * Leanback list rows in a grid. refresh collects the view model's profile flow and switches the
 * screen between loading, error and content; on success it stores the data and bindRows rebuilds
 * the rows. Item clicks and the action button open PromotionsActivity through one result launcher,
 * and an OK result triggers another refresh. The binding exists only between onCreateView and
 * onDestroyView, so every requireBinding call must fall inside that window.
 */
package ua.lormelor.androidtv.modules.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.lifecycle.lifecycleScope
import connection.Resource
import ui.binding.LoadingGridBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import androidx.leanback.widget.ListRowPresenter
import ua.lormelor.androidtv.modules.profile.promotions.PromotionsActivity
import ua.lormelor.androidtv.modules.profile.promotions.PromotionsFragment3
import ua.lormelor.androidtv.modules.profile.promotions.PromotionsFragment5
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.common.models.promotions.PromoBonusPlan
import ui.hide
import ui.makeVisible

class ProfilePromotionsFragment : HiltProfilePromotionsFragment() {
    private val viewModel by viewModels<PromotionsViewModel>()

    private var binding: LoadingGridBinding? = null
    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = binding!!

    /**
     * Last successful profile data; bindRows reads it and does nothing while it is null.
     */
    private var promotionsState: PromotionsViewModel.PromoProfileItem? = null
    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment is started; all three item clicks and the action button share it.
     */
    private val promoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        Logger.log("result: $it")
        if (it.resultCode == Activity.RESULT_OK) refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoadingGridBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the view hierarchy be released while the fragment
        // instance stays alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keep focus search within the content layout
        val finder = FocusFinder.getInstance()
        requireBinding().contentLayout.setOnFocusSearchListener { focused, direction ->
            finder.findNextFocus(requireBinding().contentLayout, focused, direction)
        }

        // Runs before the first refresh so that collection begins only after the cache is cleared.
        viewModel.clearPromotionsCache()
        refresh()

        requireBinding().actionButton.setOnClickListener {
            promoLauncher.launch(Intent(requireActivity(), PromotionsActivity::class.java))
        }
    }

    /**
     * Lets a host move focus into the rows; only valid while the view exists.
     */
    fun focusPromotions() {
        requireBinding().gridView.requestFocus()
    }

    private fun refresh() {
        Logger.log("refresh")

        // Tied to the view lifecycle, so collection stops when the view is destroyed;
        // collectLatest cancels the handling of an older value when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.profile.collectLatest { res ->
                if (res is Resource.Success) {
                    requireBinding().groupUi.makeVisible()
                    requireBinding().loadingView.setLoading(false)
                    requireBinding().error.hide()

                    // Kept in a field so bindRows can read it without taking the resource as a
                    // parameter.
                    promotionsState = res.data

                    bindRows()
                } else if (res is Resource.Loading) {
                    requireBinding().groupUi.hide()
                    requireBinding().loadingView.setLoading(true)
                    requireBinding().error.hide()
                } else if (res is Resource.Failure) {
                    requireBinding().groupUi.hide()
                    requireBinding().loadingView.setLoading(false)
                    requireBinding().error.setText(res.error.message)
                    requireBinding().error.makeVisible()
                }
            }
        }
    }

    /**
     * A new rows adapter is built on every success, replacing the previous one in the grid.
     */
    private fun bindRows() {
        val state = promotionsState ?: return

        val cps = ClassPresenterSelector().apply {
            addClassPresenter(ListRow::class.java, ListRowPresenter(1))
        }
        val rowsAdapter = ArrayObjectAdapter(cps)

        run {
            val adapter = ArrayObjectAdapter(
                PromotionsFragment3.PromotionsAdapter {
                    val intent = Intent(requireActivity(), PromotionsActivity::class.java)
                    intent.putExtra("promo_id", it.id)
                    promoLauncher.launch(intent)
                },
            )
            // Shows at most the first three promotions; with five, only three appear, and with
            // none the row is empty.
            state.promotions.take(3).forEach(adapter::add)
            rowsAdapter.add(ListRow(null, adapter))
        }

        run {
            val adapter = ArrayObjectAdapter(
                PromotionsFragment5.PromoBonusPresenter(
                    { bonus ->
                        val plan = bonus as PromoBonusPlan
                        val intent = Intent(requireActivity(), PromotionsActivity::class.java)
                        intent.putExtra("bonus_id", plan.id)
                        promoLauncher.launch(intent)
                    },
                    { bonus ->
                        if (viewModel.userRepo.getCachedUser() == null) {
                            startActivity(Intent(requireContext(), ProfileLoginActivity::class.java))
                        } else {
                            val plan = bonus as PromoBonusPlan
                            val intent = Intent(requireActivity(), PromotionsActivity::class.java)
                            intent.putExtra("price_bonus_id", plan.id)
                            promoLauncher.launch(intent)
                        }
                    },
                ),
            )
            // Shows at most two bonus plans; with one plan, the row holds just that one.
            state.bonuses.take(2).forEach(adapter::add)
            rowsAdapter.add(ListRow(null, adapter))
        }

        requireBinding().gridView.setAdapter(rowsAdapter)
    }
}
