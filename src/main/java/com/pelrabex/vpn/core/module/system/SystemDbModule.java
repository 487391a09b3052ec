/*
 * Opens the app's system SQLite database, link_sys.db in the databases folder, when attached. It
 * exposes that database with its greenDAO master and session for other modules such as the account
 * module. attach must run before daoSessionSys is read; until then all three fields are null.
 */
package com.pelrabex.vpn.core.module.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LogConfig;
import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.CoreApiWithSystem;
import com.pelrabex.vpn.core.dao.DaoMaster;
import com.pelrabex.vpn.core.dao.DaoSession;
import com.pelrabex.vpn.core.module.BaseModule;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * System级别数据库管理
 */
public class SystemDbModule extends BaseModule {
    public SQLiteDatabase sysDatabase;
    public DaoMaster daoMasterSys;
    public DaoSession daoSessionSys;

    /**
     * Budget of extra open attempts for this instance. It is never reset, so at most 10 retries
     * follow the first attempt in total.
     */
    public int openRetries = 10;

    public static String getDatabaseDirectory(Context context) {
        // The app's databases folder (e.g. /data/data/<package>/databases/) with a trailing slash
        // for the file name to follow.
        return context.getDatabasePath("link_sys.db").getParent() + "/";
    }

    @Override
    public final void attach(CoreApiWithSystem coreApi) {
        super.attach(coreApi);
        String sysDbname = getDatabaseDirectory(mContext) + "link_sys.db";
        DaoMaster.DevOpenHelper openHelper;
        if (DeviceUtil.isHoneycombOrLater()) {
            // Passes 11 as the last argument on Honeycomb or later; older devices use the helper's
            // shorter constructor.
            openHelper = new DaoMaster.DevOpenHelper(mContext, sysDbname, null, 11);
        } else {
            openHelper = new DaoMaster.DevOpenHelper(mContext, sysDbname, null);
        }
        openDatabase(openHelper);

        daoMasterSys = new DaoMaster(sysDatabase);
        daoSessionSys = daoMasterSys.newSession();
        // SQL and bound-value logging are switched on only when verbose logging is off.
        QueryBuilder.LOG_SQL = !LogConfig.verbose;
        QueryBuilder.LOG_VALUES = !LogConfig.verbose;

        Logger.linkDebugLog("GameTalk, DbModule init");
    }

    private void openDatabase(DaoMaster.DevOpenHelper openHelper) {
        try {
            sysDatabase = openHelper.getWritableDatabase();
        } catch (Throwable e) {
            // Post-decrement lets the check pass ten times, starting from 10, and then fail at 0.
            // Each failed attempt logs after its retry returns, so messages appear innermost
            // first. If every attempt fails, sysDatabase stays null.
            if (openRetries-- > 0) {
                openDatabase(openHelper);
            }
            Logger.errorLog("DbModule", "openSysDatabase DaoMasterSys Throwable : " + e.getMessage());
        }
    }


}
