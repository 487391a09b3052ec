/*
 * Keeps RegisteredRef entries in a lazily created ArrayMap keyed by the entry itself. register
 * creates the map under a lock on this registry, then adds under a lock on the map. unregister
 * removes entries only once the map exists.
 */
package com.syvitia.ref.registry;

public final class DefaultRefRegistry implements RefRegistry {
    
   public volatile android.support.v4.util.ArrayMap<RegisteredRef, RegisteredRef> listeners;

    public DefaultRefRegistry() {
    }
    
    @Override
    public final void register(RegisteredRef registration) {
        synchronized (this) {
            if (listeners == null) {
                listeners =  new android.support.v4.util.ArrayMap<RegisteredRef, RegisteredRef>();
            }
        }
        synchronized (listeners) {
            listeners.put(registration, registration);
        }
    }
    
    @Override
    public final void unregister(RegisteredRef registration) {
        if (listeners != null) {
            synchronized (listeners) {
                listeners.remove(registration);
            }
        }
    }
}
