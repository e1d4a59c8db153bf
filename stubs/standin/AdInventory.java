// Stand-in for the ad networks' servers: one small shared inventory that the ad stand-ins answer from.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class AdInventory {
  private static final String TAG = "AdInventory";
  private static final Map<String, ArrayDeque<Object[]>> queued = new HashMap<>();
  private static final Map<Object, Runnable[]> served = new IdentityHashMap<>();
  private static final List<Object> shown = new ArrayList<>();

  /** What a loader does with the answer to its request. */
  public interface Request {
    void loaded(int provider, Object ad);

    void noFill();
  }

  private AdInventory() {
  }

  /** Queues an ad for a key (ad unit id, oid, place id or placement id), from provider 1. */
  public static void put(String key, Object ad) {
    put(key, 1, ad);
  }

  public static synchronized void put(String key, int provider, Object ad) {
    ArrayDeque<Object[]> ads = queued.get(key);
    if (ads == null) {
      ads = new ArrayDeque<>();
      queued.put(key, ads);
    }
    ads.add(new Object[] {provider, ad});
  }

  /** Ads shown so far, oldest first. */
  public static synchronized List<Object> shown() {
    return new ArrayList<>(shown);
  }

  public static void impression(Object servedAd) {
    fire(servedAd, 0);
  }

  public static void click(Object servedAd) {
    fire(servedAd, 1);
  }

  public static synchronized void clear() {
    queued.clear();
    served.clear();
    shown.clear();
  }

  /** Takes the first ad queued for the key and answers on the main looper, else "no fill". */
  public static void request(final String key, final Request request) {
    final Object[] entry;
    synchronized (AdInventory.class) {
      ArrayDeque<Object[]> ads = queued.get(key);
      entry = ads == null ? null : ads.poll();
    }
    Log.d(TAG, "request " + key + (entry == null ? ": no fill" : ": " + entry[1]));
    post(() -> {
      if (entry == null) {
        request.noFill();
      } else {
        request.loaded((Integer) entry[0], entry[1]);
      }
    });
  }

  /** Links a served object to the impression, click and opened callbacks of its request. */
  public static synchronized void serve(Object servedAd, Runnable onImpression, Runnable onClick,
      Runnable onOpened) {
    served.put(servedAd, new Runnable[] {onImpression, onClick, onOpened});
  }

  /** Records and logs a shown ad, and reports it opened to the request that served it. */
  public static void show(Object servedAd) {
    synchronized (AdInventory.class) {
      shown.add(servedAd);
    }
    Log.i(TAG, "shown " + servedAd);
    fire(servedAd, 2);
  }

  private static void fire(Object servedAd, int event) {
    final Runnable callback;
    synchronized (AdInventory.class) {
      Runnable[] callbacks = served.get(servedAd);
      callback = callbacks == null ? null : callbacks[event];
    }
    if (callback != null) {
      post(callback);
    }
  }

  private static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
