/* Stand-in for the maker's library com.github.obmemex.jdbc (not served by any registry). */
package com.github.obmemex.jdbc.datasource;

/**
 * The DBCP pool that JdbcDao.createDbcpDataSource builds.
 */
public class BasicDataSource extends org.apache.commons.dbcp2.BasicDataSource {
}
