/*
 * Builds five focusable rating rows, from five stars down to one, inside ratingGroup, and shows a
 * message dialog when a row is clicked. createStarsLayout draws each row's stars, and its focus
 * listener recolors the filled ones through updateStarColors. onViewCreated links the rows' up and
 * down focus to each other. It also lets the surrounding BrowseFrameLayout hand incoming focus to
 * the top row.
 */
package ua.lormelor.androidtv.modules.profile

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.FocusFinder
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.leanback.widget.BrowseFrameLayout
import logging.Logger
import connection.AppConfig
import connection.ThemeConfig
import dialogs.MessageDialog
import ua.lormelor.androidtv.R
import ui.DrawableFactory
import ui.dpToPx

class RatingFragment : Fragment(R.layout.fragment_rating) {

	private fun createStarsLayout(starCount: Int): LinearLayout {
		return LinearLayout(requireContext()).apply {
			// The generated id is required because onViewCreated links rows through nextFocusUpId
			// and nextFocusDownId.
			id = View.generateViewId()
			orientation = LinearLayout.HORIZONTAL
			gravity = Gravity.CENTER
			isFocusable = true
			isFocusableInTouchMode = true
			background = DrawableFactory.createLayerColorSelector(ThemeConfig.primaryColor, context)

			// Слухач фокусу для зірок
			setOnFocusChangeListener { view, hasFocus ->
				updateStarColors(this, starCount, view, hasFocus)
			}

			// Зірки
			for (i in 0 until 5) {
				// Every row holds five stars; the first starCount are tinted white and the rest
				// gray, so rating 3 shows three white and two gray.
				val star = ImageView(requireContext()).apply {
					setImageResource(R.drawable.ic_star_outline)
					setImageTintList(ColorStateList.valueOf(
						if (i < starCount) Color.WHITE else resources.getColor(R.color.gray_500)
					))
				}
				addView(star, LinearLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply {
					marginStart = dpToPx(4)
					marginEnd = dpToPx(4)
				})
			}
		}
	}

	// Оновлення кольорів зірок
	private fun updateStarColors(parent: LinearLayout, starCount: Int, view: View, hasFocus: Boolean) {
		// Only the first starCount stars change: they take the on-primary color while the row is
		// focused and white otherwise, while the gray stars keep their tint.
		for (j in 0 until parent.childCount) {
			val child = parent.getChildAt(j)
			if (j < starCount && child is ImageView) {
				child.setColorFilter(if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE)
			}
		}
	}

	private fun onRatingInfoClick(rating: Int, view: View) {
		showRatingInfo(rating)
	}

	// Shows a dialog for the chosen rating
	private fun showRatingInfo(rating: Int) {
		// Rating 5 gets its own icon and message, and in debug builds its icon is swapped for
		// another one; ratings 1 to 4 share the default icon and message.
		val iconResource = if (rating == 5) {
			R.drawable.ic_emoji_lol
		} else {
			R.drawable.ic_emoji
		}

		MessageDialog(requireContext()).apply {
			setIconResource(if (rating == 5 && AppConfig.DEBUG) R.drawable.ic_emoji_pwned else iconResource)
			setMessage(if (rating == 5) R.string.rating_message_5 else R.string.rating_message_default)
			show()
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		Logger.log("onViewCreated")

		val ratingGroup = view.findViewById<LinearLayout>(R.id.ratingGroup)
		// Очищення групи перед додаванням нових елементів
		// Clear the group before adding new items
		ratingGroup.removeAllViews()

		// Додавання нових елементів
		//Add new items
		for (i in 0 until 5) {
			// i from 0 to 4 gives ratings 5 down to 1, so the five-star row sits on top; rating is
			// captured per iteration for the click listener.
			val rating = 5 - i
			val stars = createStarsLayout(rating).apply {
				setOnClickListener {
					onRatingInfoClick(rating, it)
				}
			}
			ratingGroup.addView(stars, LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				resources.getDimension(R.dimen.profile_rating_height).toInt() // Висота кнопки
			).apply {
				topMargin = dpToPx(8) // Відступ зверху між кнопками
			})
		}

		// Link up/down focus between rating rows
		for (i in 0 until ratingGroup.childCount) {
			val currentView = ratingGroup.getChildAt(i)
			// The first row's up and the last row's down point to the row itself, so vertical
			// focus cannot leave the group at its ends.
			currentView.nextFocusUpId = if (i > 0) ratingGroup.getChildAt(i - 1).id else currentView.id
			currentView.nextFocusDownId = if (i < ratingGroup.childCount - 1) ratingGroup.getChildAt(i + 1).id else currentView.id
		}

		val browseFrameLayout = view.findViewById<BrowseFrameLayout>(R.id.buttonLayout)
		val focusFinder = FocusFinder.getInstance()

		// Find next focus
		browseFrameLayout.setOnFocusSearchListener { focused, direction ->
			findNextRatingFocus(focusFinder, browseFrameLayout, focused, direction)
		}

		// Buttons layout focus changes
		browseFrameLayout.setOnFocusChangeListener { _, hasFocus ->
			Logger.log("buttonLayout has Focus $hasFocus")
			// Focus entering the frame is passed on to the top row.
			if (hasFocus) focusFirstRating()
		}
	}

	/**
	 * Фокусує на першому елементі рейтингу у групі ratingGroup
	 */
	fun focusFirstRating() {
		// Returns without effect when the fragment has no view, either before onCreateView or
		// after the view is gone.
		val view = view ?: return // Безпечний доступ до View (якщо фрагмент існує)
		val ratingGroup = view.findViewById<LinearLayout>(R.id.ratingGroup)
		ratingGroup?.getChildAt(0)?.requestFocus() // Фокус на першому елементі
	}

	/**
	 * Метод для пошуку наступного фокуса:
	 * - Обробляє переміщення фокусу й межі
	 */
	private fun findNextRatingFocus(finder: FocusFinder, browseFrame: BrowseFrameLayout, focused: View?, direction: Int): View? {
		// Plain FocusFinder search within the frame; a null result lets BrowseFrameLayout use its
		// own default search.
		val nextFocus = finder.findNextFocus(browseFrame, focused, direction)
		return nextFocus
	}
}
