package com.syvitia.ref.holder;

import com.syvitia.ref.registry.RefRegistry;

/**
 * Base for objects that carry the {@link RefRegistry} they get registered in.
 */
public abstract class RefHolder<T> {

	/**
	 * Read by RegisteredRef.of; when null, the wrapper is created but registered nowhere.
	 */
	public RefRegistry registry;

    public RefHolder(RefRegistry registry) {
        this.registry = registry;
    }
}
