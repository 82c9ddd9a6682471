/*
 * Shows a bonus report table in a dialog. The list given to the secondary constructor is stored in
 * the fragment arguments, read back once the view exists, and handed to
 * BonusReportFragment.TableAdapter. The binding lives only between onCreateView and onDestroyView.
 * Back presses first move focus to the close button, and dismiss only once it already has focus.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ui.binding.BonusReportBinding
import ua.lormelor.androidtv.R
import ui.makeInvisible
import ua.lormelor.common.models.promotions.BonusReportTableItem

class BonusReportDialog() : DialogFragment() {
    constructor(bonusReportItems: List<BonusReportTableItem>) : this() {
        // Copied into an ArrayList so the value is Serializable, matching the getSerializable read
        // below.
        arguments = bundleOf("bonus_report_items" to ArrayList(bonusReportItems))
    }

    /** Kept in the arguments, which a dialog that the system restores gets back. */
    @Suppress("UNCHECKED_CAST")
    private val bonusReportItems get() = requireArguments().getSerializable("bonus_report_items") as List<BonusReportTableItem>

    private var binding: BonusReportBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so only call it while the view
     * exists.
     */
    private val getBinding get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BonusReportBinding.inflate(inflater)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the dialog holds no views after its view is destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding.closeButton.setOnClickListener { dismiss() }
        with(getBinding) {
            gladIcon.makeInvisible()
            joinedTitle.makeInvisible()
        }
        getBinding.tableView.adapter = BonusReportFragment.TableAdapter(bonusReportItems, true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), R.style.ThemeOverlay_LormeLor_Dialog) {
            override fun onBackPressed() {
                // Back moves focus to the close button and only dismisses on a second press from
                // there.
                if (getBinding.closeButton.hasFocus()) {
                    dismiss()
                } else {
                    getBinding.closeButton.requestFocus()
                }
            }
        }
    }
}
