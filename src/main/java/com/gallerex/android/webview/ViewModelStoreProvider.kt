/*
 * Function object that returns the given activity's ViewModelStore, looked up each time it is
 * invoked.
 */
package com.gallerex.android.webview

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
