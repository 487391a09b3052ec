package com.facebook.ads.internal.p;

import com.facebook.ads.internal.adapters.r;

/**
 * Every callback is empty, so adapter events sent here are ignored.
 */
class e$1$1 implements r {
    e$1 val$aKf;

    e$1$1() {
    }

    @Override
    public final void a(com.facebook.ads.internal.adapters.j adapter) {
    }

    @Override
    public final void b(com.facebook.ads.internal.adapters.j adapter) {
    }

    @Override
    public final void a(com.facebook.ads.internal.adapters.j adapter, com.facebook.ads.internal.protocol.a error) {
    }

    @Override
    public final void c(com.facebook.ads.internal.adapters.j adapter) {
    }
}
