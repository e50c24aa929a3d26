/*
 * Pairs the source-side and target-side DbInfo for one task. Both values are fixed at construction
 * and exposed only through getters.
 */
package com.github.obmemex.schedule.common2.bean.common;

import com.github.obmemex.schedule.common2.factory.dialect.DateFormat;

import java.util.List;

import javax.sql.DataSource;

public class TaskDbInfo {
	private DbInfo dbInfo;
	private DbInfo targetDbInfo;

	/**
	 * Only the two DbInfo arguments are kept; table, dateFormat and columns are not stored.
	 */
	public TaskDbInfo(Table table, DateFormat dateFormat, List<Column> columns, DbInfo dbInfo, DbInfo targetDbInfo){
		this.dbInfo=dbInfo;
		this.targetDbInfo=targetDbInfo;
	}

	public TaskDbInfo(DbInfo dbInfo, DbInfo targetDbInfo){

		this.dbInfo=dbInfo;
		this.targetDbInfo=targetDbInfo;
	}

	public TaskDbInfo(DataSource dataSource, DataSource targetDataSource){

	}

	public DbInfo getDbInfo() {
		return dbInfo;
	}

	public DbInfo getTargetDbInfo() {
		return targetDbInfo;
	}

	@Override
	public String toString() {
		return "TaskDbInfo{, dbInfo=" + dbInfo +
				", targetDbInfo=" + targetDbInfo +
				'}';
	}
}
