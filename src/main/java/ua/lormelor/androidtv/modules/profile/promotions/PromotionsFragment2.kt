/*
 * Shows a referral promotion screen with the user's referrer code, the bonus actions that reward
 * referrals, and the friends who joined. When the view is created, it asks the activity-scoped
 * view model to refresh three data sets. It then observes three LiveData streams whose Loading,
 * Success and Failure states toggle views in the binding. The binding exists only between
 * onCreateView and onDestroyView, and each requireBinding call relies on running inside that span.
 * Referral rows come from a nested adapter and view holder, while bonus-action rows are inflated
 * by hand into a linear container.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import connection.ThemeConfig
import connection.Resource
import dialogs.WebPageFragment
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.common.models.promotions.PromoBonusAction
import ua.lormelor.common.models.promotions.PromoReferral
import ui.DrawableFactory
import ui.binding.ScreenDetailBinding
import ui.dpToPx
import ui.hide
import ui.loadImageSimple
import ui.makeInvisible
import ui.makeVisible
import java.util.Locale

class PromotionsFragment2 : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws if it is read while
     * this is null.
     */
    private var binding: ScreenDetailBinding? = null
    /**
     * activityViewModels shares one PromotionsViewModel across the activity, so its LiveData may
     * already hold a value when the observers below attach.
     */
    private val viewModel: PromotionsViewModel by activityViewModels()

    private fun requireBinding() = binding!!

    /**
     * Re-read on each access from the default locale's language code: "uk" and "ru" each pick
     * their own image, and any other language gets the third.
     */
    private val avatarUrl: String
        get() {
            val code: String = Locale.getDefault().language
            val url: String
            if (code == "uk") {
                url = "https://static.tvcdn.example/images/kljslkcajoiqu23ru90u390jeejpp923ufh2/jlchajkhvjkhvjkqwejvk16.png"
            } else if (code == "ru") {
                url = "https://static.tvcdn.example/images/kljslkcajoiqu23ru90u390jeejpp923ufh2/jlchajkhvjkhvjkqwejvk17.png"
            } else {
                url = "https://static.tvcdn.example/images/kljslkcajoiqu23ru90u390jeejpp923ufh2/jlchajkhvjkhvjkqwejvk8.png"
            }
            return url
        }

    /**
     * Switches the referral area between an empty state and a filled list. Both branches set each
     * icon, message and list visibility, so a later call fully replaces the state left by an
     * earlier one. The empty branch also removes the list's click handler.
     */
    private fun renderReferrals(referrals: List<PromoReferral>) {
        if (referrals.size == 0) {
            requireBinding().sadIcon.makeVisible()
            requireBinding().joinedTitle.hide()
            requireBinding().joinEmpty.makeVisible()
            requireBinding().joinEmpty.text = getString(R.string.promotions_no_refer_members)

            requireBinding().gladIcon.hide()
            requireBinding().gladDiamont.hide()

            requireBinding().invitedList.hide()
            requireBinding().invitedList.setOnClickListener(null)
        } else {
            requireBinding().joinedTitle.makeVisible()
            requireBinding().joinEmpty.hide()
            requireBinding().sadIcon.hide()

            requireBinding().gladIcon.makeVisible()
            requireBinding().gladDiamont.makeVisible()

            requireBinding().invitedList.makeVisible()
            // A new adapter is built on every render instead of updating the old one.
            requireBinding().invitedList.adapter = ReferralsAdapter(referrals)
            // The list grows with its items, up to five rows
            val params = requireBinding().invitedList.layoutParams
            // For example, 3 referrals give 3 × 32 = 96 dp, while 8 referrals are capped at 5 × 32
            // = 160 dp.
            params.height = referrals.size.coerceAtMost(5) * dpToPx(32)
            requireBinding().invitedList.layoutParams = params

            // The dialog receives the same list passed to this render, including rows beyond the
            // five visible ones.
            requireBinding().invitedList.setOnClickListener {
                ReferralsDialogFragment(referrals).show(
                    requireActivity().supportFragmentManager,
                    null
                )
            }
            // The gradient overlay shows only with two or more referrals, so a single row is drawn
            // without it.
            if (referrals.size < 2) {
                requireBinding().invitedGradient.hide()
            } else {
                requireBinding().invitedGradient.makeVisible()
            }
        }
    }

    /**
     * Keeps only actions whose isReferral equals 1. Rows added on earlier calls carry their layout
     * id as a tag, so they are removed first while other children of the container stay in place.
     * Repeated Success emissions therefore replace the rows instead of stacking duplicates.
     */
    private fun renderBonusActions(bonusActions: List<PromoBonusAction>) {
        val l = bonusActions.filter {
            it.isReferral == 1
        }
        val container = requireBinding().linearContainer
        // Walks from the last index down so that removing a child does not shift the indices still
        // to be visited.
        for (i in container.childCount - 1 downTo 0) {
            if (container.getChildAt(i).tag == R.layout.promotions_bonus_item) container.removeViewAt(i)
        }
        for (action in l) {
            val parent = requireBinding().linearContainer
            val itemView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.promotions_bonus_item, parent, false)
            itemView.tag = R.layout.promotions_bonus_item
            itemView.findViewById<TextView>(R.id.title).text = action.note
            // For example, a value of 50 shows as "+50".
            itemView.findViewById<TextView>(R.id.price).text = "+${action.value}"
            itemView.findViewById<ImageView>(R.id.check).setColorFilter(ThemeConfig.primaryColor)
            requireBinding().linearContainer.addView(itemView)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the returned root is attached by the fragment machinery.
        binding = ScreenDetailBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Observers registered with viewLifecycleOwner have stopped by now, so the binding can be
        // dropped along with the destroyed views.
        binding = null
    }

    private class ReferralViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Fills one row with the first ten characters of createdAt and the referrer amount with a
         * plus sign, left blank when the amount is zero or less. It also shows the friend label
         * formatted with the referral id, followed on a new line by the note text when that text
         * is non-null.
         */
        fun bind(refferal: PromoReferral) {
            itemView.findViewById<TextView>(R.id.text_date).text =
                refferal.createdAt.substring(0, 10)
            itemView.findViewById<TextView>(R.id.text_money).text = if (refferal.reffererAmount > 0) {
                "+${refferal.reffererAmount}"
            } else {
                ""
            }
            itemView.findViewById<TextView>(R.id.text_number).text =
                String.format(itemView.context.getString(R.string.promo_friend_item), refferal.refferalId) + (if (refferal.text != null) "\n${refferal.text}" else "")
        }
    }

    /**
     * Holds a fixed list that is never changed after construction, so new data needs a new
     * adapter, as renderReferrals creates.
     */
    class ReferralsAdapter(private val refferals: List<PromoReferral>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = refferals.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates ReferralViewHolder.
            val h = holder as ReferralViewHolder
            h.bind(refferals[position])
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_promo_referral, parent, false)
            return ReferralViewHolder(
                itemView
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts before the observers attach; each observer receives the latest value as
        // soon as it is registered.
        viewModel.refreshBonusActions()
        viewModel.refreshReferrals()
        viewModel.refrehsReffererCode()
        // blackBox covers the bonus area while loading or after a failure. Loading shows the
        // spinner and hides the error. Failure swaps the two and shows the exception message.
        // Success hides the overlay and rebuilds the rows.
        viewModel.bonusActionsLiveData.observe(viewLifecycleOwner, { resource ->
            when (resource) {
                is Resource.Success -> {
                    requireBinding().blackBox.hide()
                    renderBonusActions(resource.data)
                }
                is Resource.Loading -> {
                    requireBinding().blackBox.makeVisible()
                    requireBinding().loading.makeVisible()
                    requireBinding().error.hide()
                }
                is Resource.Failure -> {
                    requireBinding().blackBox.makeVisible()
                    requireBinding().loading.hide()
                    requireBinding().error.makeVisible()
                    requireBinding().error.text = resource.exception.message
                }
            }
        })
        // Referrals are observed only when appRepo has a user; otherwise the empty state is shown
        // directly and no loading state appears.
        if (viewModel.appRepo.getUser() != null) {
            viewModel.referralsLiveData.observe(viewLifecycleOwner, { responce ->
                when (responce) {
                    is Resource.Success -> {
                        renderReferrals(responce.data)
                    }
                    is Resource.Loading -> {
                        // Loading hides both icon sets and the empty message, but leaves the title
                        // and list as the last render set them.
                        requireBinding().gladIcon.hide()
                        requireBinding().gladDiamont.hide()
                        requireBinding().sadIcon.hide()
                        requireBinding().joinEmpty.hide()
                    }
                    is Resource.Failure -> {
                        // A failure reuses the empty-state views to show the exception message in
                        // place of the no-members text.
                        requireBinding().joinEmpty.text = responce.exception.message
                        requireBinding().joinEmpty.makeVisible()
                        requireBinding().sadIcon.makeVisible()
                        requireBinding().gladIcon.hide()
                        requireBinding().gladDiamont.hide()
                    }
                }
            })
        } else {
            requireBinding().joinEmpty.makeVisible()
            requireBinding().sadIcon.makeVisible()
            requireBinding().gladIcon.hide()
            requireBinding().gladDiamont.hide()
        }
        viewModel.referrerCodeLiveData.observe(viewLifecycleOwner, { responce ->
            when (responce) {
                is Resource.Success -> {
                    requireBinding().promocode.text = responce.data
                }
                is Resource.Loading -> {
                    requireBinding().promocode.text = "..."
                }
                is Resource.Failure -> {
                    // Shows at most the first 20 characters of the error message.
                    requireBinding().promocode.text = responce.exception.message?.take(20)
                }
            }
        })
        requireBinding().imageThree.setColorFilter(ThemeConfig.primaryColor)
        requireBinding().gladDiamont.setColorFilter(ThemeConfig.primaryColor)
        requireBinding().promocode.setTextColor(ThemeConfig.primaryColor)
        // This checks userRepo's cached user, which is separate from the appRepo user check that
        // decides whether referrals are observed.
        if (viewModel.userRepo.getCachedUser() == null) {
            requireBinding().promocodeTitle.makeInvisible()
            requireBinding().promocode.makeInvisible()
        }
        requireBinding().personImage.loadImageSimple(avatarUrl)

        // The list background is built in code from white by DrawableFactory, not taken from the
        // layout.
        requireBinding().invitedList.background = DrawableFactory.createStrokeSelectorFifth(
            Color.WHITE,
            requireContext()
        )
        // The terms link is read from a string resource on each tap and opened in a web page
        // dialog.
        requireBinding().actionButton.setOnClickListener {
            val link = getString(R.string.promo_terms_friend)
            WebPageFragment(link)
                .show(requireActivity().supportFragmentManager, null)
        }
    }
}
