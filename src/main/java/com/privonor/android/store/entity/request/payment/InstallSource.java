/*
 * Asks the package manager which package installed this app and wraps that package's name.
 * toString returns the name.
 */
package com.privonor.android.store.entity.request.payment;

import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The store that installed the app, as the package manager tells it. */
public final class InstallSource {
    @NonNull
    private final String installerPackageName;

    private InstallSource(@NonNull String installerPackageName) {
        this.installerPackageName = installerPackageName;
    }

    /** Null when the installer is unknown. */
    @Nullable
    public static InstallSource detect(@NonNull Context context) {
        try {
            // API 30 and up use getInstallSourceInfo. Older versions use getInstallerPackageName,
            // which was deprecated in API 30.
            final String installer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName()
                    : context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // A null installer name gives null rather than an instance.
            return installer != null ? new InstallSource(installer) : null;
        } catch (Exception e) {
            // Any exception, such as the package not being found, also gives null, so an unknown
            // installer has one outcome for callers.
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return installerPackageName;
    }
}
