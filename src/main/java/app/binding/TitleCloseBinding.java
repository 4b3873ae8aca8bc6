/*
 * View binding holding a ConstraintLayout root, a TextView titleText and an ImageButton
 * closeButton, all final and set once by the constructor; getRoot returns the root to satisfy
 * ViewBinding.
 */
package app.binding;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TitleCloseBinding implements ViewBinding {

   public final TextView titleText;
   public final ImageButton closeButton;

   public final ConstraintLayout rootView;

   public TitleCloseBinding(ConstraintLayout rootView, TextView titleText, ImageButton closeButton) {
      this.rootView = rootView;
      this.titleText = titleText;
      this.closeButton = closeButton;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }
}
