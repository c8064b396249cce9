// Stand-in for Fabric's io.fabric.sdk.android (crash and usage analytics), not served by any
// registry here and a reporting service not rebuilt: the base of the kits Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {

    /**
     * The kit registered for the class: the one Fabric.with started, else this default, which is
     * registered so that every later lookup gets the same kit.
     */
    protected static <T extends Kit> T getOrAdd(Class<T> cls, T defaultKit) {
        return Fabric.getOrAddKit(cls, defaultKit);
    }
}
