package app.ui;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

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
      AppUpdateInfo info = (AppUpdateInfo) o;
      switch (variant) {
         case 0:
            {
               AppLogger.log("Update " + info.updateAvailability());
               AppLogger.log("Update code " + info.availableVersionCode());
               // Logs whether an immediate update is allowed before the flow is chosen.
               AppLogger.log("Update Allowed " + info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE));
               if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                  AppLogger.log("Update available");
                  // The flow is started only when an update is available and an immediate one is
                  // allowed, and the options request it. Any other case goes to the no-update path.
                  manager.startUpdateFlowForResult(info, fragment.getIntentSenderLauncher(),
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).setAllowAssetPackDeletion(true).build());
               } else {
                  AppLogger.log("No Update available");
                  // Startup carries on from here when no usable update exists.
                  fragment.proceedAfterDelay();
               }
               return kotlin.Unit.INSTANCE;
            }
         default:
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
               // An update already in progress is resumed as an immediate update. For any other
               // availability, nothing happens.
               manager.startUpdateFlowForResult(info, fragment.getIntentSenderLauncher(), AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build());
            }
            return kotlin.Unit.INSTANCE;
      }
   }
}
