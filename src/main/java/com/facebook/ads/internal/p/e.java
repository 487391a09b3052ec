package com.facebook.ads.internal.p;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.internal.adapters.q;
import com.facebook.ads.internal.s.a.aa;
import com.facebook.ads.internal.s.a.s;
import com.facebook.ads.internal.s.a.w;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.facebook.ads.internal.view.v;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Binds a loaded ad to a host view. It wires click, touch and long-click listeners onto the
 * clickable views and tracks visibility for the impression. lY() undoes all of it.
 */
public class e {
    private static final String b_3 = e.class.getSimpleName();
    /**
     * Maps each host view to the instance registered on it. Keys and values are both weak, so the
     * map alone keeps neither alive. Registration uses it to find a view that another instance
     * already owns.
     */
    private static WeakHashMap<View, WeakReference<e>> aJL = new WeakHashMap<>();
    private View aJP;
    private com.facebook.ads.internal.t.a aJR;
    private com.facebook.ads.internal.t.a.a_2 aJS;
    public WeakReference<com.facebook.ads.internal.t.a.a_2> aJT;
    private q aJV;
    private a aJW;
    private com.facebook.ads.internal.view.w aJX;
    public k aJY;
    public boolean aKa;
    private com.facebook.ads.internal.view.c.c aKb;
    protected com.facebook.ads.internal.adapters.j aEn;
    private com.facebook.ads.internal.j.d aJO;
    private volatile boolean aDB;
    public View aKe;
    private final Context aFr;
    private final String e_3;
    private final String f = UUID.randomUUID().toString();
    public com.facebook.ads.internal.protocol.e m = com.facebook.ads.internal.protocol.e.NATIVE_UNKNOWN;
    /**
     * Holds every view that got this instance's listeners. lZ() clears listeners from exactly
     * these views, so any view wired during registration must be added here.
     */
    private final List<View> aJQ = new ArrayList<>();
    private final w aJU = new w();
    public boolean aEf = false;
    public boolean aJZ = false;
    final com.facebook.ads.internal.f.b aJM;
    d aKc = d.ALL;
    private q.a aKd = q.a.ALL;
    private final c aJN;

    /**
     * One listener object serves all clickable views. Touch data recorded in onTouch is therefore
     * what onClick later sends.
     */
    private class a implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        private a() {
        }

        @Override
        public void onClick(View view) {
            // The touch recorder only has data if onTouch ran first. A parent that consumes touch
            // events leaves it empty, and the click still goes ahead.
            if (!e.this.aJU.aCa) {
                Log.e("FBAudienceNetworkLog", "No touch data recorded, please ensure touch events reach the ad View by returning false if you intercept the event.");
            }
            // Minimum time between the impression and a valid click
            int minClickDelay = com.facebook.ads.internal.n.a.aB(e.this.aFr);
            // A negative delay turns the check off. Before the impression timeSinceImpression is
            // -1, so any delay of 0 or more drops the click. Example: delay 1000, impression at
            // t=5000, click at t=5600 gives 600 < 1000, dropped as too fast.
            if (minClickDelay >= 0) {
                w touchData = e.this.aJU;
                long timeSinceImpression = touchData.b() ? System.currentTimeMillis() - touchData.aCt : -1L;
                if (timeSinceImpression < minClickDelay) {
                    if (!e.this.aJU.b()) {
                        Log.e("FBAudienceNetworkLog", "Ad cannot be clicked before it is viewed.");
                    } else {
                        Log.e("FBAudienceNetworkLog", "Clicks happened too fast.");
                    }
                    return;
                }
            }
            Map<String, String> hashMap = new HashMap<>();
            // The touch data and, when aJY is set, its ordinal (1 to 4, or -1) go into the click
            // extras.
            hashMap.put("touch", com.facebook.ads.internal.s.a.k.m(e.this.aJU.mm()));
            if (e.this.aJY != null) {
                hashMap.put("nti", String.valueOf(e.this.aJY.c()));
            }
            // The click is logged with aJR before the adapter is checked, so it is recorded even
            // when no action runs.
            e.this.aJR.i(hashMap);
            if (e.this.aEn != null && e.this.aEn.lc()) {
                com.facebook.ads.internal.adapters.j adapter = e.this.aEn;
                // When both checks hold, the click is only logged as a lockscreen click and no
                // action runs.
                if (!com.facebook.ads.internal.n.a.am(adapter.aCQ) || !aa.k(hashMap)) {
                    // A copy, so the card fields added below stay out of the map already handed to
                    // aJR.
                    Map<String, String> hashMap2 = new HashMap<>();
                    hashMap2.putAll(hashMap);
                    com.facebook.ads.internal.s.a.d.l(adapter.aCQ, "Click logged");
                    if (adapter.aGf != null) {
                        adapter.aGf.c(adapter);
                    }
                    // When aGz is set, the card index and card count go out with the click.
                    if (adapter.aGz) {
                        hashMap2.put("cardind", String.valueOf(adapter.L));
                        hashMap2.put("cardcnt", String.valueOf(adapter.M));
                    }
                    com.facebook.ads.internal.a.b action = com.facebook.ads.internal.a.c.a(adapter.aCQ, adapter.aGG, adapter.aGy, adapter.aGg, hashMap2);
                    if (action != null) {
                        try {
                            // The click time and the kH() result are stored before b() runs. The
                            // visibility callback set up at registration reports and clears them.
                            // If b() throws they stay set.
                            adapter.aGE = System.currentTimeMillis();
                            adapter.aGF = action.kH();
                            action.b();
                        } catch (Exception ex) {
                            Log.e(com.facebook.ads.internal.adapters.j.a_4, "Error executing action", ex);
                        }
                    }
                } else {
                    Log.e(com.facebook.ads.internal.adapters.j.a_4, "Click happened on lockscreen ad");
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Reports the long click as unhandled unless the ad is registered and aKb exists. aKb
            // exists only when n.a.L(context) holds.
            if (e.this.aJP == null || e.this.aKb == null) {
                return false;
            }
            // Bounds are refreshed on every toggle because the host may have been resized since
            // registration.
            e.this.aKb.setBounds(0, 0, e.this.aJP.getWidth(), e.this.aJP.getHeight());
            e.this.aKb.a(!e.this.aKb.a());
            return true;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false leaves the event to the view, so its own click and long-click
            // detection still fire.
            e.this.aJU.a(motionEvent, e.this.aJP, view);
            return false;
        }
    }

    private class b extends com.facebook.ads.internal.adapters.c {
        private b() {
        }

        @Override
        public final void jZ() {
        }
    }

    /**
     * Filter used while collecting views. Returning true excludes the view and, for a group, its
     * whole subtree.
     */
    public interface c {
        boolean bD(View view);
    }

    /**
     * A null image leaves imageView untouched. Otherwise the height (c) and width (b) go with the
     * URL.
     */
    public static void a(g adImage, ImageView imageView) {
        if (adImage != null) {
            new com.facebook.ads.internal.view.c.d(imageView).aj(adImage.c, adImage.b).a(adImage.a);
        }
    }

    private e(Context context, String placementId, c viewFilter) {
        this.aFr = context;
        this.e_3 = null;
        this.aJN = viewFilter;
        this.aJM = new com.facebook.ads.internal.f.b(context);
        // A detached view that registration adds to the clickable set, so its clicks go through
        // the same listener.
        this.aKe = new View(context);
    }

    /**
     * With aJO null, registration falls back to the adapter's values and then to fixed defaults.
     */
    public e(Context context, com.facebook.ads.internal.adapters.j adapter, com.facebook.ads.internal.j.d config, c viewFilter) {
        this(context, null, viewFilter);
        this.aEn = adapter;
        this.aJO = null;
        this.aDB = true;
        this.aKe = new View(context);
    }

    private void lZ() {
        for (View view : this.aJQ) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
            view.setOnLongClickListener(null);
        }
        this.aJQ.clear();
    }

    /**
     * Collects leaf views depth-first into list. Groups themselves are never added, and an empty
     * group adds nothing.
     */
    public final void a(List<View> list, View view) {
        if (this.aJN != null && this.aJN.bD(view)) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                a(list, viewGroup.getChildAt(i));
            }
            return;
        }
        list.add(view);
    }

    /**
     * Loaded means an adapter exists and reports lc(). Most getters return null until then.
     */
    public final boolean lC() {
        return this.aEn != null && this.aEn.lc();
    }

    public final com.facebook.ads.internal.adapters.j lG() {
        return this.aEn;
    }

    public final g lH() {
        return lC() ? this.aEn.kY() : null;
    }

    public final g lI() {
        return lC() ? this.aEn.kZ() : null;
    }

    public final j lJ() {
        if (lC() && this.aEn.lc()) {
            return this.aEn.aGw;
        }
        return null;
    }

    public final boolean ls() {
        if (lC()) {
            com.facebook.ads.internal.adapters.j adapter = this.aEn;
            if (adapter.lc() && adapter.aGw != null) {
                return true;
            }
        }
        return false;
    }

    public final boolean kf() {
        if (this.aEn == null) {
            return false;
        }
        com.facebook.ads.internal.adapters.j adapter = this.aEn;
        // True only for a loaded adapter with a non-null aGg, the value passed to the click
        // action.
        if (!adapter.lc() || adapter.aGg == null) {
            return false;
        }
        return true;
    }

    public final List<e> lW() {
        return lC() ? this.aEn.lb() : null;
    }

    public final String lK() {
        if (!lC() || !this.aEn.lc()) {
            return null;
        }
        // kX() runs before each text field here is read.
        this.aEn.kX();
        return this.aEn.e_3;
    }

    public final String lL() {
        if (!lC() || !this.aEn.lc()) {
            return null;
        }
        this.aEn.kX();
        return this.aEn.h;
    }

    public final String lM() {
        if (!lC() || !this.aEn.lc()) {
            return null;
        }
        this.aEn.kX();
        return s.a(this.aEn.aGh);
    }

    public final String lN() {
        if (!lC() || !this.aEn.lc()) {
            return null;
        }
        this.aEn.kX();
        return this.aEn.j_3;
    }

    public final String lO() {
        if (!lC() || !this.aEn.lc()) {
            return null;
        }
        this.aEn.kX();
        return this.aEn.k_3;
    }

    public final g lP() {
        if (!lC() || !this.aEn.lc()) {
            return null;
        }
        return this.aEn.aGt;
    }

    public final String lQ() {
        if (!lC() || !this.aEn.lc()) {
            return null;
        }
        return this.aEn.aGu;
    }

    public final String lR() {
        if (!lC() || !this.aEn.lc()) {
            return null;
        }
        return "AdChoices";
    }

    /**
     * Null when not loaded or when la() is empty; otherwise aJM's result for la().
     */
    public final String lS() {
        String resolvedUrl = null;
        if (lC()) {
            if (TextUtils.isEmpty(this.aEn.la())) {
                return null;
            }
            resolvedUrl = this.aJM.aU(this.aEn.la());
        }
        return resolvedUrl;
    }

    public final String lT() {
        if (!lC() || !this.aEn.lc()) {
            return null;
        }
        return this.aEn.aEi;
    }

    public final String lU() {
        return lC() ? this.aEn.aGs : null;
    }

    public final l lV() {
        if (lC() && this.aEn.lc()) {
            return this.aEn.aGr;
        }
        // Gives l.DEFAULT rather than null when not loaded.
        return l.DEFAULT;
    }

    public final String lX() {
        return lC() ? this.aEn.aGy : null;
    }

    /**
     * A null view or an empty list throws, and an unloaded ad only logs. A null provider calls
     * mt(), and a provider with a null contents view does nothing. In these cases nothing is
     * registered.
     */
    public final void a(View view, f adViewProvider, List<View> list) {
        if (view == null) {
            throw new IllegalArgumentException("Must provide a View");
        } else if (list == null || list.size() == 0) {
            throw new IllegalArgumentException("Invalid set of clickable views");
        } else if (!lC()) {
            Log.e(b_3, "Ad not loaded");
        } else if (adViewProvider == null) {
            AdInternalSettings.mt();
        } else if (adViewProvider.getAdContentsView() != null) {
            // Any earlier registration of this instance is undone first, so an instance owns at
            // most one view.
            if (this.aJP != null) {
                Log.w(b_3, "Native Ad was already registered with a View. Auto unregistering and proceeding.");
                lY();
            }
            // Another instance still on this view is unregistered. A cleared reference leaves a
            // stale entry that the put below overwrites.
            if (aJL.containsKey(view)) {
                WeakReference<e> weakReference = aJL.get(view);
                if (weakReference.get() != null) {
                    Log.w(b_3, "View already registered with a NativeAd. Auto unregistering and proceeding.");
                    weakReference.get().lY();
                }
            }
            this.aJW = new a();
            this.aJP = view;
            if (view instanceof ViewGroup) {
                // Only a ViewGroup can host the tracking child. When the view turns visible (0), a
                // pending click is reported once and then cleared.
                this.aJX = new com.facebook.ads.internal.view.w(view.getContext(), new v() {
                    @Override
                    public final void cf(int visibility) {
                        if (e.this.aEn != null) {
                            com.facebook.ads.internal.adapters.j adapter = e.this.aEn;
                            if (adapter.lc() && visibility == 0 && adapter.aGE > 0L && adapter.aGF != null) {
                                com.facebook.ads.internal.l.b.a(com.facebook.ads.internal.l.a.a(adapter.aGE, adapter.aGF, adapter.aGv));
                                adapter.aGE = 0L;
                                adapter.aGF = null;
                            }
                        }
                    }
                });
                ((ViewGroup) view).addView(this.aJX);
            }
            // Copied so that adding aKe leaves the caller's list unchanged.
            List<View> arrayList = new ArrayList<>(list);
            if (this.aKe != null) {
                arrayList.add(this.aKe);
            }
            for (View clickableView : arrayList) {
                this.aJQ.add(clickableView);
                clickableView.setOnClickListener(this.aJW);
                clickableView.setOnTouchListener(this.aJW);
                // The same condition decides whether aKb is created below.
                if (com.facebook.ads.internal.n.a.L(clickableView.getContext())) {
                    clickableView.setOnLongClickListener(this.aJW);
                }
            }
            com.facebook.ads.internal.adapters.j.a(view, arrayList);
            int visibleThreshold = this.aJO != null ? this.aJO.g : 1;
            this.aJS = new com.facebook.ads.internal.t.a.a_2() {
                @Override
                public final void jZ() {
                    // Runs only while aJU.b() is false. The aCt set here is the impression time
                    // the click delay check measures from.
                    if (!e.this.aJU.b()) {
                        e.this.aJU.aCt = System.currentTimeMillis();
                        e.this.aJR.c();
                        if (!(e.this.aJT == null || e.this.aJT.get() == null)) {
                            e.this.aJT.get().jZ();
                        }
                        // q gets the current flags when the impression fires, not when the view
                        // was registered. Changes to aJY, aEf, aJZ or aKa made after registration
                        // still count.
                        if (e.this.aJV != null && e.this.aJP != null) {
                            e.this.aJV.aHi = e.this.aJP;
                            e.this.aJV.d = e.this.aJY;
                            e.this.aJV.e = false;
                            e.this.aJV.f = e.this.aEf;
                            e.this.aJV.aCX = e.this.aJZ;
                            e.this.aJV.g = e.this.lV() == l.ON;
                            e.this.aJV.aHk = e.this.aKd;
                            e.this.aJV.aCY = e.this.aKa;
                            e.this.aJV.jZ();
                        }
                    }
                }
            };
            // Visibility is measured on the provider's contents view.
            this.aJR = new com.facebook.ads.internal.t.a(adViewProvider != null ? adViewProvider.getAdContentsView() : this.aJP, visibleThreshold, this.aJO != null ? this.aJO.h : 0, true, this.aJS);
            // Order of precedence: aJO's value, then the adapter's, then the default (0 here, 1000
            // for j).
            this.aJR.i = this.aJO != null ? this.aJO.k : this.aEn != null ? this.aEn.z : 0;
            com.facebook.ads.internal.t.a checker = this.aJR;
            int minViewTime = this.aJO != null ? this.aJO.l : this.aEn != null ? this.aEn.aGb : 1000;
            checker.j = minViewTime;
            this.aJV = new q(this.aFr, new b(), this.aJR, this.aEn);
            this.aJV.aHj = arrayList;
            // lY() requires this entry and throws without it.
            aJL.put(view, new WeakReference<>(this));
            if (com.facebook.ads.internal.n.a.L(this.aFr)) {
                this.aKb = new com.facebook.ads.internal.view.c.c();
                this.aKb.a((String) null);
                this.aKb.b(this.aFr.getPackageName());
                this.aKb.a(this.aJR);
                // Card count and index are applied only when M is positive.
                if (this.aEn.M > 0) {
                    this.aKb.a(this.aEn.M, this.aEn.L);
                }
                if (this.aJO != null) {
                    this.aKb.a(this.aJO.aEs);
                }
                // Drawn in the host overlay, so it sits above the content without affecting
                // layout.
                this.aJP.getOverlay().add(this.aKb);
            }
        }
    }

    /**
     * Does nothing when no view is registered. Throws when the map no longer points the view at
     * this instance.
     */
    public final void lY() {
        if (this.aJP != null) {
            if (!aJL.containsKey(this.aJP) || aJL.get(this.aJP).get() != this) {
                throw new IllegalStateException("View not registered with this NativeAd");
            }
            if ((this.aJP instanceof ViewGroup) && this.aJX != null) {
                ((ViewGroup) this.aJP).removeView(this.aJX);
                this.aJX = null;
            }
            if (this.aEn != null) {
                this.aEn.kj();
            }
            if (!(this.aKb == null || !com.facebook.ads.internal.n.a.L(this.aFr))) {
                this.aKb.b();
                this.aJP.getOverlay().remove(this.aKb);
            }
            // Removed before aJP is cleared, because aJP is the key.
            aJL.remove(this.aJP);
            lZ();
            this.aJP = null;
            // Once aJR is dropped, f() does nothing until the next registration.
            if (this.aJR != null) {
                this.aJR.c();
                this.aJR = null;
            }
            this.aJV = null;
        }
    }

    /**
     * Starts or stops the visibility checker. Before registration or after lY() it has no effect.
     */
    public final void f(boolean visible, boolean forced) {
        if (visible) {
            if (this.aKc.equals(d.NONE) && this.aEn != null) {
                boolean isCarousel = this.aEn.aGz;
            }
            if (this.aJR != null) {
                this.aJR.jZ();
            }
        } else if (this.aJR != null) {
            this.aJR.c();
        }
    }
}
