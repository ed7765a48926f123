/*
 * Wraps Robolectric's native runtime loading in a temporary context class loader that redirects
 * one resource lookup, then puts the previous loader back.
 */
package com.gallerex.android;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;

import javax.annotation.Priority;

/**
 * Robolectric's native graphics (StartApp's screenshot) finds Android's fonts as the class-path
 * folder "fonts/". The app's own Java package "fonts" (fonts.IconTypefaces) answers that lookup
 * first, so this loader answers it with the folder in the jar that ships the fonts.
 */
@Priority(1)
public class NativeFontsLoader extends DefaultNativeRuntimeLoader {

    /**
     * Only the parent's ensureLoaded sees the swapped loader; the finally block restores the old
     * one even when loading throws.
     */
    @Override
    public synchronized void ensureLoaded() {
        Thread thread = Thread.currentThread();
        ClassLoader classes = thread.getContextClassLoader();
        thread.setContextClassLoader(new ClassLoader(classes) {
            @Override
            public URL getResource(String name) {
                if (name.equals("fonts/")) {
                    try {
                        // Scans every class-path entry named fonts/ and returns the first one
                        // inside a jar, skipping folder entries such as the app's own fonts
                        // package; when no jar has one, the normal lookup answers.
                        for (URL url : Collections.list(getParent().getResources(name))) {
                            if (url.getProtocol().equals("jar")) return url;
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                return super.getResource(name);
            }
        });
        try {
            super.ensureLoaded();
        } finally {
            thread.setContextClassLoader(classes);
        }
    }
}
