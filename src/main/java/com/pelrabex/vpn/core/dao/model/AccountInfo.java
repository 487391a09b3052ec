package com.pelrabex.vpn.core.dao.model;

import com.pelrabex.vpn.core.dao.DaoSession;

/**
 * An account (table ACCOUNT_INFO): a user's names and the time of its last login, keyed by
 * userName; its AccountHelpInfo has the same userName and is loaded on first use.
 */
public class AccountInfo extends UserInfo {
	private long lastModifyTime;

	/** Set by AccountInfoDao when the entity is loaded or stored. */
	private transient DaoSession daoSession;
	private AccountHelpInfo accountHelpInfo;

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public synchronized AccountHelpInfo getAccountHelpInfo() {
		if (accountHelpInfo == null && daoSession != null) {
			accountHelpInfo = daoSession.accountHelpInfoDao.load(getUserName());
		}
		return accountHelpInfo;
	}

	/** Drops the loaded AccountHelpInfo so that the next get reads it again. */
	public synchronized void resetAccountHelpInfo() {
		accountHelpInfo = null;
	}
}
