/*
 * Holds every SQL statement string generated for one sync table, filled once at construction by
 * two dialect generators. Source-side reads (total, list, single row, max, compare) come from
 * GenSqlDialect, while target-side checks and writes (has, insert, update, delete, deleteIn,
 * total, allList) come from TargetGenSqlDialect. The row links back to its Table through the table
 * id kept in table1. The two-argument constructor fills only the target-side statements, so every
 * source-side field stays null. Setters let any field be replaced afterwards.
 */
package com.github.obmemex.schedule.common2.bean.common;

import com.github.obmemex.core.util.IdGeneratorUtil;
import com.github.obmemex.schedule.common2.factory.dialect.GenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.TargetGenSqlDialect;

public class Sql {

	private String id;
	/**
	 * Id of the Table these statements were generated for, copied from Table.getId() in both
	 * constructors.
	 */
	private String table1;

	private String totalSql;

	private String pageListSql;

	private String listSql;

	private String selectOneSql;

	private String maxSql;

	/**
	 * Neither constructor fills this field, so it stays null unless setMinSql is called.
	 */
	private String minSql;

	private String hasOneSql;

	private String insertSql;

	private String updateSql;

	private String deleteSql;

	private String deleteInSql;

	/**
	 * This and the next two fields are filled only when the table has comparesj set; otherwise
	 * they stay null.
	 */
	private String comparePageListSql;

	private String compareListSql;

	private String compareTotalSql;

	/**
	 * Target-side count, taken from TargetGenSqlDialect.total(), as distinct from totalSql, which
	 * the source dialect produces.
	 */
	private String targetCompareTotalSql;

	private String targetCompareAllListSql;

	public Sql() {
	}

	/**
	 * Builds the full set of statements. The table must be non-null because its id and comparesj
	 * flag are read, and both dialects must be non-null because each is called at least once.
	 */
	public Sql(Table table, GenSqlDialect genSql, TargetGenSqlDialect targetGenSql) {
		// Each construction draws a new id, so two Sql objects built from the same table still get
		// different ids.
		this.id= IdGeneratorUtil.uuid32();
		this.table1 = table.getId();
		this.totalSql=genSql.total();
		if(table.isComparesj()){
			// The paged and unpaged compare fields both receive genSql.compareList(); no paging
			// clause is added here.
			this.comparePageListSql=genSql.compareList();
			this.compareTotalSql=genSql.compareTotal();
			this.compareListSql=genSql.compareList();
		}

		// pageListSql and listSql get the same genSql.list() string, so any paging must be applied
		// by whoever runs it.
		this.pageListSql=genSql.list();
		this.listSql=genSql.list();
		this.selectOneSql=genSql.one();
		this.maxSql=genSql.max();
		// From here on every statement targets the destination side and comes from targetGenSql.
		this.hasOneSql=targetGenSql.has();
		this.updateSql=targetGenSql.update();
		this.deleteSql=targetGenSql.delete();
		this.insertSql=targetGenSql.insert();
		this.targetCompareTotalSql=targetGenSql.total();
		this.deleteInSql=targetGenSql.deleteIn();
		this.targetCompareAllListSql=targetGenSql.allList();
	}

	/**
	 * Target-only variant: totalSql, pageListSql, listSql, selectOneSql, maxSql and all three
	 * compare fields stay null, so callers must not rely on source-side getters for such an
	 * instance.
	 */
	public Sql(Table table, TargetGenSqlDialect targetGenSql) {
		this.id= IdGeneratorUtil.uuid32();
		this.table1 = table.getId();
		this.hasOneSql=targetGenSql.has();
		this.updateSql=targetGenSql.update();
		this.deleteSql=targetGenSql.delete();
		this.insertSql=targetGenSql.insert();
		this.targetCompareTotalSql=targetGenSql.total();
		this.deleteInSql=targetGenSql.deleteIn();
		this.targetCompareAllListSql=targetGenSql.allList();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTable1() {
		return table1;
	}

	public void setTable1(String table1) {
		this.table1 = table1;
	}

	public String getTotalSql() {
		return totalSql;
	}

	public void setTotalSql(String totalSql) {
		this.totalSql = totalSql;
	}

	public String getPageListSql() {
		return pageListSql;
	}

	public void setPageListSql(String pageListSql) {
		this.pageListSql = pageListSql;
	}

	public String getListSql() {
		return listSql;
	}

	public void setListSql(String listSql) {
		this.listSql = listSql;
	}

	public String getSelectOneSql() {
		return selectOneSql;
	}

	public void setSelectOneSql(String selectOneSql) {
		this.selectOneSql = selectOneSql;
	}

	public String getMaxSql() {
		return maxSql;
	}

	public void setMaxSql(String maxSql) {
		this.maxSql = maxSql;
	}

	public String getMinSql() {
		return minSql;
	}

	public void setMinSql(String minSql) {
		this.minSql = minSql;
	}

	public String getHasOneSql() {
		return hasOneSql;
	}

	public void setHasOneSql(String hasOneSql) {
		this.hasOneSql = hasOneSql;
	}

	public String getInsertSql() {
		return insertSql;
	}

	public void setInsertSql(String insertSql) {
		this.insertSql = insertSql;
	}

	public String getUpdateSql() {
		return updateSql;
	}

	public void setUpdateSql(String updateSql) {
		this.updateSql = updateSql;
	}

	public String getDeleteSql() {
		return deleteSql;
	}

	public void setDeleteSql(String deleteSql) {
		this.deleteSql = deleteSql;
	}

	public String getDeleteInSql() {
		return deleteInSql;
	}

	public void setDeleteInSql(String deleteInSql) {
		this.deleteInSql = deleteInSql;
	}

	public String getComparePageListSql() {
		return comparePageListSql;
	}

	public void setComparePageListSql(String comparePageListSql) {
		this.comparePageListSql = comparePageListSql;
	}

	public String getCompareListSql() {
		return compareListSql;
	}

	public void setCompareListSql(String compareListSql) {
		this.compareListSql = compareListSql;
	}

	public String getCompareTotalSql() {
		return compareTotalSql;
	}

	public void setCompareTotalSql(String compareTotalSql) {
		this.compareTotalSql = compareTotalSql;
	}

	public String getTargetCompareTotalSql() {
		return targetCompareTotalSql;
	}

	public void setTargetCompareTotalSql(String targetCompareTotalSql) {
		this.targetCompareTotalSql = targetCompareTotalSql;
	}

	public String getTargetCompareAllListSql() {
		return targetCompareAllListSql;
	}

	public void setTargetCompareAllListSql(String targetCompareAllListSql) {
		this.targetCompareAllListSql = targetCompareAllListSql;
	}

	@Override
	public String toString() {
		// The targetCompareAllListSql value is printed under the label targetCompareListSql, which
		// matters when searching logs for it.
		return "Sql{" +
				"id='" + id + '\'' +
				", table1='" + table1 + '\'' +
				", totalSql='" + totalSql + '\'' +
				", pageListSql='" + pageListSql + '\'' +
				", listSql='" + listSql + '\'' +
				", selectOneSql='" + selectOneSql + '\'' +
				", maxSql='" + maxSql + '\'' +
				", minSql='" + minSql + '\'' +
				", hasOneSql='" + hasOneSql + '\'' +
				", insertSql='" + insertSql + '\'' +
				", updateSql='" + updateSql + '\'' +
				", deleteSql='" + deleteSql + '\'' +
				", deleteInSql='" + deleteInSql + '\'' +
				", comparePageListSql='" + comparePageListSql + '\'' +
				", compareListSql='" + compareListSql + '\'' +
				", compareTotalSql='" + compareTotalSql + '\'' +
				", targetCompareTotalSql='" + targetCompareTotalSql + '\'' +
				", targetCompareListSql='" + targetCompareAllListSql + '\'' +
				'}';
	}
}
