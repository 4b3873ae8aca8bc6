/*
 * Clears the owner's delegate field when the window detaches and does nothing on attach; the owner
 * is fixed at construction.
 */
package app.presentation;

import android.view.ViewTreeObserver;

public final class WindowAttachListener implements ViewTreeObserver.OnWindowAttachListener {

   public final DateSetListenerWrapper owner;

   public WindowAttachListener(DateSetListenerWrapper owner) {
      this.owner = owner;
   }

   @Override
   public final void onWindowAttached() {
   }

   @Override
   public final void onWindowDetached() {
      owner.delegate = null;
   }
}
