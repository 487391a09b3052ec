package com.syvitia.ref.registry;

/**
 * Keeps the {@link RegisteredRef}s that are still in use until they are released.
 */
public interface RefRegistry {
    void register(RegisteredRef registration);

    void unregister(RegisteredRef registration);
}
