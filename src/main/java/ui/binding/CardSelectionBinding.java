/*
 * Gathers a card_selection view tree into fields. inflate builds it unattached and optionally adds
 * it to a parent. bind looks up seven children by id in order and throws with the first missing
 * id's name. It then hands the include roots found at empty_cards and add_card_instruction to
 * InfoRowBinding.bind and HeaderSectionBinding.bind, whose results are stored as fields.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.MyVerticalbGridView;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

/**
 * Binds the views of one inflated card_selection layout; the two includes come as nested bindings.
 */
public final class CardSelectionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView boxBackButton;

  @NonNull
  public final WidgetButton addAnotherCardButton;

  @NonNull
  public final WidgetButton anotherWay;

  @NonNull
  public final MyVerticalbGridView grid;

  /**
   * Nested binding built from the view found under empty_cards.
   */
  @NonNull
  public final InfoRowBinding emptyCards;

  /**
   * Nested binding built from the view found under add_card_instruction.
   */
  @NonNull
  public final HeaderSectionBinding addCardInstruction;

  @NonNull
  public final WidgetLoading progressLayout;

  private CardSelectionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView boxBackButton,
      @NonNull WidgetButton addAnotherCardButton, @NonNull WidgetButton anotherWay,
      @NonNull MyVerticalbGridView grid, @NonNull InfoRowBinding emptyCards,
      @NonNull HeaderSectionBinding addCardInstruction, @NonNull WidgetLoading progressLayout) {
    this.rootView = rootView;
    this.boxBackButton = boxBackButton;
    this.addAnotherCardButton = addAnotherCardButton;
    this.anotherWay = anotherWay;
    this.grid = grid;
    this.emptyCards = emptyCards;
    this.addCardInstruction = addCardInstruction;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view as the layout root, which is what bind expects.
    View root = inflater.inflate(R.layout.card_selection, parent, false);
    // With attachToParent true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardSelectionBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still naming that view.
    missingId: {
      id = R.id.box_back_button;
      ImageView boxBackButton = ViewBindings.findChildViewById(rootView, id);
      if (boxBackButton == null) {
        break missingId;
      }

      id = R.id.add_another_card_button;
      WidgetButton addAnotherCardButton = ViewBindings.findChildViewById(rootView, id);
      if (addAnotherCardButton == null) {
        break missingId;
      }

      id = R.id.another_way;
      WidgetButton anotherWay = ViewBindings.findChildViewById(rootView, id);
      if (anotherWay == null) {
        break missingId;
      }

      id = R.id.grid;
      MyVerticalbGridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.empty_cards;
      // Typed only as View, so this step only checks that the view is present. The include's
      // contents are left to InfoRowBinding.bind.
      View emptyCards = ViewBindings.findChildViewById(rootView, id);
      if (emptyCards == null) {
        break missingId;
      }

      id = R.id.add_card_instruction;
      // The same applies to the header include, whose contents HeaderSectionBinding.bind handles.
      View addCardInstruction = ViewBindings.findChildViewById(rootView, id);
      if (addCardInstruction == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      WidgetLoading progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // The nested bind calls run only after all seven lookups succeed. Anything they throw
      // propagates directly instead of going through the missing-id message below.
      return new CardSelectionBinding((ConstraintLayout) rootView, boxBackButton,
          addAnotherCardButton, anotherWay, grid, InfoRowBinding.bind(emptyCards),
          HeaderSectionBinding.bind(addCardInstruction), progressLayout);
    }
    // For example, if only progress_layout is missing, six lookups succeed, id is
    // R.id.progress_layout, and no nested binding is made.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
