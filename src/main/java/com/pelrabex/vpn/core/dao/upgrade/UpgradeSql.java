/*
 * Holds the upgrade SQL batches. Row i moves the schema from version i+1 to i+2.
 */
package com.pelrabex.vpn.core.dao.upgrade;

/**
 * 数据库升级Sql语句类
 *
 */
public final class UpgradeSql {

	public static final String[][] UPGRADE_SQL_STATEMENTS = new String[][] { };

}
