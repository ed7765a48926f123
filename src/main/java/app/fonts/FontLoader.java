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

import app.util.Callback;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Caches typefaces by query cache id plus font type, and makes concurrent async requests for the
 * same key share one fetch.
 */
class FontLoader {
    /**
     * Shared by all entry points; it only receives typefaces that were built successfully.
     */
    static final LruCache<String, Typeface> typefaceCache = new LruCache<>(16);
    /**
     * Used by loadFont, and by requestFont when the caller passes no executor.
     */
    private static final ExecutorService fetchExecutor = FontTaskRunner.newExecutor("fonts-androidx", 10, 10000);
    static final Object lock = new Object();
    /**
     * Maps a cache key to the callbacks waiting on its fetch. Read and written only while holding
     * lock.
     */
    static final SimpleArrayMap<String, ArrayList<Callback<FontResult>>> pendingRequests = new SimpleArrayMap<>();

    /**
     * Font type is part of the key, so one query at two types caches separately, e.g. "abc" with
     * type 1 gives "abc-1".
     */
    private static String cacheKey(FontRequest request, int i) {
        return request.getIdentifier() + "-" + i;
    }

    @SuppressLint({"WrongConstant"})
    private static int resultCode(FontsContractCompat.FontFamilyResult familyResult) {
        if (familyResult.getStatusCode() != 0) {
            return familyResult.getStatusCode() != 1 ? -3 : -2;
        }
        FontsContractCompat.FontInfo[] fonts = familyResult.getFonts();
        if (fonts != null && fonts.length != 0) {
            for (FontsContractCompat.FontInfo font : fonts) {
                int code = font.getResultCode();
                if (code != 0) {
                    if (code < 0) {
                        return -3;
                    }
                    return code;
                }
            }
            return 0;
        }
        return 1;
    }

    /**
     * Fetches synchronously on the calling thread. A missing package becomes -1, and any other
     * exception propagates to the caller.
     */
    static FontResult fetchFont(String cacheKey, Context context, FontRequest request, int fontType) {
        Typeface cachedTypeface = typefaceCache.get(cacheKey);
        if (cachedTypeface != null) {
            return new FontResult(cachedTypeface);
        }
        try {
            FontsContractCompat.FontFamilyResult fontFamilyResult = FontsContractCompat.fetchFonts(context, null, request);
            int fontResultStatus = resultCode(fontFamilyResult);
            if (fontResultStatus != 0) {
                return new FontResult(fontResultStatus);
            }
            Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, fontFamilyResult.getFonts(), fontType);
            if (typeface != null) {
                // Failures are never cached, so the next call for the key fetches again.
                typefaceCache.put(cacheKey, typeface);
                return new FontResult(typeface);
            }
            return new FontResult(-3);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(-1);
        }
    }

    /**
     * Returns the typeface only on a cache hit. Otherwise it returns null and the result reaches
     * the dispatcher later. The first caller for a key starts the fetch and later callers join its
     * waiting list.
     */
    static Typeface requestFont(final Context context, final FontRequest requestBase, final int fontType, Executor executor, final FontResultDispatcher callback) {
        final String cacheKey = cacheKey(requestBase, fontType);
        Typeface cachedTypeface = typefaceCache.get(cacheKey);
        if (cachedTypeface != null) {
            callback.dispatch(new FontResult(cachedTypeface));
            return cachedTypeface;
        }
        Callback<FontResult> replyCallback = new Callback<FontResult>() {
            @Override
            public void onResult(FontResult fontResult) {
                // A null result is turned into -3, so the dispatcher never receives null.
                callback.dispatch(fontResult != null ? fontResult : new FontResult(-3));
            }
        };
        // The lookup and insert share one lock, so only one fetch per key can be in flight.
        synchronized (lock) {
            SimpleArrayMap<String, ArrayList<Callback<FontResult>>> requests = pendingRequests;
            ArrayList<Callback<FontResult>> waiting = requests.get(cacheKey);
            if (waiting != null) {
                waiting.add(replyCallback);
                // A fetch is already running and will answer this caller too.
                return null;
            }
            ArrayList<Callback<FontResult>> newWaiting = new ArrayList<>();
            newWaiting.add(replyCallback);
            requests.put(cacheKey, newWaiting);
        }
        Callable<FontResult> fetchTask = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                try {
                    return fetchFont(cacheKey, context, requestBase, fontType);
                } catch (Throwable t) {
                    // Every failure becomes a result, so the completion callback still runs and
                    // clears the key from pendingRequests.
                    return new FontResult(-3);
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
                // The entry is removed under the lock and the callbacks run outside it. A request
                // that arrives during dispatch starts a new fetch or hits the cache.
                synchronized (lock) {
                    SimpleArrayMap<String, ArrayList<Callback<FontResult>>> requests = pendingRequests;
                    waiting = requests.get(cacheKey);
                    if (waiting == null) {
                        return;
                    }
                    requests.remove(cacheKey);
                }
                for (int i = 0; i < waiting.size(); i++) {
                    waiting.get(i).onResult(fontResult);
                }
            }
        });
        return null;
    }

    /**
     * Unlike requestFont, this does not join pendingRequests, so it may fetch a key that is
     * already in flight.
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
            callback.dispatch(new FontResult(-3));
            return null;
        }
    }

    /**
     * Holds either a typeface with code 0 or a null typeface with a code.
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
            resultCode = 0;
        }

        @SuppressLint({"WrongConstant"})
        boolean isSuccess() {
            return resultCode == 0;
        }
    }
}
