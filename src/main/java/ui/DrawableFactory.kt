/*
 * Builds backgrounds, outlines and a color list tinted with a color chosen at runtime. Most
 * methods load a selector, layer list or shape resource through AppCompatResources and reach into
 * it. In a selector they take the first two state entries from the container state, and set a fill
 * color or a stroke on them, using the stroke_width dimension. The remaining methods build a
 * GradientDrawable in code or return a ColorStateList. Each cast fixes the structure the XML must
 * keep: a change of root type, fewer than two children or a different layer type makes the call
 * throw. The object keeps no state of its own between calls.
 */
package ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import androidx.appcompat.content.res.AppCompatResources
import ua.lormelor.androidtv.R

object DrawableFactory {
    /**
     * Returns the singleton itself, so DrawableFactory.instance.x() and DrawableFactory.x() reach
     * the same object.
     */
    val instance: DrawableFactory get() = this

    /**
     * Fills the first two state entries of selector_background_2 with color; any entry past index
     * 1 keeps its XML color.
     */
    fun createColorSelector(color: Int, context: Context): StateListDrawable {
        // The cast throws ClassCastException if the resource root is not a selector.
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_background_2) as StateListDrawable
        // children lists the selector's state entries in XML order. The code needs at least two,
        // each a shape, or the casts below fail.
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        (container.children[0] as GradientDrawable).setColor(color)
        (container.children[1] as GradientDrawable).setColor(color)
        return drawable
    }

    /**
     * Rounded rectangle filled with color, built in code, so no resource or Context is needed.
     */
    fun createCornerDrawable(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(color)
            // cornerRadius takes a float pixel value, so the Int from dpToPx is converted.
            cornerRadius = dpToPx(8).toFloat()
        }
    }

    /**
     * Same idea as createColorSelector, but each state entry is a layer list, and only its bottom
     * layer (index 0) gets the color. Upper layers keep their XML paint, and layer 0 must be a
     * shape.
     */
    fun createLayerColorSelector(color: Int, context: Context): StateListDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_layer) as StateListDrawable
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        val first = container.children[0] as LayerDrawable
        val second = container.children[1] as LayerDrawable
        (first.getDrawable(0) as GradientDrawable).setColor(color)
        (second.getDrawable(0) as GradientDrawable).setColor(color)
        return drawable
    }

    /**
     * Sets a stroke instead of a fill, so the XML fill of each shape stays as it is.
     */
    fun createStrokeSelector(color: Int, context: Context): StateListDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_stroke) as StateListDrawable
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        // getDimension returns pixels as a float already scaled for density; toInt truncates, so
        // 2.75px gives a 2px stroke.
        val strokeWidth = context.resources.getDimension(R.dimen.stroke_width).toInt()
        (container.children[0] as GradientDrawable).setStroke(strokeWidth, color)
        (container.children[1] as GradientDrawable).setStroke(strokeWidth, color)
        return drawable
    }

    /**
     * Fill variant on selector_background_alt, with the same two-shape requirement as
     * createColorSelector.
     */
    fun createColorSelectorAlt(color: Int, context: Context): StateListDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_background_alt) as StateListDrawable
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        (container.children[0] as GradientDrawable).setColor(color)
        (container.children[1] as GradientDrawable).setColor(color)
        return drawable
    }

    /**
     * Layer fill variant on selector_layer_alt; as in createLayerColorSelector, only layer 0 of
     * each of the first two entries is recolored.
     */
    fun createLayerColorSelectorAlt(color: Int, context: Context): StateListDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_layer_alt) as StateListDrawable
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        val first = container.children[0] as LayerDrawable
        val second = container.children[1] as LayerDrawable
        (first.getDrawable(0) as GradientDrawable).setColor(color)
        (second.getDrawable(0) as GradientDrawable).setColor(color)
        return drawable
    }

    /**
     * Stroke variant on selector_stroke_alt; the width is truncated to whole pixels as in
     * createStrokeSelector.
     */
    fun createStrokeSelectorAlt(color: Int, context: Context): StateListDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_stroke_alt) as StateListDrawable
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        val strokeWidth = context.resources.getDimension(R.dimen.stroke_width).toInt()
        (container.children[0] as GradientDrawable).setStroke(strokeWidth, color)
        (container.children[1] as GradientDrawable).setStroke(strokeWidth, color)
        return drawable
    }

    /**
     * Layer fill variant on selector_layer_5, with the same layer 0 rule.
     */
    fun createLayerColorSelectorThird(color: Int, context: Context): StateListDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_layer_5) as StateListDrawable
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        val first = container.children[0] as LayerDrawable
        val second = container.children[1] as LayerDrawable
        (first.getDrawable(0) as GradientDrawable).setColor(color)
        (second.getDrawable(0) as GradientDrawable).setColor(color)
        return drawable
    }

    /**
     * Stroke variant on selector_stroke_5.
     */
    fun createStrokeSelectorThird(color: Int, context: Context): StateListDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_stroke_5) as StateListDrawable
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        val strokeWidth = context.resources.getDimension(R.dimen.stroke_width).toInt()
        (container.children[0] as GradientDrawable).setStroke(strokeWidth, color)
        (container.children[1] as GradientDrawable).setStroke(strokeWidth, color)
        return drawable
    }

    /**
     * Layer fill variant on selector_layer_6, with the same layer 0 rule.
     */
    fun createLayerColorSelectorFourth(color: Int, context: Context): StateListDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_layer_6) as StateListDrawable
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        val first = container.children[0] as LayerDrawable
        val second = container.children[1] as LayerDrawable
        (first.getDrawable(0) as GradientDrawable).setColor(color)
        (second.getDrawable(0) as GradientDrawable).setColor(color)
        return drawable
    }

    /**
     * Stroke variant on selector_stroke_6.
     */
    fun createStrokeSelectorFourth(color: Int, context: Context): StateListDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_stroke_6) as StateListDrawable
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        val strokeWidth = context.resources.getDimension(R.dimen.stroke_width).toInt()
        (container.children[0] as GradientDrawable).setStroke(strokeWidth, color)
        (container.children[1] as GradientDrawable).setStroke(strokeWidth, color)
        return drawable
    }

    /**
     * Stroke variant on selector_stroke_7.
     */
    fun createStrokeSelectorFifth(color: Int, context: Context): StateListDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_stroke_7) as StateListDrawable
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        val strokeWidth = context.resources.getDimension(R.dimen.stroke_width).toInt()
        (container.children[0] as GradientDrawable).setStroke(strokeWidth, color)
        (container.children[1] as GradientDrawable).setStroke(strokeWidth, color)
        return drawable
    }

    /**
     * Stroke variant on selector_stroke_8.
     */
    fun createStrokeSelectorSixth(color: Int, context: Context): StateListDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_stroke_8) as StateListDrawable
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        val strokeWidth = context.resources.getDimension(R.dimen.stroke_width).toInt()
        (container.children[0] as GradientDrawable).setStroke(strokeWidth, color)
        (container.children[1] as GradientDrawable).setStroke(strokeWidth, color)
        return drawable
    }

    /**
     * Outline-only rectangle. The fill is transparent, so whatever lies behind shows through. The
     * stroke width comes from dpToPx(2) rather than the stroke_width dimension the selectors use,
     * and the corner radius comes from item_corner_radius.
     */
    fun createCornerStrokeDrawable(color: Int, context: Context): GradientDrawable {
        return GradientDrawable().apply {
            setStroke(dpToPx(2), color)
            setColor(Color.TRANSPARENT)
            cornerRadius = context.resources.getDimension(R.dimen.item_corner_radius)
        }
    }

    /**
     * Strokes layer 1, the second layer of each of the first two state entries, and leaves layer 0
     * as in XML. Each entry must therefore hold at least two layers, and layer 1 must be a shape.
     */
    fun createLayerStrokeSelector(color: Int, context: Context): StateListDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.selector_layer_stroke) as StateListDrawable
        val container = drawable.constantState as DrawableContainer.DrawableContainerState
        val strokeWidth = context.resources.getDimension(R.dimen.stroke_width).toInt()
        val first = container.children[0] as LayerDrawable
        val second = container.children[1] as LayerDrawable
        (first.getDrawable(1) as GradientDrawable).setStroke(strokeWidth, color)
        (second.getDrawable(1) as GradientDrawable).setStroke(strokeWidth, color)
        return drawable
    }

    /**
     * Not a selector but a single layer list: its bottom layer gets the stroke, so the outline
     * looks the same in every state.
     */
    fun createLayerStrokeDrawable(color: Int, context: Context): LayerDrawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.shape_layer_stroke) as LayerDrawable
        val strokeWidth = context.resources.getDimension(R.dimen.stroke_width).toInt()
        (drawable.getDrawable(0) as GradientDrawable).setStroke(strokeWidth, color)
        return drawable
    }

    /**
     * The resource root must itself be a shape; there is no selector or layer to walk, and the
     * cast throws otherwise.
     */
    fun createStrokeDrawable(color: Int, context: Context): Drawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.btn_epg_stroke) as GradientDrawable
        val strokeWidth = context.resources.getDimension(R.dimen.stroke_width).toInt()
        drawable.setStroke(strokeWidth, color)
        return drawable
    }

    /**
     * Same as createStrokeDrawable, but on btn_epg_stroke_2.
     */
    fun createStrokeDrawableAlt(color: Int, context: Context): Drawable {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.btn_epg_stroke_2) as GradientDrawable
        val strokeWidth = context.resources.getDimension(R.dimen.stroke_width).toInt()
        drawable.setStroke(strokeWidth, color)
        return drawable
    }

    // Gray for disabled and unchecked states, the given color otherwise
    fun createStateColorList(color: Int): ColorStateList {
        // ColorStateList returns the color of the first row whose states all match, so reordering
        // these rows changes the result. A disabled view matches the first row and an unchecked one
        // the second, and both get gray.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_focused),
            intArrayOf(android.R.attr.state_checked)
        )
        // colors[i] is used for states[i], so both arrays must keep the same length and order.
        val colors = intArrayOf(
            Color.GRAY,
            Color.GRAY,
            color,
            color,
            color
        )
        // Example: an enabled, checked view fails the first two rows and matches the third, so it
        // gets color.
        return ColorStateList(states, colors)
    }
}
