/*
 * Shows the user's progress in one referrer promotion. newInstance sets the program, and
 * onViewCreated uses it to bind the fixed program text, request the referral code and collect the
 * referee list for the program's id from the activity-scoped PromotionsViewModel. Each successful
 * result goes first to updateProgramInfo, which picks an ongoing, completed or ended state from
 * the end time and the referee count. It then goes to updateInvitedList, which fills a list of
 * limited height through InvitedFriendsAdapter. The binding exists only between onCreateView and
 * onDestroyView.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import connection.ThemeConfig
import connection.Resource
import ui.binding.FragmentPromotionsUserReferrerProgramBinding
import dialogs.WebPageFragment
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.common.models.promotions.PromoUserReferrerProgram
import ui.DrawableFactory
import ui.dpToPx
import ui.fadeIn
import ui.fadeOut
import ui.hide
import ui.loadImageSimple

class PromotionsUserReferrerProgramFragment : Fragment() {

    /**
     * Set only by newInstance and not kept in the fragment's arguments, so a fragment the system
     * recreates has null here and onViewCreated returns before binding anything.
     */
    private var referrerProgram: PromoUserReferrerProgram? = null


    private var _binding: FragmentPromotionsUserReferrerProgramBinding? = null
    /**
     * Throws if read after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    /**
     * Belongs to the hosting activity, so the referrer code and the referral flows are shared with
     * it.
     */
    private val viewModel: PromotionsViewModel by activityViewModels()

    private val personImageUrl = "https://static.media.example/images/promo/person.png"


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPromotionsUserReferrerProgramBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy while the fragment instance may still be on the back stack.
        _binding = null
    }

    /**
     * Example with friendsCount 3: two referees and endTime tomorrow give ongoing, three referees
     * give completed whatever the date, and two referees with endTime yesterday give ended.
     */
    private fun updateProgramInfo(referees: List<Long>) {
        val program = referrerProgram ?: return
        val currDate = Date()
        // Formatted in the device's default time zone and used in the messages of all three
        // states.
        val endDate = SimpleDateFormat("dd/MM/yyyy").format(program.endTime)

        if (program.endTime.after(currDate) && referees.size < program.friendsCount) {
            //Ongoing
            binding.durationText.text = program.title

            binding.subtitleText.text = program.condition + "\n\n" +
                    String.format(getString(R.string.promo_ref_programs_person_text), endDate)

        } else if (referees.size >= program.friendsCount) {
            //Completed
            binding.durationText.setText(R.string.completed)
            binding.statusText.setText(R.string.received)
            binding.rightFree.hide()
            binding.referralPlanInfo.hide()
            binding.rightHint.hide()

            // plan length in months
            val days = program.referrerPlanDaysCount / 30
            // Integer division truncates, so 90 days gives 3, 45 gives 1 and 29 gives 0. The count
            // both selects the plural form and is passed after the plan name.
            binding.subtitleText.text = resources.getQuantityString(
                R.plurals.reward_x_months,
                days,
                program.referrerPlan,
                days
            ) + "\n\n" +
                    if (program.endTime.after(currDate))
                        // After completion, the text still tells a promotion that is still running
                        // from one that is over.
                        String.format(getString(R.string.promo_ref_programs_left_title_action_until), endDate)
                    else
                        String.format(getString(R.string.promo_ref_programs_left_title_action_was_until), endDate)

        } else if(referees.size < program.friendsCount) {
            //Ended without enough friends
            binding.durationText.text = getString(R.string.disposable_telegram)
            binding.timeText.text = String.format(getString(R.string.promo_ref_programs_left_title_action_end_until), endDate)
            // The ended state also hides the reward details and the status, leaving only the
            // explanation text.
            binding.referrerPlanInfo.hide()
            binding.rightFree.hide()
            binding.referralPlanInfo.hide()
            binding.rightHint.hide()
            binding.statusText.hide()
            binding.subtitleText.setText(R.string.not_received_because_count_is_small)
        } else {
            //Other
            Toast.makeText(requireContext(), "Unknown state", Toast.LENGTH_LONG).show()
        }

        // Runs for every state and on every emission, so a later result animates these views
        // again.
        binding.loading.fadeOut()
        binding.controlsPanel.animate().alpha(1f).setDuration(250).start()
        binding.buttonPanel.animate().alpha(1f).setDuration(250).start()
        binding.subtitleText.animate().alpha(1f).setDuration(250).start()
        binding.termsButton.fadeIn()
    }

    private fun updateInvitedList(referees: List<Long>) {
        // With no referees, the placeholder is shown instead of the list and its icon.
        if (referees.isEmpty()) {
            binding.gladIcon.hide()
            binding.invitedList.hide()
            binding.emptyContainer.fadeIn()
        } else {
            binding.emptyContainer.hide()
            binding.gladIcon.fadeIn()
            binding.invitedList.fadeIn()
            binding.invitedList.apply {
                // Each emission builds a new adapter rather than updating the old one.
                adapter = InvitedFriendsAdapter(referees)
                val params = layoutParams
                // at most five rows are shown
                params.height = referees.size.coerceAtMost(5) * dpToPx(32)
                layoutParams = params

                // The dialog gets the whole list, so referees beyond the visible rows can still be
                // reached.
                setOnClickListener {
                    ReferralsDialogFragment2(referees)
                        .show(requireActivity().supportFragmentManager, null)
                }
                background = DrawableFactory.createStrokeSelectorFifth(Color.WHITE, requireContext())

                // Lets the remote focus the list so that its click listener can fire.
                isFocusable = true
                isFocusableInTouchMode = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logs before the null check, so a missing program is still recorded.
        Logger.log("Program $referrerProgram")
        val program = referrerProgram ?: return

        binding.termsButton.text = String.format(getString(R.string.promo_ref_programs_terms), program.name)
        binding.termsButton.setOnClickListener {
            WebPageFragment(getString(R.string.promo_terms_ref_programs))
                .show(requireActivity().supportFragmentManager, null)
        }

        binding.logoImage.setColorFilter(ThemeConfig.primaryColor)
        binding.descriptionText.setTextColor(ThemeConfig.primaryColor)

        binding.descriptionText.setTextColor(ThemeConfig.primaryColor)

        // Truncated to months the same way as the completed reward. Here the count comes before
        // the plan name, unlike in reward_x_months.
        val referrerDays = program.referrerPlanDaysCount / 30
        val referralDays = program.referralPlanDaysCount / 30

        binding.referrerPlanInfo.text = resources.getQuantityString(
            R.plurals.days_x_mont,
            referrerDays,
            referrerDays,
            program.referrerPlan
        )


        binding.referralPlanInfo.text = resources.getQuantityString(
            R.plurals.days_x_mont,
            referralDays,
            referralDays,
            program.referralPlan
        )

        // LiveData gives its latest value to a new observer, so a result posted before observe
        // runs is still shown.
        viewModel.refrehsReffererCode()
        viewModel.referrerCodeLiveData.observe(viewLifecycleOwner) { ref ->
            when (ref) {
                is Resource.Loading -> {
                    binding.descriptionText.text = "..."
                }
                is Resource.Success -> {
                    binding.descriptionText.text = ref.data
                }
                is Resource.Failure -> {
                    // Shows at most the first 20 characters of the message, and a null message
                    // leaves the text empty.
                    binding.descriptionText.text = ref.error.message?.take(20)
                }
            }
        }


        // Tied to the view's lifecycle, so collection is cancelled when the view is destroyed.
        // collectLatest drops the handling of an older value when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getUserReferrals(program.id).collectLatest { res ->
                when (res) {
                    is Resource.Success -> {
                        // Loading and Failure results are ignored, so the loading indicator stays
                        // until a success arrives.
                        updateProgramInfo(res.data!!)
                        updateInvitedList(res.data!!)
                    }
                    else -> {}
                }
            }
        }

        // The same image is loaded whatever the program.
        binding.personImage.loadImageSimple(personImageUrl)
    }

    /**
     * Makes one row per friend id and uses a single view type.
     */
    class InvitedFriendsAdapter(private val friendIds: List<Long>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val root = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_referral,
                    parent, false
                )
            return FriendViewHolder(root)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as FriendViewHolder).bindFriend(friendIds[position])
        }

        override fun getItemCount(): Int {
            return friendIds.size
        }

        private class FriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindFriend(id: Long) {
                // Looks the view up on every bind and writes the raw id into the item string.
                itemView.findViewById<TextView>(R.id.textview).text =
                    String.format(itemView.context.getString(R.string.promo_ref_programs_friend_item), id)
            }
        }
    }

    companion object {
        /**
         * The fragment must be created through here, because the program is set only on this path.
         */
        fun newInstance(program: PromoUserReferrerProgram) =
            PromotionsUserReferrerProgramFragment().apply {
                this.referrerProgram = program
            }
    }
}
