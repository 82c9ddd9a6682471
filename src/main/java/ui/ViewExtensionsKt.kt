/*
 * Extension helpers for an Android TV UI: visibility toggles, fade and scale animations, keyboard
 * and immersive-mode control, Glide image loading, deep-link routing onto caller-supplied
 * callbacks, and casts of a fragment's host activity to concrete activity types. The functions are
 * independent and share no state; only dpToPx reads the external ScreenHelper.density. The
 * host-activity casts throw when the fragment has no host or the host is of another type.
 */
package ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackParameters

import connection.DimensionUtils
import dialogs.MessageDialog2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.promotions.PromotionsActivity
import ua.lormelor.androidtv.modules.vod.tvod.BuyTvodActivity
import ua.lormelor.androidtv.plans.SubscriptionsActivity
import ua.lormelor.common.models.ApiError

/**
 * Makes view visible.
 */
fun View.makeVisible() {
    visibility = View.VISIBLE
}

/**
 * Only the end event reaches the action; start and repeat are ignored, and a null action leaves a
 * listener that does nothing. Any listener set earlier on this animation is replaced.
 */
fun Animation.setAnimationEndListener(action: (() -> Unit)?) {
    this.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            action?.invoke()
        }
    })
}
/**
 * Same end-only listener as setAnimationEndListener, applied to an AnimationSet.
 */
fun AnimationSet.setAnimationSetEndListener(action: (() -> Unit)?) {
    this.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            action?.invoke()
        }
    })
}

/**
 * The market scheme is tried first; only ActivityNotFoundException triggers the web-URL fallback,
 * and if that also fails a long toast is shown.
 */
fun Context.openAppStore() {
    try {
        val uri = "market://details?id=$packageName"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    } catch (e: ActivityNotFoundException) {
        try {
            val uri = "https://play.google.com/store/apps/details?id=$packageName"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, R.string.not_installed_google_play, Toast.LENGTH_LONG).show()
        }
    }
}

/**
 * Splits the action with DimensionUtils.parseAction and calls at most one callback, chosen by the
 * first segment and the segment count; patterns that match no branch do nothing. Branches are
 * tested top to bottom, so the size-1 "plans" case must stay ahead of the general "plans" case,
 * which reads args[1].
 */
fun Activity.handleDeepLink(
    action: String,
    playChannelFromSlug: (channelSlug: String, showOffset: Long) -> Unit,
    openVideoDetail: (showId: Long, showType: String) -> Unit,
    openCollection: (collectionId: String) -> Unit,
    openPlans: (promoId: Int) -> Unit,
    openAuth: () -> Unit,
    openPromocode: (promocodeStr: String) -> Unit,
    openPromotions: (promoId: Int) -> Unit,
    openOffers: (promoId: Int) -> Unit,
    openBonusPlan: (promoId: Int) -> Unit,
    openInvite: () -> Unit,
) {
    val args = DimensionUtils.parseAction(action)

    // Guards every args[0] read below.
    if (args.isEmpty()) return

    when {
        //play/tvchannel
        args[0] == "play" && args.size == 2 -> {
            // For example ["play","news"] becomes playChannelFromSlug("news", 0).
            playChannelFromSlug.invoke(args[1], 0L)
        }

        //play/tvchannel/timestamp
        (args[0] == "play" && args.size == 3)-> {
            // The timestamp goes through toLong, so a non-numeric third segment throws
            // NumberFormatException instead of being skipped.
            playChannelFromSlug.invoke(args[1], args[2].toLong())
        }

        args[0] == "vod" && args.size == 2 -> {
            // A non-numeric id is ignored silently.
            args[1].toLongOrNull()?.let { openVideoDetail.invoke(it, "vod") }
        }

        // A three-segment "vod" whose second segment is neither "collection" nor "program" matches
        // no branch.
        args[0] == "vod" && args.size == 3 && args[1] == "collection" -> {
            openCollection.invoke(args[2])
        }

        args[0] == "vod" && args.size == 3 && args[1] == "program" -> {
            // Only the digits are kept, so "ep123" becomes 123; a segment with no digits makes
            // toLong throw.
            val id = args[2].filter { it.isDigit() }
            openVideoDetail.invoke(id.toLong(), "catchup")
        }

        args[0] == "catchup" && args.size > 1 -> {
            // Any segments after the id are ignored.
            openVideoDetail.invoke(args[1].toLong(), "catchup")
        }

        args[0] == "collection" && args.size > 1 -> {
            openCollection.invoke(args[1])
        }

        args[0] == "plans" && args.size == 1 -> {
            openPlans.invoke(0)
        }

        args[0] == "plans" -> {
            // This branch is reached only with two or more segments; a non-numeric id throws.
            openPlans.invoke(args[1].toInt())
        }

        args[0] == "auth" -> {
            openAuth.invoke()
        }

        args[0] == "promocode" -> {
            // Any size other than 2 passes an empty code.
            if (args.size == 2) {
                openPromocode.invoke(args[1])
            } else {
                openPromocode.invoke("")
            }
        }
        args[0] == "promotions" -> {
            if (args.size == 2) {
                // -1 stands for a missing or non-numeric id.
                openPromotions.invoke(args[1].toIntOrNull() ?: -1)
            } else {
                openPromotions.invoke(-1)
            }
        }
        args[0] == "offers" -> {
            if (args.size == 2) {
                openOffers.invoke(args[1].toIntOrNull() ?: -1)
            } else {
                openOffers.invoke(-1)
            }
        }
        args[0] == "bonus" -> {
            // The second segment is never read; "bonus" with one segment, or with more than three,
            // calls nothing.
            when (args.size) {
                2 -> openBonusPlan.invoke(-1)
                3 -> openBonusPlan.invoke(args[2].toIntOrNull() ?: -1)
            }
        }
        args[0] == "invite" -> {
            openInvite.invoke()
        }
    }
}

/**
 * Unchecked cast of the host activity.
 */
fun Fragment.getPromotionsActivity(): PromotionsActivity =
    activity as PromotionsActivity

/**
 * Animates both axes from the current scale over 250 ms; resetScale animates back to 1.
 */
fun View.scaleView(scale: Float) {
    animate()
        .scaleX(scale)
        .scaleY(scale)
        .setDuration(250)
        .start()
}

/**
 * Wraps the leanback ObjectAdapter in a new ItemBridgeAdapter for the grid; each call creates a
 * new bridge.
 */
fun VerticalGridView.setGridAdapter(adapter: ObjectAdapter) {
    ItemBridgeAdapter().also {
        it.setAdapter(adapter)
        setAdapter(it)
    }
}

fun ExoPlayer.setPlaybackSpeed(speed: Int) {
    // Index 0..7 maps to 0.25x through 2x in steps of 0.25, so 5 gives 1.5x; any other index falls
    // back to 1x.
    val playbackSpeed = when (speed) {
        0 -> 0.25f
        1 -> 0.5f
        2 -> 0.75f
        3 -> 1f
        4 -> 1.25f
        5 -> 1.5f
        6 -> 1.75f
        7 -> 2f
        else -> 1f
    }
    // keep the current pitch, change only the speed
    setPlaybackParameters(PlaybackParameters(playbackSpeed, playbackParameters.pitch))
}

fun Fragment.showErrorDialog (error: ApiError?) {
    // A null error, or a null or empty message, falls back to the generic error string;
    // requireContext throws when the fragment is detached.
    val errorText = error?.errorMessage.takeIf {
        !it.isNullOrEmpty()
    } ?: getString(R.string.error_unknown)
    with(MessageDialog2(requireContext())) {
        setPrimaryText(errorText)
        setPrimaryButton(R.string.ok)
        show()
    }
}

fun View.showKeyboard() {
    // toggleSoftInput toggles the keyboard, so a call made while the keyboard is open can hide it
    // instead.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

/**
 * On API 30 and above the insets controller hides the system bars, with an early return if there
 * is no controller. Below that, legacy sticky-immersive flags are set and content is allowed to
 * draw behind the bars.
 */
fun Activity.enterImmersiveMode() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Platform R and above
        val controller = ViewCompat.getWindowInsetsController(window.decorView) ?: return
        controller.hide(WindowInsetsCompat.Type.systemBars())
    } else {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }
}

/**
 * Unchecked cast of the host activity.
 */
fun Fragment.getSubscriptionsActivity(): SubscriptionsActivity =
    activity as SubscriptionsActivity

fun View.resetScale() {
    animate()
        .scaleX(1f)
        .scaleY(1f)
        .setDuration(250)
        .start()
}

/**
 * requireActivity throws IllegalStateException when detached; the cast throws when the host is
 * another type.
 */
fun Fragment.getBuyTvodActivity(): BuyTvodActivity =
    requireActivity() as BuyTvodActivity

/**
 * delay with lifecycleScope
 */
fun FragmentActivity.delayOnLifecycle(
    timeInMillis: Long,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: () -> Unit
): Job {
    // launchWhenStarted holds the start until the lifecycle is at least STARTED, and
    // lifecycleScope cancels the job on destroy. The returned Job lets the caller cancel the
    // pending block earlier.
    return lifecycleScope.launchWhenStarted {
        withContext(dispatcher) {
            delay(timeInMillis)
            block()
        }
    }
}

fun dpToPx(dp: Int): Int {
    // The result is truncated toward zero: 3 dp at density 1.5 gives 4.5, which becomes 4 px.
    return (dp * ScreenHelper.density).toInt()
}

fun View.fadeIn(duration: Long = 250L) {
    // Returns early for a view that is already visible, so the fade is not restarted.
    if (visibility == View.VISIBLE) return

    val animation = AlphaAnimation(0.0f, 1.0f).also {
        it.duration = duration
    }
    this.startAnimation(animation)
    visibility = View.VISIBLE
}

fun View.fadeOut(duration: Long = 250L, action: (() -> Unit)? = null) {
    // Only a visible view fades. The view is set to GONE right after the animation starts, while
    // the action runs only at the animation's end.
    if (visibility != View.VISIBLE) return

    AlphaAnimation(1.0f, 0.0f).also {
        it.duration = duration
    }.also {
        it.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart ( animation: Animation) { }

            override fun onAnimationEnd (animation: Animation) {
                action?.invoke()
            }
            override fun onAnimationRepeat ( animation: Animation) {}
        })
        this.startAnimation(it)
        visibility = View.GONE
    }
}

/**
 * Unwraps ContextWrapper layers through baseContext until an Activity is found; a chain that ends
 * in a non-wrapper context yields null.
 */
fun getActivity(context: Context): Activity? = when (context) {
    is Activity -> context
    is ContextWrapper -> getActivity(context.baseContext)
    else -> null
}

/**
 * The dimension resource is read as a raw float, not converted to pixels.
 */
val Fragment.defaultDimension
    get() = getFloatResource(R.dimen.default_dimension)

fun Fragment.getFloatResource(resId: Int): Float {
    val value = TypedValue()
    // resolveRefs is true, so a resource that references another resolves to its final value.
    requireContext().resources.getValue(resId, value, true)
    return value.getFloat()
}

/**
 * Collects all descendants of this group that are instances of [tClass].
 */
fun <T : View> ViewGroup.findChildrenOfType(tClass: Class<T>): List<T> {
    // Depth-first: a child's own descendants are added before the child itself. For example, a
    // layout holding a TextView yields the TextView's inner matches first, then the TextView. The
    // result is a read-only copy.
    val children: MutableList<T> = mutableListOf()
    for (i in 0 until this.childCount) {
        val view = this.getChildAt(i)
        if (view is ViewGroup) {
            children.addAll(view.findChildrenOfType(tClass))
        }
        if (tClass.isInstance(view)) {
            children.add(tClass.cast(view))
        }
    }
    return children.toList()
}

fun Fragment.getMainActivity(): MainActivity =
    activity as MainActivity

/**
 * Starts the module's view transparent and fades it in over 500 ms.
 */
fun Fragment.prepareModule() {
    // Does nothing when the fragment has no view.
    val view = view ?: return
    view.alpha = 0f
    view.animate().alpha(1f).setDuration(500).start()
}

fun TextView.isEllipsized(): Boolean {
    // Only the last line's ellipsis count is checked; text with zero lines returns false.
    layout.also{ layout ->
        val lines = layout.lineCount
        return (lines > 0 && layout.getEllipsisCount(lines - 1) > 0)
    }
}

fun Fragment.getPreferences(): SharedPreferences =
    PreferenceManager.getDefaultSharedPreferences(requireContext())

fun View.hide() {
    this.visibility = View.GONE
}

fun View.isVisible() = this.visibility == View.VISIBLE

fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.hideSoftInputFromWindow(this.windowToken, 0)
}

/**
 * Uses the window token of the fragment's root view and does nothing when there is no view.
 */
fun Fragment.hideKeyboardFromFragment() {
    view?.let {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

/**
 * On API 30 and above, sets the swipe-to-reveal transient bar behavior and then hides the bars.
 * Below that, sets non-sticky immersive flags plus layout flags, so content stays laid out behind
 * the bars and does not resize when they appear.
 */
fun Activity.exitImmersiveMode() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Platform R and above
        val controller = ViewCompat.getWindowInsetsController(window.decorView) ?: return
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
        controller.hide(WindowInsetsCompat.Type.systemBars())
    } else {
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide system bars
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
    }
}

fun Fragment.isFragmentAlive() : Boolean {
    // True for every state except DESTROYED, including INITIALIZED.
    return lifecycle.currentState != Lifecycle.State.DESTROYED
}

/**
 * Loads the image as a bitmap and draws it through a CLAMP shader as a circle into a new ARGB_8888
 * bitmap, leaving the corners transparent. The radius comes from the width, so a 200x100 image
 * gives a circle of radius 100 centered at (100,50), clipped by the height.
 */
fun ImageView.loadCircleImage(url: String) {
    Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
        override fun onLoadCleared(placeholder: Drawable?) { }
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val bitmap = Bitmap.createBitmap(
                resource.width, resource.height, Bitmap.Config.ARGB_8888
            )
            val shader = BitmapShader(
                resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
            )
            val paint = Paint().apply {
                this.shader = shader
                isAntiAlias = true
            }
            val canvas = Canvas(bitmap)
            canvas.drawCircle(
                resource.width / 2f,
                resource.height / 2f,
                resource.width / 2f,
                paint
            )
            setImageBitmap(bitmap)
        }
    })
}

fun ImageView.loadImage(
    url: String,
    placeholderDrawable: Drawable? = null,
    onImageLoaded: (() -> Unit)? = null,
) {
    // if activity is destroyed
    if (context is androidx.appcompat.app.AppCompatActivity && (context as androidx.appcompat.app.AppCompatActivity).lifecycle.currentState == Lifecycle.State.DESTROYED) {
        return
    }

    // The same drawable serves as placeholder while loading, on error, and as fallback for a null
    // model; the ALL disk cache strategy keeps both source and transformed data.
    Glide
        .with(context).load(url)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .transition(DrawableTransitionOptions.withCrossFade(250))
        .placeholder(placeholderDrawable)
        .error(placeholderDrawable)
        .fallback(placeholderDrawable)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean,
            ): Boolean {
                // Returning false lets Glide show the error drawable.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean,
            ): Boolean {
                // The callback runs before the drawable is set; returning false lets Glide set it
                // with the 250 ms crossfade.
                onImageLoaded?.invoke()
                return false
            }
        })
        .into(this)
}

fun ImageView.loadImageSimple(url: String) {
    // Same destroyed-activity guard as loadImage, without placeholders, cache strategy or a
    // listener.
    if (context is androidx.appcompat.app.AppCompatActivity) {
        if ((context as androidx.appcompat.app.AppCompatActivity).lifecycle.currentState == Lifecycle.State.DESTROYED) return
    }
    Glide
        .with(context).load(url)
        .transition(DrawableTransitionOptions.withCrossFade(250))
        .into(this)
}
