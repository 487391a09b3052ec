/*
 * Checks that RegisteredRef.of registers the ref with the holder's DefaultRefRegistry, and that
 * release removes it, returns the holder the first time and null on any later call.
 */
package com.syvitia.ref.registry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvitia.ref.holder.RefHolder;

import org.junit.Test;

public class RegisteredRefTest {

    @Test
    public void aRegisteredRefIsUnregisteredAndHandsItsHolderBackOnceOnRelease() {
        DefaultRefRegistry registry = new DefaultRefRegistry();
        RefHolder<String> holder = new RefHolder<String>(registry) {
        };

        RegisteredRef<String> ref = RegisteredRef.of(holder);
        // The listeners map is keyed by the ref itself, so containsKey checks this exact
        // registration.
        assertTrue(registry.listeners.containsKey(ref));

        assertSame(holder, ref.release());
        assertFalse(registry.listeners.containsKey(ref));
        assertNull(ref.release());
    }
}
