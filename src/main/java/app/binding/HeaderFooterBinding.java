/*
 * View binding that pairs a ConstraintLayout root with two nested bindings, an ImageButtonsBinding
 * and a TitleCloseBinding, all fixed at construction; getRoot returns the root that was passed in.
 */
package app.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class HeaderFooterBinding implements ViewBinding {

   public final ImageButtonsBinding headerBinding;

   public final TitleCloseBinding footerBinding;

   public final ConstraintLayout rootView;

   public HeaderFooterBinding(ConstraintLayout rootView, ImageButtonsBinding headerBinding, TitleCloseBinding footerBinding) {
      this.rootView = rootView;
      this.headerBinding = headerBinding;
      this.footerBinding = footerBinding;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }
}
