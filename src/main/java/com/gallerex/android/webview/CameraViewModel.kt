/*
 * Keeps a private captured flag that starts false and turns true when onImageSaved runs.
 */
package com.gallerex.android.webview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File

class CameraViewModel: ViewModel() {

	private val captured = MutableLiveData(false)

	fun onImageSaved(file: File, cameraId: String) {
		captured.value = true
	}
}
