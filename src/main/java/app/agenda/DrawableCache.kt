/*
 * Keeps one package-level mutable map from Int keys to Drawable instances.
 */
package app.agenda

import android.graphics.drawable.Drawable

val drawableCache = mutableMapOf<Int, Drawable>()
