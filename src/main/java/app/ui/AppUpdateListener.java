package app.ui;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;

import kotlin.jvm.functions.Function1;

import app.font.AppLogger;

public final class AppUpdateListener implements Function1 {
   // Selects between the startup update check and resuming an update in progress.
   public final int variant;
   public final AppUpdateManager manager;
   public final SplashFragment fragment;

   public AppUpdateListener(AppUpdateManager manager, SplashFragment fragment, int variant) {
      this.variant = variant;
      this.manager = manager;
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object o) {
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      AppUpdateManager manager = this.manager;
      SplashFragment fragment = this.fragment;
      int variant = this.variant;
      AppUpdateInfo info = (AppUpdateInfo) o;
      switch (variant) {
         case 0:
            {
               String tag = AppLogger.TAG;
               AppLogger.log("Update " + info.updateAvailability());
               AppLogger.log("Update code " + info.availableVersionCode());
               // Logs whether an update of type 1 is allowed before the flow is chosen.
               AppLogger.log("Update Allowed " + info.isUpdateTypeAllowed(1));
               // 2: update available, 0: flexible update type, 1: immediate update type
               if (info.updateAvailability() == 2 && info.isUpdateTypeAllowed(1)) {
                  AppLogger.log("Update available");
                  // The flow is started only when an update is available and type 1 is allowed,
                  // and the options request type 1. Any other case goes to the no-update path.
                  manager.startUpdateFlowForResult(info, fragment.getIntentSenderLauncher(),
                        AppUpdateOptions.newBuilder(1).setAllowAssetPackDeletion(true).build());
               } else {
                  AppLogger.log("No Update available");
                  // Startup carries on from here when no usable update exists.
                  fragment.proceedAfterDelay();
               }
               return unit;
            }
         default:
            // 3: an update started earlier is still in progress
            if (info.updateAvailability() == 3) {
               // An update already in progress is resumed with type 1 options. For any other
               // availability, nothing happens.
               manager.startUpdateFlowForResult(info, fragment.getIntentSenderLauncher(), AppUpdateOptions.newBuilder(1).build());
            }
            return unit;
      }
   }
}
