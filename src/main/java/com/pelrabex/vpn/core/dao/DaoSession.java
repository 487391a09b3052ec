/*
 * Gives one unit of work over the database, with one DAO per entity. Each DAO gets its own copy of
 * the master's config, with a fresh identity scope of the requested type. Entities are then
 * registered by class so the generic session methods can find their DAO.
 */
package com.pelrabex.vpn.core.dao;

import com.pelrabex.vpn.core.dao.model.AccountHelpInfo;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.dao.model.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoSession extends AbstractDaoSession {

	private final DaoConfig accountInfoDaoConfig;
	private final DaoConfig accountHelpInfoDaoConfig;
	private final DaoConfig userInfoDaoConfig;

	public final AccountInfoDao accountInfoDao;
	public final AccountHelpInfoDao accountHelpInfoDao;
	public final UserInfoDao userInfoDao;

	public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// The config is cloned so that this session's identity cache is not shared with other
		// sessions.
		accountInfoDaoConfig = daoConfigMap.get(AccountInfoDao.class).clone();
		accountInfoDaoConfig.initIdentityScope(type);

		accountHelpInfoDaoConfig = daoConfigMap.get(AccountHelpInfoDao.class).clone();
		accountHelpInfoDaoConfig.initIdentityScope(type);

		userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
		userInfoDaoConfig.initIdentityScope(type);

		// DAOs are built only after all configs are ready, because each one keeps its config and
		// this session.
		accountInfoDao = new AccountInfoDao(accountInfoDaoConfig, this);
		accountHelpInfoDao = new AccountHelpInfoDao(accountHelpInfoDaoConfig, this);
		userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

		// Lets generic calls such as insert(entity) route by the entity's class to the matching
		// DAO.
		super.registerDao(AccountInfo.class, accountInfoDao);
		super.registerDao(AccountHelpInfo.class, accountHelpInfoDao);
		super.registerDao(UserInfo.class, userInfoDao);
	}

	@Override
	protected final <T> void registerDao(Class<T> entityClass, AbstractDao<T, ?> dao) {
		super.registerDao(entityClass, dao);
	}

}
