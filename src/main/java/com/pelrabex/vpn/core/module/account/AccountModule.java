/*
 * Tracks which stored account is logged in, using the system module's DAO session.
 * loadCurrentAccount finds the AccountHelpInfo row flagged isLastLogin = 1 and loads the
 * AccountInfo keyed by that row's user name. It caches the result until logout sets accountDirty.
 * saveLogin clears the login flags through markLoggedOut, then writes fresh AccountHelpInfo,
 * AccountInfo and UserInfo rows from the login data and the saved preferences. attach must have
 * run so that host is set.
 */
package com.pelrabex.vpn.core.module.account;

import android.content.ContentValues;
import android.text.TextUtils;

import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.LogConfig;
import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.dao.AccountHelpInfoDao;
import com.pelrabex.vpn.core.dao.AccountInfoDao;
import com.pelrabex.vpn.core.dao.DaoSession;
import com.pelrabex.vpn.core.dao.UserInfoDao;
import com.pelrabex.vpn.core.dao.model.AccountHelpInfo;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.dao.model.UserInfo;
import com.pelrabex.vpn.core.module.BaseModule;
import com.pelrabex.vpn.core.module.account.model.LoginInfo;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.util.NumberUtils;

import org.acra.ACRA;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Account Module
 */
public class AccountModule extends BaseModule {
    /**
     * Cached result of loadCurrentAccount; it is null until a lookup succeeds, or when no row is
     * flagged as last login.
     */
    private AccountInfo currentAccount;
    /**
     * Set by logout so that the next loadCurrentAccount queries again even though an account is
     * still cached.
     */
    private boolean accountDirty = false;

    private AccountInfoDao getAccountInfoDao() {
        return host.getSystemModule().daoSessionSys.accountInfoDao;
    }

    public final AccountInfo loadCurrentAccount() {
        try {
            // An account that is cached and not dirty is returned without touching the database.
            if (currentAccount == null || accountDirty) {
                WhereCondition lastLoginCond = AccountHelpInfoDao.Properties.isLastLogin.eq(1);
                DaoSession daoSession = host.getSystemModule().daoSessionSys;
                AccountHelpInfoDao accountHelpInfoDao = null;
                // A missing session is reported to ACRA and logged rather than thrown.
                // accountHelpInfo then stays null, so the cache is cleared below.
                if (daoSession == null) {
                    accountHelpInfoDao = null;
                    ACRA.getErrorReporter().handleException(new Exception("AccountHelpInfoDao daoSessionSys = null"), LogConfig.enabled);
                } else {
                    accountHelpInfoDao = daoSession.accountHelpInfoDao;
                }

                AccountHelpInfo accountHelpInfo = null;
                if (null == accountHelpInfoDao) {
                    Logger.linkLog("AccountModule getCurrAccountHelper accountHelpInfoDao = null");
                } else if (accountHelpInfoDao.getDatabase() != null) {
                    QueryBuilder<AccountHelpInfo> accountHelpInfoQueryBuilder = accountHelpInfoDao.queryBuilder().where(lastLoginCond);
                    // unique() expects at most one flagged row. If more than one matches it
                    // throws, the catch below logs the error, and the previously cached account is
                    // returned.
                    accountHelpInfo = accountHelpInfoQueryBuilder.build().unique();
                } else {
                    Logger.linkLog("AccountModule AccountHelperDatabase = null");
                }

                // A flagged row with an empty user name leaves currentAccount as it was; only a
                // missing row clears it.
                if(accountHelpInfo != null) {
                    String userName = accountHelpInfo.getUserName();
                    if(!TextUtils.isEmpty(userName)) {
                        currentAccount = getAccountInfoDao().load(userName);
                    }
                } else {
                    currentAccount = null;
                }
            }
            // Cleared after each completed pass. A null currentAccount still triggers a new query
            // on the next call because of the null check above.
            accountDirty = false;
        } catch (Throwable tr) {
            Logger.linkLog(tr.getMessage());
        }

        return currentAccount;
    }

    /**
     * Loads only when nothing is cached, so a dirty but non-null account is returned as it is.
     * Returns null when no account can be found.
     */
    public final String getUserId() {
        if (currentAccount == null) {
            loadCurrentAccount();
        }
        if (currentAccount != null) {
            return currentAccount.getUserId();
        }
        return null;
    }

    /**
     * Neither the cached account nor accountDirty is changed here. A cached currentAccount
     * therefore keeps being returned by loadCurrentAccount after a new login, until logout marks
     * it dirty.
     */
    public final void saveLogin(LoginInfo info) {
        // Clears the existing flags first so that the row written below is the only one with
        // isLastLogin = 1, which unique() in loadCurrentAccount relies on.
        markLoggedOut();

        StatAgent.getInstance().setUserId(info.uid);

        // The user name and password come from saved preferences, not from info; both default to
        // the empty string when unset.
        String userName = ConfigManager.getInstance().getString("logined_user", "");
        String pwd = ConfigManager.getInstance().getString("logined_pwd", "");
        AccountHelpInfo accountHelpInfo = new AccountHelpInfo();
        accountHelpInfo.setUserId(NumberUtils.toLong(info.uid));
        accountHelpInfo.setUserName(userName);
        accountHelpInfo.setAccountName(userName);
        accountHelpInfo.setUserPwd(pwd);
        accountHelpInfo.setSessionKey(info.sign);
        accountHelpInfo.setIsLastLogin(1);
        // insertOrReplace overwrites any row with the same key, so logging in again does not add a
        // duplicate row.
        host.getSystemModule().daoSessionSys.accountHelpInfoDao.insertOrReplace(accountHelpInfo);

        Logger.debugLog("UserModule", "======== login");

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUserName(userName);
        accountInfo.setUserId(info.uid);

        // Stored in whole seconds: 12345 ms since the epoch becomes 12.
        long lTimeSecond = System.currentTimeMillis() / 1000;
        accountInfo.setLastModifyTime(lTimeSecond);

        accountInfo.setUserEmail(userName);

        getAccountInfoDao().insertOrReplace(accountInfo);

        // old info user
        AccountModule userModule = host.getUserModule();
        String userNameProp = accountInfo.getUserName();
        UserInfo userInfo = null;
        // With an empty user name no lookup is made, and a new UserInfo is always written.
        if(!TextUtils.isEmpty(userNameProp)) {
            UserInfoDao userInfoDao = userModule.host.getSystemModule().daoSessionSys.userInfoDao;
            WhereCondition userNameCond =  UserInfoDao.Properties.userNameProp
                    .eq(userNameProp);
            userInfo = userInfoDao.queryBuilder()
                    .where(userNameCond)
                    .build().unique();
        }
        if(userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setUserName(accountInfo.getUserName());
        }
        userInfo.setNickName(accountInfo.getNickName());
        userInfo.setUserEmail(accountInfo.getUserEmail());
        userInfo.setUserId(accountInfo.getUserId());
        host.getSystemModule().daoSessionSys.userInfoDao.insertOrReplace(userInfo);
    }

    private void markLoggedOut() {
        AccountHelpInfoDao accountHelpInfoDao = host.getSystemModule().daoSessionSys.accountHelpInfoDao;
        ContentValues values = new ContentValues();
        values.put(AccountHelpInfoDao.Properties.isLastLogin.columnName, 0);
        try {
            // Failures are logged and swallowed, so saveLogin and logout carry on even if no flag
            // was cleared.
            int iReturn = accountHelpInfoDao.update(values, null, null);
            Logger.debugLog("UserModule", "============================ logout Resule : " + iReturn);
        } catch (Exception e) {
            Logger.errorLog("UserModule", "============================ logout Resule e : " + e.getMessage());
        }
    }

    public final void logout() {
        markLoggedOut();

        // Forces loadCurrentAccount to query again; once the flags are cleared it finds no row and
        // sets currentAccount to null.
        accountDirty = true;
        if (currentAccount != null) {
            currentAccount.resetAccountHelpInfo();
        }
    }
}
