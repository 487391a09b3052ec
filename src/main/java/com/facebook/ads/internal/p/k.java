package com.facebook.ads.internal.p;

/**
 * a() is -1 for every constant. c() gives 1 to 4 in ascending height order and is sent as "nti"
 * with clicks.
 */
public enum k {
    HEIGHT_100(-1, 100),
    HEIGHT_120(-1, 120),
    HEIGHT_300(-1, 300),
    HEIGHT_400(-1, 400);

    private final int e;
    private final int f;

    private k(int flexibleHeight, int pixelHeight) {
        this.e = -1;
        this.f = pixelHeight;
    }

    public final int a() {
        return this.e;
    }

    public final int b() {
        return this.f;
    }

    public final int c() {
        switch (this.f) {
            case 100:
                return 1;
            case 120:
                return 2;
            case 300:
                return 3;
            case 400:
                return 4;
            // Unreachable for the current constants.
            default:
                return -1;
        }
    }
}
