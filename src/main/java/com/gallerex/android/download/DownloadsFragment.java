/*
 * An empty Fragment subclass with no members of its own.
 */
package com.gallerex.android.download;

import android.annotation.SuppressLint;
import android.app.Fragment;

@SuppressLint("NonConstantResourceId")
public class DownloadsFragment extends Fragment {
}
