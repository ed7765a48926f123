/*
 * Fragment base that inflates the given layout resource id as its view.
 */
package com.gallerex.android.ui

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

open class LayoutFragment(
    @LayoutRes layoutId: Int
) : Fragment(layoutId)
