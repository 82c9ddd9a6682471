/*
 * Turns a large info panel view tree into typed fields. Its ConstraintLayout root holds 24
 * required children: 22 TextViews, one WidgetButton and one Guideline. bind looks them up one by
 * one in a fixed order and passes them by position to the constructor, which assigns them to
 * fields in a different order. The inflate methods build the tree unattached and give its root to
 * bind. A missing child stops construction with a NullPointerException naming its id, so every
 * field of a built binding is non-null.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;

public final class InfoPanelBinding2
{
    public final TextView ageView;
    public final WidgetButton actionButton;
    /**
     * Holds the TextView found under tv_cast.
     */
    public final TextView speedProgressVal;
    public final TextView countryView;
    public final TextView descriptionView;
    /**
     * Holds the TextView found under tv_remark.
     */
    public final TextView durationView;
    public final TextView extraView;
    public final TextView footnoteView;
    /**
     * Holds the TextView found under tv_genre2.
     */
    public final TextView genreView;
    /**
     * Holds the Guideline found under guideline_right.
     */
    public final Guideline guideline;
    public final TextView languageView;
    public final TextView notesView;
    /**
     * Holds the TextView found under tv_value_extra.
     */
    public final TextView speedSpeedVal;
    /**
     * Holds the TextView found under tv_value.
     */
    public final TextView speedQualityVal;
    public final TextView releaseView;
    public final TextView studioView;
    public final TextView subtitleView;
    /**
     * Holds the TextView found under tv_labels.
     */
    public final TextView tagsView;
    public final TextView titleView;
    public final TextView trailerView;
    public final TextView writerView;
    public final TextView yearView;
    public final TextView sourceView;
    public final TextView directorView;
    /**
     * The view bind was called with, cast to ConstraintLayout; getRoot returns it.
     */
    private final ConstraintLayout rootLayout;

    /**
     * Arguments arrive in bind's lookup order, while this body assigns them in another order. For
     * example, the seventh argument (tv_cast) becomes speedProgressVal and the twenty-third
     * (tv_remark) becomes durationView. With 22 TextView parameters the compiler cannot catch a
     * misplaced one, so bind's call and this body must be changed together.
     */
    private InfoPanelBinding2(ConstraintLayout constraintLayout, TextView textView, TextView textView2, TextView textView3, WidgetButton widgetButton, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, Guideline guideline, TextView textView10, TextView textView11, TextView textView12, TextView textView13, TextView textView14, TextView textView15, TextView textView16, TextView textView17, TextView textView18, TextView textView19, TextView textView20, TextView textView21, TextView textView22) {
        super();
        this.rootLayout = constraintLayout;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.yearView = textView3;
        this.actionButton = widgetButton;
        // speedProgressVal takes textView5, the seventh argument, which bind looked up under
        // tv_cast.
        this.speedProgressVal = textView5;
        // These four take arguments from the end of bind's list: tv_genre2, then tv_value,
        // tv_remark and tv_value_extra, in that order.
        this.genreView = textView11;
        this.speedQualityVal = textView21;
        this.durationView = textView20;
        this.speedSpeedVal = textView22;
        this.countryView = textView9;
        // The Guideline is the twelfth argument because bind fetches guideline_right between
        // tv_country and tv_description.
        this.guideline = guideline;
        this.descriptionView = textView10;
        this.directorView = textView4;
        this.writerView = textView6;
        this.languageView = textView7;
        this.ageView = textView8;
        this.studioView = textView12;
        this.releaseView = textView13;
        this.tagsView = textView14;
        this.sourceView = textView15;
        this.trailerView = textView16;
        this.notesView = textView17;
        this.extraView = textView18;
        this.footnoteView = textView19;
    }

    /**
     * i is set before every lookup, so the exception names the first id that came back null. Once
     * one lookup is missing, the later ids are not searched.
     */
    public static InfoPanelBinding2 bind(View view) {
        int i = R.id.tv_title;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tv_title);
        if (textView != null) {
            i = R.id.tv_title_sub;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_title_sub);
            if (textView2 != null) {
                i = R.id.tv_title_year;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_title_year);
                if (textView3 != null) {
                    i = R.id.btn_action;
                    // Must be a WidgetButton. A view of another type under btn_action fails with
                    // ClassCastException rather than the missing-view exception.
                    WidgetButton widgetButton = (WidgetButton) ViewBindings.findChildViewById(view, R.id.btn_action);
                    if (widgetButton != null) {
                        i = R.id.tv_director;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_director);
                        if (textView4 != null) {
                            i = R.id.tv_cast;
                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_cast);
                            if (textView5 != null) {
                                i = R.id.tv_writer;
                                TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_writer);
                                if (textView6 != null) {
                                    i = R.id.tv_language;
                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_language);
                                    if (textView7 != null) {
                                        i = R.id.tv_age;
                                        TextView textView8 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_age);
                                        if (textView8 != null) {
                                            i = R.id.tv_country;
                                            TextView textView9 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_country);
                                            if (textView9 != null) {
                                                i = R.id.guideline_right;
                                                Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline_right);
                                                if (guideline != null) {
                                                    i = R.id.tv_description;
                                                    TextView textView10 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_description);
                                                    if (textView10 != null) {
                                                        i = R.id.tv_genre2;
                                                        TextView textView11 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_genre2);
                                                        if (textView11 != null) {
                                                            i = R.id.tv_studio;
                                                            TextView textView12 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_studio);
                                                            if (textView12 != null) {
                                                                i = R.id.tv_release;
                                                                TextView textView13 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_release);
                                                                if (textView13 != null) {
                                                                    i = R.id.tv_labels;
                                                                    TextView textView14 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_labels);
                                                                    if (textView14 != null) {
                                                                        i = R.id.tv_source;
                                                                        TextView textView15 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_source);
                                                                        if (textView15 != null) {
                                                                            i = R.id.tv_trailer;
                                                                            TextView textView16 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_trailer);
                                                                            if (textView16 != null) {
                                                                                i = R.id.tv_notes;
                                                                                TextView textView17 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_notes);
                                                                                if (textView17 != null) {
                                                                                    i = R.id.tv_extra;
                                                                                    TextView textView18 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_extra);
                                                                                    if (textView18 != null) {
                                                                                        i = R.id.tv_footnote;
                                                                                        TextView textView19 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_footnote);
                                                                                        if (textView19 != null) {
                                                                                            i = R.id.tv_remark;
                                                                                            TextView textView20 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_remark);
                                                                                            if (textView20 != null) {
                                                                                                i = R.id.tv_value;
                                                                                                TextView textView21 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_value);
                                                                                                if (textView21 != null) {
                                                                                                    i = R.id.tv_value_extra;
                                                                                                    TextView textView22 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_value_extra);
                                                                                                    if (textView22 != null) {
                                                                                                        // The root is cast only after all 24 lookups
                                                                                                        // succeed. A root that is not a ConstraintLayout
                                                                                                        // fails here with ClassCastException.
                                                                                                        return new InfoPanelBinding2((ConstraintLayout) view, textView, textView2, textView3, widgetButton, textView4, textView5, textView6, textView7, textView8, textView9, guideline, textView10, textView11, textView12, textView13, textView14, textView15, textView16, textView17, textView18, textView19, textView20, textView21, textView22);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: tv_title through tv_notes are found but tv_extra is missing. i then equals
        // R.id.tv_extra, and getResourceName supplies its full package:type/name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Passes no parent, so nothing is attached and the root element's XML layout params are not
     * applied.
     */
    public static InfoPanelBinding2 inflate(LayoutInflater layoutInflater) {
        return inflateAttached(layoutInflater, null, false);
    }

    public static InfoPanelBinding2 inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false, so the returned view is the layout root that bind casts,
        // not viewGroup. The parent only supplies layout params.
        View inflate = layoutInflater.inflate(2131624123, viewGroup, false);
        // Adds the root to viewGroup only when z is true, and viewGroup must then be non-null, or
        // addView throws a NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public final ConstraintLayout getRoot() {
        return this.rootLayout;
    }
}
