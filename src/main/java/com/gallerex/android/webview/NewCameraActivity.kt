/*
 * onCreate picks a capture or pick intent from the extras and starts it for a result.
 * onActivityResult turns that result into a file, posts a CameraCapture on the shared bus, and
 * always finishes. cameraFile is the only state carried between the two; onSaveInstanceState saves
 * it and onCreate restores it, since this activity may be recreated while the other app is in
 * front.
 */
package com.gallerex.android.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelLazy
import app.common.ClientHolder
import com.gallerex.android.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Takes a photo (camera_intent_type 1) or a video (2) with the device's camera app, or picks one
 * from the gallery (3; camera_action_type 0 photos, 1 videos, 2 both). The file, kept in the app's
 * pictures folder, is handed back to the portal, which passes it to the page that asked with the
 * camera link's other parameters when the page reloads.
 */
class NewCameraActivity : AppCompatActivity() {

    /**
     * Created lazily through ViewModelLazy, so the view model is only built if a capture succeeds
     * and onImageSaved is called.
     */
    private val viewModel: CameraViewModel by ViewModelLazy(
        CameraViewModel::class, ViewModelStoreProvider(this), DefaultFactoryProvider(this)
    )

    /**
     * Target file of the current capture; it stays null for gallery picks.
     */
    private var cameraFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // A recreated activity must not launch the camera again. It only recovers the target
            // file path and waits for the pending result.
            cameraFile = savedInstanceState.getString("camera_file")?.let { File(it) }
            return
        }
        // Any value other than 2 or 3, a missing extra included, means photo capture.
        when (intent.getIntExtra("camera_intent_type", 1)) {
            2 -> capture(MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4")
            3 -> pickFromGallery(intent.getIntExtra("camera_action_type", 0))
            else -> capture(MediaStore.ACTION_IMAGE_CAPTURE, "JPEG_", ".jpg")
        }
    }

    private fun newFile(prefix: String, suffix: String): File {
        // Locale.US keeps the timestamp digits ASCII whatever the device locale.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        // createTempFile inserts random characters before the suffix, so two captures in the same
        // second still get distinct names, shaped like JPEG_ + timestamp + _ + random + .jpg.
        return File.createTempFile(prefix + timeStamp + "_", suffix, getExternalFilesDir(Environment.DIRECTORY_PICTURES))
    }

    private fun capture(action: String, prefix: String, suffix: String) {
        val file = newFile(prefix, suffix)
        // Kept before launching, so that when the result comes back the file can be checked and
        // deleted if the capture failed.
        cameraFile = file
        // The camera app writes through a FileProvider content URI with a write grant, because it
        // cannot open this app's folder directly.
        val captureIntent = Intent(action)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getString(R.string.file_provider), file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        launch(captureIntent, REQUEST_CAPTURE)
    }

    private fun pickFromGallery(actionType: Int) {
        val pickIntent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
        when (actionType) {
            1 -> pickIntent.type = "video/*"
            2 -> pickIntent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            else -> pickIntent.type = "image/*"
        }
        launch(pickIntent, REQUEST_PICK)
    }

    private fun launch(intent: Intent, requestCode: Int) {
        try {
            startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.alert_no_app, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /** Copies a picked file into the app's pictures folder, where the page can read it. */
    private fun copyPicked(uri: Uri): File? {
        // The name comes from the provider's display name, then the last URI segment, then
        // "picked". For example, beach.jpg gives a file named PICK_ + timestamp + _ + random +
        // _beach.jpg.
        val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "picked"
        // A provider that gives no stream yields null, which onActivityResult treats as nothing
        // picked.
        val input = contentResolver.openInputStream(uri) ?: return null
        val file = newFile("PICK_", "_$name")
        // use closes both streams even if the copy throws.
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Starts from the requested kind, so a gallery pick (type 3) counts as photo unless its
        // content type says video.
        var type = if (intent.getIntExtra("camera_intent_type", 1) == 2) "video" else "photo"
        val file = when {
            resultCode != RESULT_OK -> null
            // The camera may report success yet leave the file empty, so an empty file counts as a
            // failure.
            requestCode == REQUEST_CAPTURE -> cameraFile?.takeIf { it.length() > 0 }
            requestCode == REQUEST_PICK -> data?.data?.let { uri ->
                if (contentResolver.getType(uri)?.startsWith("video") == true) type = "video"
                copyPicked(uri)
            }
            else -> null
        }
        if (file != null) {
            // Only captures go to the view model, tagged with the back camera id; picked files do
            // not.
            if (requestCode == REQUEST_CAPTURE) viewModel.onImageSaved(file, BACK_CAMERA_ID)
            ClientHolder.getClient().post(CameraCapture(type, Uri.fromFile(file).toString()))
        } else if (requestCode == REQUEST_CAPTURE) {
            // A cancelled or empty capture leaves its temp file behind, so it is removed here.
            cameraFile?.delete()
        }
        // Finishing in every case returns control to the caller, whether or not a file was
        // delivered.
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the path is saved; onCreate rebuilds the File from it.
        cameraFile?.let { outState.putString("camera_file", it.absolutePath) }
    }

    companion object {
        /**
         * The request code tells onActivityResult whether to check cameraFile or to read a picked
         * URI.
         */
        private const val REQUEST_CAPTURE = 1
        private const val REQUEST_PICK = 2
        private const val BACK_CAMERA_ID = "0"
    }
}
