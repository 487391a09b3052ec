/*
 * Plain bean holding the user fields that AccountInfo inherits; AccountInfoDao stores userName,
 * userId, nickName and userEmail from it.
 */
package com.pelrabex.vpn.core.dao.model;

/**
 * A user known on this device (table USER_INFO), keyed by userName.
 */
public class UserInfo {
	private String userName;
	/**
	 * A boxed Long so it can be null; AccountInfoDao has no column for it.
	 */
	private Long _id;
	private String userId;
	private String nickName;
	private String userEmail;

	public UserInfo() {
	}

	/**
	 * Sets all five fields in one call; the no-argument constructor leaves every field null.
	 */
	public UserInfo(String userName, Long _id, String userId, String nickName, String userEmail) {
		this.userName = userName;
		this._id = _id;
		this.userId = userId;
		this.nickName = nickName;
		this.userEmail = userEmail;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
}
