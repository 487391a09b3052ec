/*
 * Implements the core facade by building each module on demand and keeping it for reuse. getModule
 * creates a module through its no-argument constructor, attaches it to this core, caches it by
 * class and then notifies observers. SystemDbModule goes through createModule and its own volatile
 * field instead. Construction failures are reported through ACRA and yield null, so callers such
 * as getAccountInfo must allow for a missing module.
 */
package com.pelrabex.vpn.core;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.syvitia.util.AppUtils;
import com.syvitia.util.LogConfig;
import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.callback.Listener;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.module.BaseModule;
import com.pelrabex.vpn.core.module.NetworkModule;
import com.pelrabex.vpn.core.module.account.AccountHelper;
import com.pelrabex.vpn.core.module.account.AccountLocator;
import com.pelrabex.vpn.core.module.account.AccountModule;
import com.pelrabex.vpn.core.module.account.FileUploader;
import com.pelrabex.vpn.core.module.system.SystemDbModule;
import com.pelrabex.vpn.core.module.vpnconnect.VipApi;
import com.pelrabex.vpn.core.module.vpnconnect.VpnConnectApi;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.acra.ACRA;

@SuppressWarnings({"rawtypes", "unchecked"})
final class CoreModule implements CoreApiWithSystem {

	// Static, so it is shared by every CoreModule instance rather than held per instance.
	private static Context mContext;

	private Listener listener;

	// Keyed by the requested class. An entry appears only after its module is attached, so readers
	// outside the lock never see an unattached module.
	private ConcurrentHashMap<Class<? extends BaseModule>, BaseModule> moduleCache = new ConcurrentHashMap<Class<? extends BaseModule>, BaseModule>();

	private ArrayMap<Class<? extends BaseModule>, ArrayList<Object>> moduleObservers = new ArrayMap<Class<? extends BaseModule>, ArrayList<Object>>();

	// Wraps any creation failure so that reports carry one exception type with the original cause.
	class InitModuleException extends Exception {
		public InitModuleException(Throwable cause) {
			super(cause);
		}
	}

	CoreModule() {
		Logger.linkLog("CoreModule create");
	}

	@Override
	public void setContext(Context context) {
		// A null context is ignored and the previous one is kept.
		if (null != context)
			mContext = AppUtils.getAppContext(context);
	}

	@Override
	public void initContext(Context context) {
		setContext(context);
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	private <T extends BaseModule> void notifyObservers(T newModule) {
		if (null == newModule) {
			return;
		}
		ArrayList<Object> os = null;
		synchronized (moduleObservers) {
			os = moduleObservers.get(newModule.getClass());
		}
		if (os != null) {
			for (Object listener : os) {
			}
		}
	}

	@SuppressWarnings("PointlessBooleanExpression")
	private <T extends BaseModule> T getModule(Class<T> c) {
		// Fast path without locking. On a miss the lock is taken and the map is read again, so
		// concurrent callers do not build the same class twice.
		T module = (T) moduleCache.get(c);
		if (null == module) {
			synchronized (moduleCache) {
				module = (T) moduleCache.get(c);
				if (null == module) {// double check
					try {
						// Needs an accessible no-argument constructor. Any failure, including one
						// thrown by attach, is caught below.
						module = c.newInstance();
						module.attach(this);
						moduleCache.put(c, module);
						notifyObservers(module);
					} catch (Throwable e) {
						ACRA.getErrorReporter().handleException(new InitModuleException(e), LogConfig.enabled);
						// Nothing is cached on failure, so the next call tries to build the module
						// again.
						return null;
					}
				}
			}
		}
		return module;
	}

	private <T extends BaseModule> T createModule(Class<T> c) {
		try {
			// Unlike getModule, nothing is cached here; the caller keeps the result.
			T module = c.newInstance();
			module.attach(this);
			notifyObservers(module);
			return module;
		} catch (Throwable e) {
			// The report call is itself guarded, so an error while reporting cannot escape; the
			// method then returns null.
			try {
				ACRA.getErrorReporter().handleException(new InitModuleException(e), LogConfig.enabled);
			} catch (Throwable ignore) {
				ignore.printStackTrace();
			}
		}
		return null;
	}

	private volatile SystemDbModule systemModule;

	@Override
	public SystemDbModule getSystemModule() {
		if (null == systemModule) {
			// Locks on its own class object, separate from moduleCache, since this module lives
			// outside the cache.
			synchronized (SystemDbModule.class) {
				if (null == systemModule) {
					systemModule = createModule(SystemDbModule.class);
				}
			}
		}
		return systemModule;
	}

	@Override
	public NetworkModule getMainModule() {
		return getModule(NetworkModule.class);
	}

    @Override
    public AccountModule getUserModule() {
        return getModule(AccountModule.class);
    }

    @Override
    public AccountInfo getAccountInfo() {
		AccountModule module = getUserModule();
		// Null when AccountModule could not be built.
		return module != null ? module.loadCurrentAccount() : null;
	}

    @Override
    public AccountHelper getAccountLoginModule() {
        return getModule(AccountHelper.class);
    }

    @Override
    public VpnConnectApi getVpnConnectModule() {
		return getModule(VpnConnectApi.class);
	}

	@Override
	public AccountLocator getAccountStateModule() {
		return getModule(AccountLocator.class);
	}

	@Override
	public VipApi getVpnStateModule() {
		return getModule(VipApi.class);
	}

	@Override
	public FileUploader getAccountSettingsModule() {
		return getModule(FileUploader.class);
	}

	@Override
	public void setListener(Listener listener) {
		this.listener = listener;
	}

}
