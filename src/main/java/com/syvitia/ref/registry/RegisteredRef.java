package com.syvitia.ref.registry;

import com.syvitia.ref.holder.RefHolder;

/**
 * <br>Title:自动释放资源对象
 */
public final class RegisteredRef<T> {

	public RefHolder<T> reference = null;

	public RefRegistry registry;

    private RegisteredRef(RefHolder<T> reference, RefRegistry registry) {
        this.reference = reference;
        this.registry = registry;
    }

    /**
     * Create new {@link RegisteredRef} and register it in the holder's registry, if any.
     * @param data the holder to wrap.
     * @return <code>null</code> if data is <code>null</code>.
     */
    public static <T> RegisteredRef<T>  of(RefHolder<T> data) {
        // Registration happens here, so a wrapper returned by of is already in the holder's
        // registry if it has one.
        RegisteredRef t = null;
        if (null != data) {
            RefRegistry registry = data.registry;
            t = new RegisteredRef(data, registry);
            if (registry != null) {
                registry.register(t);
            }
        }
        return t;
    }
    
    /**
     * Unregisters this and releases the held {@link RefHolder}.
     * 
     * @return possibly <code>null</code>.
     */
    public final RefHolder<T> release() {
        // Unregisters at most once. Since registry is cleared afterwards, later calls return null.
        if (registry != null && reference != null) {
            registry.unregister(this);
            registry = null;
        }
        // The reference is dropped even when there is no registry, so the holder is handed back to
        // one caller only.
        RefHolder<T> data = reference;
        reference = null;
        return data;
    }
}
