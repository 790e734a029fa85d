/*
 * Fetches a page with OkHttp, takes its title, description and og:image from meta tags or the
 * title element, and caches the result under the URL as passed. loadLinkData answers from that
 * cache at once; otherwise it fetches on a new thread when called on the main thread, or blocks
 * the calling thread otherwise. deliver matches the callback to the caller: onResultFound is
 * posted to the main looper, onResultFoundFromThread is called directly.
 */
package app.core.chat.link;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the preview of a link (title, description, first image) from the page itself, on a
 * background thread, and keeps each result for later calls with the same URL.
 */
public class LinkDataLoader {
    private static LinkDataLoader instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, LinkData> cache = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized LinkDataLoader getInstance() {
        if (instance == null) {
            instance = new LinkDataLoader();
        }
        return instance;
    }

    /**
     * Reports the result on the main thread through onResultFound when called from it, otherwise
     * on the calling thread through onResultFoundFromThread.
     */
    public void loadLinkData(final String url, final LinkDataListener listener) {
        final boolean fromMain = Looper.myLooper() == Looper.getMainLooper();
        // Called synchronously, before the cache check, even on a cache hit.
        listener.onLoadingStart();
        LinkData cached;
        synchronized (cache) {
            cached = cache.get(url);
        }
        if (cached != null) {
            deliver(listener, cached, true, fromMain);
            return;
        }
        Runnable work = new Runnable() {
            @Override
            public void run() {
                LinkData data = fetch(url);
                deliver(listener, data, false, fromMain);
            }
        };
        // Android forbids network calls on the main thread, so the fetch leaves it there;
        // elsewhere the fetch runs on the caller's thread and returns only after delivery.
        if (fromMain) {
            new Thread(work, "LinkDataLoader").start();
        } else {
            work.run();
        }
    }

    private void deliver(final LinkDataListener listener, final LinkData data, final boolean fromCache, boolean toMain) {
        if (toMain) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResultFound(data, fromCache);
                }
            });
        } else {
            listener.onResultFoundFromThread(data, fromCache);
        }
    }

    /**
     * A request that throws leaves mainUrl as the only field set and is not cached, so a later
     * call retries; a non-success response is cached empty.
     */
    LinkData fetch(String url) {
        LinkData data = new LinkData();
        data.setMainUrl(url);
        try {
            Response response = client.newCall(new Request.Builder().url(LinkUtils.getUrlWithHTTP(url)).build()).execute();
            if (response.isSuccessful()) {
                parse(response.body().string(), data);
            } else {
                // Closes the unread body so the connection is released.
                response.body().close();
            }
            synchronized (cache) {
                cache.put(url, data);
            }
        } catch (Exception ignored) {
            // unreachable or not a web page: an empty preview
        }
        return data;
    }

    static void parse(String html, LinkData data) {
        String title = meta(html, "og:title");
        if (title == null) {
            // Fallback to the title element; DOTALL lets a title span lines, and the lazy group
            // stops at the first closing tag.
            Matcher m = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
            if (m.find()) {
                title = m.group(1).trim();
            }
        }
        String description = meta(html, "og:description");
        if (description == null) {
            description = meta(html, "description");
        }
        String image = meta(html, "og:image");
        // Html.fromHtml decodes entities, e.g. "Tom &amp; Jerry" becomes "Tom & Jerry".
        data.setTitle(title == null ? "" : Html.fromHtml(title).toString());
        data.setDescription(description == null ? "" : Html.fromHtml(description).toString());
        if (image != null && !image.isEmpty()) {
            data.getImages().add(image);
        }
    }

    private static String meta(String html, String name) {
        // Tries name-then-content attribute order first, then content-then-name; e.g. <meta
        // property="og:title" content="Hi"> gives "Hi". The value stops at the first quote of
        // either kind.
        Matcher m = Pattern.compile("<meta[^>]+(?:property|name)=[\"']" + Pattern.quote(name)
                + "[\"'][^>]*content=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(html);
        if (m.find()) {
            return m.group(1);
        }
        m = Pattern.compile("<meta[^>]+content=[\"']([^\"']*)[\"'][^>]*(?:property|name)=[\"']"
                + Pattern.quote(name) + "[\"']", Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1) : null;
    }
}
