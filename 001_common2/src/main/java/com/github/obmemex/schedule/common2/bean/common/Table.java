/*
 * Describes one source-to-target sync table: which databases, owners and tables take part, and
 * which keys and flags apply. The main constructor copies these settings from a CodeInfo. It
 * builds a SelectBean from that CodeInfo's select, from and where parts and stores a JSON copy of
 * it in tableSql. When no sync name is given, it derives one from the two table names. Sql's
 * constructor reads this object's id and comparesj flag to decide which statements to generate.
 * All fields are mutable through setters, and min and minsj are set only through them.
 */
package com.github.obmemex.schedule.common2.bean.common;

import com.alibaba.fastjson.JSONObject;
import com.github.obmemex.core.util.IdGeneratorUtil;
import com.github.obmemex.core.util.StringUtil;

public class Table {
	private String id;
	private String targetDb;
	private String db;
	/**
	 * Source table name, also used with ttn to build the default sync name.
	 */
	private String tn;
	private String model;
	private boolean page;
	private boolean batch;
	private boolean gxsjc;
	private String gxsjcValue;
	/**
	 * min and minsj are not touched by the main constructor, so they stay false and null unless
	 * set explicitly.
	 */
	private boolean min;
	private String minsj;
	/**
	 * When true, Sql's constructor also builds the compare statements for this table.
	 */
	private boolean comparesj;
	private String comparesjValue;
	private String targetComparesjValue;
	private String ttn;
	/**
	 * JSON text of selectBean, produced once at construction.
	 */
	private String tableSql;
	private SelectBean selectBean;
	private String name;
	private String targetpk;
	private String pk;
	private boolean pkReplace;
	private String dbComponent;
	private String tdbComponent;
	private String syncMode;
	private boolean timeOrder;
	private String owner;
	private String targetOwner;


	public Table() {
	}

	/**
	 * Only targetDb is read from the target argument. tdbComponent and targetOwner come from
	 * createInfo.getTarget() instead, so createInfo must carry a non-null target or the
	 * constructor throws.
	 */
	public Table(CreateInfo target, CodeInfo createInfo) {
		// Each construction draws a new id, and Sql later copies it into its table1 field.
		this.id = IdGeneratorUtil.uuid32();
		this.targetDb = target.getDb();
		this.db = createInfo.getDb();
		this.tn = createInfo.getTableName();
		this.syncMode = createInfo.getSyncMode();
		this.page = createInfo.isPage();
		this.batch = createInfo.isBatch();
		this.gxsjc = createInfo.isGxsjc();
		this.comparesj = createInfo.isComparesj();
		this.comparesjValue = createInfo.getComparesjValue();
		this.ttn = createInfo.getTargetTable();
		// The select, from and where parts are wrapped as given, with no checks on them here.
		this.selectBean = new SelectBean(createInfo.getSqlselect(), createInfo.getSqlfrom(), createInfo.getSqlwhere());
		// tableSql is a snapshot taken now; a later setSelectBean call does not refresh it, so the
		// two can differ afterwards.
		this.tableSql = JSONObject.toJSONString(selectBean);
		this.pk = createInfo.getPk();
		this.targetpk = createInfo.getTargetpk();
		this.pkReplace = createInfo.isPkReplace();
		this.gxsjcValue = createInfo.getGxsjcValue();
		this.targetComparesjValue = createInfo.getTargetComparesjValue();
		this.model = createInfo.getExemodel();
		this.dbComponent = createInfo.getDbType();
		this.tdbComponent = createInfo.getTarget().getDbType();
		this.timeOrder = createInfo.getTimeOrder();
		this.targetOwner = createInfo.getTarget().getOwner();
		this.owner = createInfo.getOwner();

		// Default sync name: "<source table>To<target table>"
		String syncName = createInfo.getSyncName();
		// Example: tn "orders" and ttn "orders_bak" with no sync name give "ordersToorders_bak",
		// with no separator besides "To".
		if(StringUtil.isNull(syncName)){
			syncName = tn + "To" + this.ttn;
		}
		this.name = syncName;
	}

	public String getSyncMode() {
		return syncMode;
	}

	public void setSyncMode(String syncMode) {
		this.syncMode = syncMode;
	}

	public String getGxsjcValue() {
		return gxsjcValue;
	}

	public void setGxsjcValue(String gxsjcValue) {
		this.gxsjcValue = gxsjcValue;
	}

	public String getTargetComparesjValue() {
		return targetComparesjValue;
	}

	public void setTargetComparesjValue(String targetComparesjValue) {
		this.targetComparesjValue = targetComparesjValue;
	}

	public String getDbComponent() {
		return dbComponent;
	}

	public void setDbComponent(String dbComponent) {
		this.dbComponent = dbComponent;
	}

	public String getTdbComponent() {
		return tdbComponent;
	}

	public void setTdbComponent(String tdbComponent) {
		this.tdbComponent = tdbComponent;
	}

	public String getTargetpk() {
		return targetpk;
	}

	public void setTargetpk(String targetpk) {
		this.targetpk = targetpk;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getTtn() {
		return ttn;
	}

	public void setTtn(String ttn) {
		this.ttn = ttn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTargetDb() {
		return targetDb;
	}

	public void setTargetDb(String targetDb) {
		this.targetDb = targetDb;
	}

	public boolean isPage() {
		return page;
	}

	public void setPage(boolean page) {
		this.page = page;
	}

	public boolean isBatch() {
		return batch;
	}

	public void setBatch(boolean batch) {
		this.batch = batch;
	}

	public boolean isGxsjc() {
		return gxsjc;
	}

	public void setGxsjc(boolean gxsjc) {
		this.gxsjc = gxsjc;
	}

	public boolean isMin() {
		return min;
	}

	public void setMin(boolean min) {
		this.min = min;
	}

	public boolean isComparesj() {
		return comparesj;
	}

	public void setComparesj(boolean comparesj) {
		this.comparesj = comparesj;
	}

	public String getComparesjValue() {
		return comparesjValue;
	}

	public void setComparesjValue(String comparesjValue) {
		this.comparesjValue = comparesjValue;
	}

	public String getMinsj() {
		return minsj;
	}

	public void setMinsj(String minsj) {
		this.minsj = minsj;
	}

	public boolean isPkReplace() {
		return pkReplace;
	}

	public void setPkReplace(boolean pkReplace) {
		this.pkReplace = pkReplace;
	}

	public boolean isTimeOrder() {
		return timeOrder;
	}

	public void setTimeOrder(boolean timeOrder) {
		this.timeOrder = timeOrder;
	}

	/**
	 * Returns the JSON snapshot of the SelectBean made at construction, or whatever setTableSql
	 * stored later.
	 */
	public String getTableSql() {
		return tableSql;
	}

	public void setTableSql(String tableSql) {
		this.tableSql = tableSql;
	}

	public SelectBean getSelectBean() {
		return selectBean;
	}

	/**
	 * Only the object is replaced; tableSql keeps its old JSON unless setTableSql is also called.
	 */
	public void setSelectBean(SelectBean selectBean) {
		this.selectBean = selectBean;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getTargetOwner() {
		return targetOwner;
	}

	public void setTargetOwner(String targetOwner) {
		this.targetOwner = targetOwner;
	}
	@Override
	public String toString() {
		// owner and targetOwner are left out of this text, so they will not show up in logs that
		// print a Table.
		return "Table{" +
				"id='" + id + '\'' +
				", targetDb='" + targetDb + '\'' +
				", db='" + db + '\'' +
				", tn='" + tn + '\'' +
				", model='" + model + '\'' +
				", page=" + page +
				", batch=" + batch +
				", gxsjc=" + gxsjc +
				", gxsjcValue='" + gxsjcValue + '\'' +
				", min=" + min +
				", minsj='" + minsj + '\'' +
				", comparesj=" + comparesj +
				", comparesjValue='" + comparesjValue + '\'' +
				", targetComparesjValue='" + targetComparesjValue + '\'' +
				", ttn='" + ttn + '\'' +
				", tableSql='" + tableSql + '\'' +
				", selectBean=" + selectBean +
				", name='" + name + '\'' +
				", targetpk='" + targetpk + '\'' +
				", pk='" + pk + '\'' +
				", pkReplace=" + pkReplace +
				", dbComponent='" + dbComponent + '\'' +
				", tdbComponent='" + tdbComponent + '\'' +
				", syncMode='" + syncMode + '\'' +
				", timeOrder=" + timeOrder +
				'}';
	}
}
