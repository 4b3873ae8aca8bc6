/*
 * Holds three static, mutable references shared process-wide, null until assigned;
 * getNavigationController returns the themeSettings field.
 */
package app.presentation;

public abstract class SharedInstances {

   public static PresentationConfig themeSettings;
   public static PresentationDependencies analyticsTracker;
   public static ViewControllerModuleWrapper navigationController;

   public static PresentationConfig getNavigationController() {
      return themeSettings;
   }
}
