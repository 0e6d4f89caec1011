// Stand-in for the ad SDK's AdSize, which no registry serves.
package com.google.ads;

public final class AdSize {
    /**
     * BANNER carries no size in this stub, unlike the SDK, where it is 320 by 50.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
