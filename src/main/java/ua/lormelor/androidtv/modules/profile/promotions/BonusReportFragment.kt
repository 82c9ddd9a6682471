/*
 * Shows a bonus summary and a table of bonus entries from PromoRepo in a dialog-style fragment.
 * After the view is inflated, showBonusReport fills a horizontal list with five title and value
 * pairs through ReportAdapter. showTable then fills a vertical list through TableAdapter, sized to
 * at most five rows, and a click on that list opens BonusReportDialog with the whole table. Both
 * methods read the same repository report and return early when it is null. Back navigation first
 * moves focus to the back button and dismisses only from there.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import connection.ThemeConfig
import ui.binding.RecyclerBinding
import app.repo.PromoRepo
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.promotions.BonusReportTableItem
import ui.DrawableFactory
import ui.dpToPx
import logging.Logger

class BonusReportFragment : HiltPromotionsFragment() {

    private var _binding: RecyclerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that span the !! throws.
     */
    private val binding get() = _binding!!

    /**
     * Must be assigned before onViewCreated runs, since both show methods read it and reading a
     * lateinit before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var promotionsRepo: PromoRepo

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RecyclerBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be collected while the fragment instance
        // lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // showTable sets the table background before it checks the report, so the selector is
        // applied even when there is no report.
        showBonusReport()
        showTable()

        // Focus starts on the back button, so a single back press from the start closes the dialog
        // through the onBackPressed override below.
        binding.back.requestFocus()
        binding.back.setOnClickListener { dismiss() }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), R.style.AppTheme_Dialog) {
            /**
             * Two-step back: if focus is elsewhere, such as on the table, the first press only
             * moves focus to the back button and a second press dismisses.
             */
            override fun onBackPressed() {
                if (binding.back.hasFocus()) {
                    dismiss()
                } else {
                    binding.back.requestFocus()
                }
            }
        }
    }

    private fun showBonusReport() {
        // A null report leaves the horizontal list without a layout manager or adapter.
        val report = promotionsRepo.getBonusReport() ?: return

        val items = ArrayList<ReportItem>()
        // Balance and received pass through toInt before display, while spent, burned and bought
        // use toString as they are.
        items += ReportItem(
            getString(R.string.promo_bonus_report_balance),
            report.balance.toInt().toString()
        )
        items += ReportItem(
            getString(R.string.promo_bonus_report_received),
            report.received.toInt().toString()
        )
        items += ReportItem(
            getString(R.string.promo_bonus_report_spent),
            report.spent.toString()
        )
        items += ReportItem(
            getString(R.string.promo_bonus_report_burned),
            report.burned.toString()
        )
        items += ReportItem(
            getString(R.string.promo_bonus_report_purchased),
            report.bought.toString()
        )

        // The five entries sit side by side in the order they were added.
        binding.list.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.list.adapter = ReportAdapter(items)
    }

    private fun showTable() {
        val whiteSelector = DrawableFactory.createStrokeSelectorFifth(
            Color.WHITE,
            requireContext()
        )
        binding.tableList.background = whiteSelector

        // Returns before setting any adapter, height or click listener when there is no report or
        // no table.
        val table = promotionsRepo.getBonusReport()?.table ?: return

        Logger.log("table \$$table")

        binding.tableList.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.tableList.adapter = TableAdapter(table)

        val params = binding.tableList.layoutParams
        // At most five rows are shown here; the full table opens on click
        val row = table.size.coerceAtMost(5)
        // Example: a 12-row table gives row = 5 and a height of 5 * dpToPx(38), a 3-row table
        // gives 3 * dpToPx(38), and an empty table gives zero height.
        params.height = row * dpToPx(38)
        binding.tableList.layoutParams = params
        // The dialog receives the full list, not only the rows that fit here.
        binding.tableList.setOnClickListener { openTableDialog(table, it) }
    }

    private fun openTableDialog(
        table: List<BonusReportTableItem>,
        view: View
    ) {
        // Shown on the activity's fragment manager with no tag.
        BonusReportDialog(table).show(
            requireActivity().supportFragmentManager,
            null
        )
    }


    /**
     * Holds ready-made text, so the adapter does no formatting of its own.
     */
    private data class ReportItem(val title: String, val count: String)

    private class ReportAdapter(
        private val items: List<ReportItem>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates ReportViewHolder, whatever
            // the view type.
            holder as ReportViewHolder

            holder.bind(items[position])
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_promo_report, parent, false)
            return ReportViewHolder(view)
        }

        private class ReportViewHolder(
            itemView: View
        ) : RecyclerView.ViewHolder(itemView) {

            fun bind(item: ReportItem) {
                itemView.findViewById<TextView>(R.id.report_title).text = item.title

                val count = itemView.findViewById<TextView>(R.id.report_count)
                count.text = item.count
                // The value colour is read from ThemeConfig at bind time, so a theme change shows
                // on the next bind.
                count.setTextColor(ThemeConfig.primaryColor)
            }
        }
    }


    /**
     * Focusable is off by default, so this fragment's compact table has no focusable rows and the
     * list itself takes the click; passing true makes each row focusable with its own white stroke
     * selector.
     */
    class TableAdapter(
        private val items: List<BonusReportTableItem>,
        private val focusable: Boolean = false
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as TableViewHolder

            holder.bind(items[position], focusable)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_bonus_report_table, parent, false)
            return TableViewHolder(view)
        }

        private class TableViewHolder(
            itemView: View
        ) : RecyclerView.ViewHolder(itemView) {

            fun bind(item: BonusReportTableItem, focusable: Boolean) {
                // Only ever turns focus on; with focusable false the row keeps whatever its layout
                // defines.
                if (focusable) {
                    itemView.isFocusable = true
                    itemView.background = DrawableFactory.createStrokeSelectorFifth(
                        Color.WHITE,
                        itemView.context
                    )
                }

                // Shows only the first ten characters of date, so the string must be at least that
                // long.
                itemView.findViewById<TextView>(R.id.table_date).text = item.date.substring(0, 10)
                itemView.findViewById<TextView>(R.id.table_count).text = item.count
                itemView.findViewById<TextView>(R.id.table_body).text = item.body
            }
        }
    }
}
