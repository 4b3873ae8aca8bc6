/*
 * View binding holding a ConstraintLayout root and two ImageButton references, all final and set
 * once by the constructor; getRoot returns that root, which is what the ViewBinding interface
 * exposes to callers.
 */
package app.binding;

import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageButtonsBinding implements ViewBinding {

   public final ConstraintLayout rootView;
   public final ImageButton firstButton;
   public final ImageButton secondButton;

   public ImageButtonsBinding(ConstraintLayout rootView, ImageButton firstButton, ImageButton secondButton) {
      this.rootView = rootView;
      this.firstButton = firstButton;
      this.secondButton = secondButton;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }
}
