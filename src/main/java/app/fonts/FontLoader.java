/*
 * Loads downloadable fonts through FontsContractCompat and keeps the resulting typefaces in a
 * shared LRU cache keyed by request identifier and font type. fetchFont does the blocking work.
 * requestFont runs it on an executor and merges concurrent requests for the same key, so one fetch
 * answers every waiting callback. loadFont runs it either on the calling thread or on the shared
 * executor with a timeout. Results travel as FontResult, holding either a typeface or a failure
 * code, and reach callers through a FontResultDispatcher; lock guards the map of pending requests.
 */
package app.fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;

import app.util.Callback;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

class FontLoader {
    /**
     * Holds at most 16 typefaces and is shared by all three entry points; in this code only
     * fetchFont adds entries.
     */
    static final LruCache<String, Typeface> typefaceCache = new LruCache<>(16);
    /**
     * Used by requestFont when its caller passes no executor, and by loadFont's timed path.
     */
    private static final ExecutorService fetchExecutor = FontTaskRunner.newExecutor("fonts-androidx", 10, 10000);
    static final Object lock = new Object();
    /**
     * A key is present only while a fetch for it is in flight; its list collects every callback
     * that wants that result.
     */
    static final SimpleArrayMap<String, ArrayList<Callback<FontResult>>> pendingRequests = new SimpleArrayMap<>();

    /**
     * For example, identifier "abc" with font type 2 gives "abc-2", so one family in two styles
     * gets two cache entries.
     */
    private static String cacheKey(FontRequest request, int fontType) {
        return request.getIdentifier() + "-" + fontType;
    }

    /**
     * Maps a family result to a single code. A family status other than OK becomes wrong
     * certificates or font load error. Otherwise the first font with a non-OK code decides: a
     * negative code becomes load error and a positive one is returned as is. A null or empty font
     * array means font not found.
     */
    @SuppressLint({"WrongConstant"})
    private static int resultCode(FontsContractCompat.FontFamilyResult familyResult) {
        if (familyResult.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            return familyResult.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_WRONG_CERTIFICATES
                    ? FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR : FontRequestCallback.FAIL_REASON_WRONG_CERTIFICATES;
        }
        FontsContractCompat.FontInfo[] fonts = familyResult.getFonts();
        if (fonts != null && fonts.length != 0) {
            for (FontsContractCompat.FontInfo font : fonts) {
                int code = font.getResultCode();
                if (code != FontsContractCompat.Columns.RESULT_CODE_OK) {
                    if (code < 0) {
                        return FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR;
                    }
                    return code;
                }
            }
            return FontRequestCallback.RESULT_OK;
        }
        return FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND;
    }

    /**
     * Fetches synchronously on the calling thread. A missing package becomes FAIL_REASON_PROVIDER_NOT_FOUND, and any other
     * exception propagates to the caller.
     */
    static FontResult fetchFont(String cacheKey, Context context, FontRequest request, int fontType) {
        // Checked again here because a fetch queued for this key may have filled the cache
        // already.
        Typeface cachedTypeface = typefaceCache.get(cacheKey);
        if (cachedTypeface != null) {
            return new FontResult(cachedTypeface);
        }
        try {
            FontsContractCompat.FontFamilyResult fontFamilyResult = FontsContractCompat.fetchFonts(context, null, request);
            int fontResultStatus = resultCode(fontFamilyResult);
            if (fontResultStatus != FontRequestCallback.RESULT_OK) {
                return new FontResult(fontResultStatus);
            }
            // Only a non-null typeface is cached, so failures are not remembered and the next call
            // tries again.
            Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, fontFamilyResult.getFonts(), fontType);
            if (typeface != null) {
                typefaceCache.put(cacheKey, typeface);
                return new FontResult(typeface);
            }
            return new FontResult(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND);
        }
    }

    /**
     * Returns the typeface only on a cache hit, after dispatching it on the caller's thread.
     * Otherwise it returns null and the result arrives later through the callback.
     */
    static Typeface requestFont(final Context context, final FontRequest request, final int fontType, Executor executor, final FontResultDispatcher callback) {
        final String cacheKey = cacheKey(request, fontType);
        Typeface cachedTypeface = typefaceCache.get(cacheKey);
        if (cachedTypeface != null) {
            callback.dispatch(new FontResult(cachedTypeface));
            return cachedTypeface;
        }
        Callback<FontResult> replyCallback = new Callback<FontResult>() {
            @Override
            public void onResult(FontResult fontResult) {
                // A null result is turned into FAIL_REASON_FONT_LOAD_ERROR, so the dispatcher never receives null.
                callback.dispatch(fontResult != null ? fontResult : new FontResult(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR));
            }
        };
        // The first caller for a key creates the waiting list and starts the fetch. A later caller
        // arriving while that fetch runs just joins the list and returns without fetching again.
        synchronized (lock) {
            ArrayList<Callback<FontResult>> waiting = pendingRequests.get(cacheKey);
            if (waiting != null) {
                waiting.add(replyCallback);
                return null;
            }
            ArrayList<Callback<FontResult>> newWaiting = new ArrayList<>();
            newWaiting.add(replyCallback);
            pendingRequests.put(cacheKey, newWaiting);
        }
        // Any throwable becomes a load-error result, so the waiting callbacks receive a failure
        // instead of nothing.
        Callable<FontResult> fetchTask = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                try {
                    return fetchFont(cacheKey, context, request, fontType);
                } catch (Throwable t) {
                    return new FontResult(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
                }
            }
        };
        if (executor == null) {
            executor = fetchExecutor;
        }
        FontTaskRunner.runAsync(executor, fetchTask, new Callback<FontResult>() {
            @Override
            public void onResult(FontResult fontResult) {
                ArrayList<Callback<FontResult>> waiting;
                // The list is removed under the lock and called outside it. A request that arrives
                // after removal starts a new fetch, or finds the cache filled.
                synchronized (lock) {
                    waiting = pendingRequests.get(cacheKey);
                    if (waiting == null) {
                        return;
                    }
                    pendingRequests.remove(cacheKey);
                }
                for (int i = 0; i < waiting.size(); i++) {
                    waiting.get(i).onResult(fontResult);
                }
            }
        });
        return null;
    }

    /**
     * Blocks until a result is known and returns the typeface, or null on failure, after
     * dispatching the same result.
     */
    static Typeface loadFont(final Context context, final FontRequest request, FontResultDispatcher callback, final int fontType, int timeout) {
        final String cacheKey = cacheKey(request, fontType);
        Typeface cachedTypeface = typefaceCache.get(cacheKey);
        if (cachedTypeface != null) {
            callback.dispatch(new FontResult(cachedTypeface));
            return cachedTypeface;
        }
        // A timeout of -1 loads the font on the calling thread
        if (timeout == -1) {
            FontResult result = fetchFont(cacheKey, context, request, fontType);
            callback.dispatch(result);
            return result.typeface;
        }
        // Unlike requestFont's task, this one does not catch throwables from fetchFont.
        Callable<FontResult> fetchTask = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                return fetchFont(cacheKey, context, request, fontType);
            }
        };
        try {
            FontResult result = FontTaskRunner.runWithTimeout(fetchExecutor, fetchTask, timeout);
            callback.dispatch(result);
            return result.typeface;
        } catch (InterruptedException e) {
            callback.dispatch(new FontResult(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR));
            return null;
        }
    }

    /**
     * Holds either a typeface with RESULT_OK or a null typeface with a failure code; isSuccess
     * looks only at the code.
     */
    static final class FontResult {
        final Typeface typeface;
        final int resultCode;

        FontResult(int result) {
            typeface = null;
            resultCode = result;
        }

        @SuppressLint({"WrongConstant"})
        FontResult(Typeface typeface) {
            this.typeface = typeface;
            resultCode = FontRequestCallback.RESULT_OK;
        }

        @SuppressLint({"WrongConstant"})
        boolean isSuccess() {
            return resultCode == FontRequestCallback.RESULT_OK;
        }
    }
}
