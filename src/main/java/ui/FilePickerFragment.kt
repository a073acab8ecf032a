package ui

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Asks for the photo and camera permissions a web page's file input needs (request code 1001). */
class FilePickerFragment : Fragment() {
    /**
     * requireContext throws when detached, so call this only while added.
     */
    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
}
