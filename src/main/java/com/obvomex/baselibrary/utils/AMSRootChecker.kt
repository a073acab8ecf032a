/*
 * Guesses whether the device is rooted by running eight independent heuristics and reporting true
 * as soon as one of them fires. Most heuristics probe fixed paths with File.exists or look up root
 * manager packages. Others check the app's own permission grants, try to start su, and read build
 * properties through getprop. getSystemProperty is the shared helper behind the property checks,
 * and it turns every getprop failure into an empty string, so those checks read errors as not
 * rooted.
 */
package com.obvomex.baselibrary.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

object AMSRootChecker {

    private fun isSuperUserBinaryPresent(): Boolean {
        val paths =
            arrayOf(
                "/system/bin/su",
                "/system/xbin/su",
                "/system/app/Superuser.apk",
                "/data/local/bin/su",
                "/data/local/xbin/su",
            )
        // File.exists also returns false for a path the app cannot see, so an unreadable location
        // counts as absent.
        return paths.any { File(it).exists() }
    }

    private fun isRootManagementAppPresent(context: Context): Boolean {
        val packages = arrayOf(
            "eu.chainfire.supersu",
            "com.topjohnwu.magisk",
        )
        for (packageName in packages) {
            try {
                CommonUtils.showLogsError("-----------trying to find package name: $packageName --------------------")
                // getApplicationInfo throws NameNotFoundException when the package is not
                // installed. The first package that is found ends the loop with true.
                context.packageManager.getApplicationInfo(packageName, 0)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                CommonUtils.showLogsError("-----------unable to find package name: $packageName --------------------")
                // Continue to the next package
            }
        }
        return false
    }

    private fun isDangerousPermissionGranted(context: Context): Boolean {
        val permissions = arrayOf(
            "android.permission.ACCESS_SUPERUSER",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
        )
        return permissions.any {
            // Only the grants held by this app itself are checked, so true means this app was
            // given one of these permissions.
            ContextCompat.checkSelfPermission(context, it) ==
                PackageManager.PERMISSION_GRANTED
        }
    }

    private fun canExecuteSuCommand(): Boolean {
        return try {
            // exec throws when su cannot be started, which gives false. Closing stdin lets a
            // started su shell reach end of input and exit, so that waitFor returns. The exit code
            // is ignored, so any su process that starts counts as root.
            val process = Runtime.getRuntime().exec("su")
            process.outputStream.close()
            process.waitFor()
            true
        } catch (_: Exception) {
            false
        }
    }

    @SuppressLint("SdCardPath")
    private fun isUnsafeFilesOrDirectoriesPresent(): Boolean {
        val paths =
            arrayOf(
                "/system/app/Superuser.apk",
                "/data/data/com.superuser",
                "/data/local/bin/su",
            )
        return paths.any { File(it).exists() }
    }

    private fun isMagiskInstalled(): Boolean {
        val paths =
            arrayOf(
                "/system/xbin/magisk",
                "/data/adb/magisk",
                "/sbin/.magisk/",
                "/data/adb/modules/",
            )
        // Either one of the paths existing or any non-empty ro.magisk.version value is enough to
        // return true.
        return paths.any { File(it).exists() } || getSystemProperty("ro.magisk.version").isNotEmpty()
    }

    @SuppressLint("SdCardPath")
    private fun isXposedInstalled(): Boolean {
        val paths =
            arrayOf(
                "/data/data/de.robv.android.xposed.installer/",
                "/system/framework/XposedBridge.jar",
                "/system/xposed/",
            )
        // ro.xposed.version.sdk is read the same way, and a failed getprop gives an empty value,
        // which counts as not installed.
        return paths.any { File(it).exists() } || getSystemProperty(
            "ro.xposed.version.sdk",
        ).isNotEmpty()
    }

    private fun checkSystemProperties(): Boolean {
        val buildTags = getSystemProperty("ro.build.tags")
        val debuggable = getSystemProperty("ro.debuggable")
        val secure = getSystemProperty("ro.secure")

        // For example, tags "release-keys", debuggable "0" and secure "1" give false. A debuggable
        // value of "1" alone gives true. Empty values from failed reads never match.
        return buildTags.contains("test-keys") || debuggable == "1" || secure == "0"
    }

    private fun getSystemProperty(key: String): String {
        return try {
            val process = Runtime.getRuntime().exec("getprop $key")
            // Only the first output line is read. If getprop prints nothing, readLine returns null
            // and trim throws, which the catch turns into "", just like a failed exec.
            BufferedReader(InputStreamReader(process.inputStream)).readLine().trim()
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Returns true if the device appears to be rooted.
     * Performs a total of 8 checks.
     */
    fun isDeviceRooted(context: Context): Boolean =
        isSuperUserBinaryPresent() ||
            isRootManagementAppPresent(context) ||
            isDangerousPermissionGranted(context) ||
            canExecuteSuCommand() ||
            isUnsafeFilesOrDirectoriesPresent() ||
            isMagiskInstalled() ||
            isXposedInstalled() ||
            checkSystemProperties()
}
