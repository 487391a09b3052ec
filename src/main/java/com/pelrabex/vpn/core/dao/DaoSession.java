package com.pelrabex.vpn.core.dao;

import com.pelrabex.vpn.core.dao.model.AccountHelpInfo;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.dao.model.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.b.a;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Holds one DAO per entity and registers each against its entity class.
 */
public final class DaoSession extends c_2 {

	private final a accountInfoIdentityScope;
	private final a accountHelpInfoIdentityScope;
	private final a userInfoIdentityScope;

	public final AccountInfoDao accountInfoDao;
	public final AccountHelpInfoDao accountHelpInfoDao;
	public final UserInfoDao userInfoDao;

	public DaoSession(org.greenrobot.greendao.a.a db, IdentityScopeType type, Map<Class<? extends a_2<?, ?>>, a> daoConfigMap) {
		super(db);

		// Each DAO receives its own config from the map, with the session's identity-scope type
		// applied before the DAO is built.
		accountInfoIdentityScope = daoConfigMap.get(AccountInfoDao.class).TJ();
		accountInfoIdentityScope.a(type);

		accountHelpInfoIdentityScope = daoConfigMap.get(AccountHelpInfoDao.class).TJ();
		accountHelpInfoIdentityScope.a(type);

		userInfoIdentityScope = daoConfigMap.get(UserInfoDao.class).TJ();
		userInfoIdentityScope.a(type);

		// DAOs are built after their configs are set, and registered only once they exist.
		accountInfoDao = new AccountInfoDao(accountInfoIdentityScope, this);
		accountHelpInfoDao = new AccountHelpInfoDao(accountHelpInfoIdentityScope, this);
		userInfoDao = new UserInfoDao(userInfoIdentityScope, this);

		super.a(AccountInfo.class, accountInfoDao);
		super.a(AccountHelpInfo.class, accountHelpInfoDao);
		super.a(UserInfo.class, userInfoDao);
	}

	@Override
	public final <T> void a(Class<T> entityClass, a_2<T, ?> dao) {
		super.a(entityClass, dao);
	}

}
