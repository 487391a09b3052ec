package com.facebook.ads.internal.p;

import android.text.TextUtils;

import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.a_2;
import com.facebook.ads.internal.protocol.AdPlacementType;

/**
 * Load callback. It logs the load, and when aKc is ALL it prefetches the images and la() through
 * aJM. It then hands the adapter over through e$2.
 */
class e$1 extends a_2 {
    e val$aDp;

    e$1() {
    }

    @Override
    public final void b() {
        // Impressions come only from the visibility checker, so this path always throws.
        throw new IllegalStateException("Native ads manager their own impressions.");
    }

    @Override
    public final void a(com.facebook.ads.internal.adapters.j adapter) {
        // NATIVE_UNKNOWN logs as NATIVE; any other m logs as NATIVE_BANNER.
        com.facebook.ads.internal.l.b.a(com.facebook.ads.internal.l.a.a(com.facebook.ads.internal.l.a.b.LOADING_AD, (this.val$aDp.m == com.facebook.ads.internal.protocol.e.NATIVE_UNKNOWN ? AdPlacementType.NATIVE : AdPlacementType.NATIVE_BANNER).toString(), System.currentTimeMillis(), null));
        if (adapter != null) {
            if (this.val$aDp.aKc.equals(d.ALL)) {
                if (adapter.kY() != null) {
                    this.val$aDp.aJM.b(adapter.kY().a, adapter.kY().c, adapter.kY().b);
                }
                if (adapter.kZ() != null) {
                    this.val$aDp.aJM.b(adapter.kZ().a, adapter.kZ().c, adapter.kZ().b);
                }
                if (adapter.lb() != null) {
                    for (e card : adapter.lb()) {
                        if (card.lI() != null) {
                            this.val$aDp.aJM.b(card.lI().a, card.lI().c, card.lI().b);
                        }
                    }
                }
                if (!TextUtils.isEmpty(adapter.la())) {
                    this.val$aDp.aJM.a(adapter.la());
                }
            }
            // Runs even when prefetching was skipped.
            this.val$aDp.aJM.a(new e$2(this.val$aDp, adapter, true));
        }
    }

    @Override
    public final void b(com.facebook.ads.internal.protocol.a error) {
    }

    @Override
    public final void a(AdAdapter adAdapter) {
    }

    @Override
    public final void jZ() {
    }
}
