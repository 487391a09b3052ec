package com.facebook.ads.internal.p;

/**
 * jZ() makes the owner adopt the adapter. b() releases the owner's current adapter with kj() and
 * clears it.
 */
class e$2 implements com.facebook.ads.internal.f.a {
    final com.facebook.ads.internal.adapters.j val$aEn;
    final boolean val$aCa;
    final e val$aJw;

    e$2(e owner, com.facebook.ads.internal.adapters.j adapter, boolean forced) {
        this.val$aJw = owner;
        this.val$aEn = adapter;
        this.val$aCa = true;
    }

    @Override
    public final void b() {
        if (this.val$aJw.aEn != null) {
            this.val$aJw.aEn.kj();
            // With aEn null, lC() is false and the getters return null.
            this.val$aJw.aEn = null;
        }
    }

    @Override
    public final void jZ() {
        this.val$aJw.aEn = this.val$aEn;
    }
}
