/*
 * Supplies the activity's default ViewModel factory when invoked; DirectoryWebViewActivity passes
 * it to ViewModelLazy to build DirectoryViewModel.
 */
package com.gallerex.android.webview.directory

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DirectoryFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
