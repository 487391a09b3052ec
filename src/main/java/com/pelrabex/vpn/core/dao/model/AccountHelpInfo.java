/*
 * Plain bean holding one ACCOUNT_HELP_INFO row as AccountHelpInfoDao binds and reads it;
 * AccountInfo loads it through that DAO by the same user name.
 */
package com.pelrabex.vpn.core.dao.model;

/**
 * The login data of an account (table ACCOUNT_HELP_INFO), keyed by userName; the row with
 * isLastLogin 1 is the current account.
 */
public class AccountHelpInfo {
	private String userName;
	/**
	 * A primitive long that defaults to 0 and is stored in a NOT NULL column, unlike UserInfo's
	 * String userId.
	 */
	private long userId;
	private String accountName;
	private String userPwd;
	private String sessionKey;
	/**
	 * An int rather than a boolean because the DAO stores it in an INTEGER column; it is 0 when
	 * never set.
	 */
	private int isLastLogin;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public int getIsLastLogin() {
		return isLastLogin;
	}

	public void setIsLastLogin(int isLastLogin) {
		this.isLastLogin = isLastLogin;
	}
}
