/*
 * Captures a connection pool's counters and settings in plain fields that can be read and changed
 * through getters and setters and printed with toString. One constructor copies 47 readings from a
 * Druid pool and one copies 6 from a BasicDataSource pool. A no-argument constructor leaves every
 * field at its default so the object can be filled through setters alone. Any field a constructor
 * does not set stays 0 or null, so a BasicDataSource snapshot has no version, peak times or
 * statement counters. No constructor sets db; it is filled only through setDb.
 */
package com.github.obmemex.schedule.common2.bean;

import com.alibaba.druid.pool.DruidDataSource;
import com.github.obmemex.jdbc.datasource.BasicDataSource;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;

import java.util.Date;

public class DataSourceInfo {

    /**
     * Both pool constructors fill this from their pool's getMaxIdle.
     */
    private int maxIdle;

    /**
     * The Druid constructor fills this from getPoolingCount, the same reading that goes into
     * poolingCount. The BasicDataSource constructor fills it from getNumIdle, the only idle figure
     * that constructor keeps.
     */
    private long numIdle;

    /**
     * No constructor sets this, so it stays null until setDb, and toString then prints "null" for
     * it.
     */
    private DbInfo db;
    /**
     * Only the Druid constructor sets this; it is null for the other two constructors.
     */
    private String version;
    private int initialSize;
    /**
     * The Druid constructor reads activeCount and maxActive from getActiveCount and getMaxActive.
     * The BasicDataSource constructor reads them from getNumActive and getMaxTotal, so the same
     * two fields hold the matching figures of either pool type.
     */
    private int activeCount;
    private int maxActive;
    private int activePeak;
    /**
     * Like the other Date fields, this is null unless the Druid constructor filled it.
     */
    private Date activePeakTime;
    /**
     * Filled from getExecuteCount, the same call that fills executeCount, so in a Druid snapshot
     * both fields hold the same number.
     */
    private long andResetExecuteCount;
    private long closeCount;
    private long connectCount;
    private long connectErrorCount;
    private long createCount;
    private Date createdTime;
    private long createErrorCount;
    private long createTimespanMillis;
    private long createTimespanNano;
    private long cachedPreparedStatementAccessCount;
    private long cachedPreparedStatementDeleteCount;
    private long cachedPreparedStatementHitCount;
    private long cachedPreparedStatementMissCount;
    private long closedPreparedStatementCount;
    private long commitCount;
    private int connectionErrorRetryAttempts;
    private long destroyCount;
    private long discardCount;
    private long errorCount;
    private long executeBatchCount;
    private long executeCount;
    /**
     * Copied from getExecuteCount2, a separate getter from the one behind executeCount.
     */
    private long executeCount2;
    private long executeQueryCount;
    private long executeUpdateCount;
    private int lockQueueLength;
    private long notEmptySignalCount;
    private long notEmptyWaitCount;
    private long notEmptyWaitNanos;
    private int notEmptyWaitThreadCount;
    private int notEmptyWaitThreadPeak;
    /**
     * The Druid constructor writes the same getPoolingCount reading here and into numIdle; the
     * BasicDataSource constructor leaves this at 0.
     */
    private int poolingCount;
    private int poolingPeak;
    private Date poolingPeakTime;
    private long recycleCount;
    private long removeAbandonedCount;
    private long resetCount;
    private int waitThreadCount;
    /**
     * Besides initialSize, activeCount, maxActive, numIdle and maxIdle, this is the only field the
     * BasicDataSource constructor also fills.
     */
    private int validationQueryTimeout;
    private long transactionThresholdMillis;
    /**
     * Each assignment copies one getter result into one field, and the values are read once. Later
     * activity in the pool does not change this object.
     */
    public DataSourceInfo(DruidDataSource ds){
        this.version=ds.getVersion();
        this.activeCount=ds.getActiveCount();
        this.maxActive=ds.getMaxActive();
        this.numIdle=ds.getPoolingCount();
        this.maxIdle=ds.getMaxIdle();
        this.initialSize=ds.getInitialSize();
        this.activePeak=ds.getActivePeak();
        this.activePeakTime=ds.getActivePeakTime();
        this.andResetExecuteCount=ds.getExecuteCount();
        this.closeCount=ds.getCloseCount();
        this.connectCount=ds.getConnectCount();
        this.connectErrorCount=ds.getConnectErrorCount();
        this.createCount=ds.getCreateCount();
        this.createdTime=ds.getCreatedTime();
        this.createErrorCount=ds.getCreateErrorCount();
        this.createTimespanMillis=ds.getCreateTimespanMillis();
        this.createTimespanNano=ds.getCreateTimespanNano();
        this.cachedPreparedStatementAccessCount=ds.getCachedPreparedStatementAccessCount();
        this.cachedPreparedStatementDeleteCount=ds.getCachedPreparedStatementDeleteCount();
        this.cachedPreparedStatementHitCount=ds.getCachedPreparedStatementHitCount();
        this.cachedPreparedStatementMissCount=ds.getCachedPreparedStatementMissCount();
        this.closedPreparedStatementCount=ds.getClosedPreparedStatementCount();
        this.commitCount=ds.getCommitCount();
        this.connectionErrorRetryAttempts=ds.getConnectionErrorRetryAttempts();
        this.destroyCount=ds.getDestroyCount();
        this.discardCount=ds.getDiscardCount();
        this.errorCount=ds.getErrorCount();
        this.executeBatchCount=ds.getExecuteBatchCount();
        this.executeCount=ds.getExecuteCount();
        this.executeCount2=ds.getExecuteCount2();
        this.executeQueryCount=ds.getExecuteQueryCount();
        this.executeUpdateCount=ds.getExecuteUpdateCount();
        this.lockQueueLength=ds.getLockQueueLength();
        this.notEmptySignalCount=ds.getNotEmptySignalCount();
        this.notEmptyWaitCount=ds.getNotEmptyWaitCount();
        this.notEmptyWaitNanos=ds.getNotEmptyWaitNanos();
        this.notEmptyWaitThreadCount=ds.getNotEmptyWaitThreadCount();
        this.notEmptyWaitThreadPeak=ds.getNotEmptyWaitThreadPeak();
        this.poolingCount=ds.getPoolingCount();
        this.poolingPeak=ds.getPoolingPeak();
        this.poolingPeakTime=ds.getPoolingPeakTime();
        this.recycleCount=ds.getRecycleCount();
        this.removeAbandonedCount=ds.getRemoveAbandonedCount();
        this.resetCount=ds.getResetCount();
        this.waitThreadCount=ds.getWaitThreadCount();
        this.validationQueryTimeout=ds.getValidationQueryTimeout();
        this.transactionThresholdMillis=ds.getTransactionThresholdMillis();
    }
    /**
     * Fills only six fields; all others keep 0 or null. For example, getVersion returns null and
     * getCommitCount returns 0 for a snapshot built here.
     */
    public DataSourceInfo(BasicDataSource ds){
        this.initialSize=ds.getInitialSize();
        this.activeCount=ds.getNumActive();
        this.maxActive=ds.getMaxTotal();
        this.numIdle=ds.getNumIdle();
        this.maxIdle=ds.getMaxIdle();
        this.validationQueryTimeout=ds.getValidationQueryTimeout();
    }
    /**
     * Leaves all fields at 0 or null, for callers that fill the object through setters.
     */
    public DataSourceInfo(){

    }

    /**
     * Null unless setDb was called.
     */
    public DbInfo getDb() {
        return db;
    }

    public void setDb(DbInfo db) {
        this.db = db;
    }

    /**
     * Null for any snapshot not built from a Druid pool.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getInitialSize() {
        return initialSize;
    }

    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getActivePeak() {
        return activePeak;
    }

    public void setActivePeak(int activePeak) {
        this.activePeak = activePeak;
    }

    /**
     * Null unless built from a Druid pool.
     */
    public Date getActivePeakTime() {
        return activePeakTime;
    }

    public void setActivePeakTime(Date activePeakTime) {
        this.activePeakTime = activePeakTime;
    }

    /**
     * Only returns the stored value; calling it resets nothing, here or in the pool.
     */
    public long getAndResetExecuteCount() {
        return andResetExecuteCount;
    }

    /**
     * Independent of executeCount; setting one does not change the other.
     */
    public void setAndResetExecuteCount(long andResetExecuteCount) {
        this.andResetExecuteCount = andResetExecuteCount;
    }

    public long getCloseCount() {
        return closeCount;
    }

    public void setCloseCount(long closeCount) {
        this.closeCount = closeCount;
    }

    public long getConnectCount() {
        return connectCount;
    }

    public void setConnectCount(long connectCount) {
        this.connectCount = connectCount;
    }

    public long getConnectErrorCount() {
        return connectErrorCount;
    }

    public void setConnectErrorCount(long connectErrorCount) {
        this.connectErrorCount = connectErrorCount;
    }

    public long getCreateCount() {
        return createCount;
    }

    public void setCreateCount(long createCount) {
        this.createCount = createCount;
    }

    /**
     * Null unless built from a Druid pool.
     */
    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public long getCreateErrorCount() {
        return createErrorCount;
    }

    public void setCreateErrorCount(long createErrorCount) {
        this.createErrorCount = createErrorCount;
    }

    public long getCreateTimespanMillis() {
        return createTimespanMillis;
    }

    public void setCreateTimespanMillis(long createTimespanMillis) {
        this.createTimespanMillis = createTimespanMillis;
    }

    public long getCreateTimespanNano() {
        return createTimespanNano;
    }

    public void setCreateTimespanNano(long createTimespanNano) {
        this.createTimespanNano = createTimespanNano;
    }

    public long getCachedPreparedStatementAccessCount() {
        return cachedPreparedStatementAccessCount;
    }

    public void setCachedPreparedStatementAccessCount(long cachedPreparedStatementAccessCount) {
        this.cachedPreparedStatementAccessCount = cachedPreparedStatementAccessCount;
    }

    public long getCachedPreparedStatementDeleteCount() {
        return cachedPreparedStatementDeleteCount;
    }

    public void setCachedPreparedStatementDeleteCount(long cachedPreparedStatementDeleteCount) {
        this.cachedPreparedStatementDeleteCount = cachedPreparedStatementDeleteCount;
    }

    public long getCachedPreparedStatementHitCount() {
        return cachedPreparedStatementHitCount;
    }

    public void setCachedPreparedStatementHitCount(long cachedPreparedStatementHitCount) {
        this.cachedPreparedStatementHitCount = cachedPreparedStatementHitCount;
    }

    public long getCachedPreparedStatementMissCount() {
        return cachedPreparedStatementMissCount;
    }

    public void setCachedPreparedStatementMissCount(long cachedPreparedStatementMissCount) {
        this.cachedPreparedStatementMissCount = cachedPreparedStatementMissCount;
    }

    public long getClosedPreparedStatementCount() {
        return closedPreparedStatementCount;
    }

    public void setClosedPreparedStatementCount(long closedPreparedStatementCount) {
        this.closedPreparedStatementCount = closedPreparedStatementCount;
    }

    public long getCommitCount() {
        return commitCount;
    }

    public void setCommitCount(long commitCount) {
        this.commitCount = commitCount;
    }

    public int getConnectionErrorRetryAttempts() {
        return connectionErrorRetryAttempts;
    }

    public void setConnectionErrorRetryAttempts(int connectionErrorRetryAttempts) {
        this.connectionErrorRetryAttempts = connectionErrorRetryAttempts;
    }

    public long getDestroyCount() {
        return destroyCount;
    }

    public void setDestroyCount(long destroyCount) {
        this.destroyCount = destroyCount;
    }

    public long getDiscardCount() {
        return discardCount;
    }

    public void setDiscardCount(long discardCount) {
        this.discardCount = discardCount;
    }

    public long getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(long errorCount) {
        this.errorCount = errorCount;
    }

    public long getExecuteBatchCount() {
        return executeBatchCount;
    }

    public void setExecuteBatchCount(long executeBatchCount) {
        this.executeBatchCount = executeBatchCount;
    }

    /**
     * For a Druid snapshot this equals getAndResetExecuteCount, since both fields came from the
     * same getter.
     */
    public long getExecuteCount() {
        return executeCount;
    }

    /**
     * Does not update andResetExecuteCount, so after this call the two can differ.
     */
    public void setExecuteCount(long executeCount) {
        this.executeCount = executeCount;
    }

    public long getExecuteCount2() {
        return executeCount2;
    }

    public void setExecuteCount2(long executeCount2) {
        this.executeCount2 = executeCount2;
    }

    public long getExecuteQueryCount() {
        return executeQueryCount;
    }

    public void setExecuteQueryCount(long executeQueryCount) {
        this.executeQueryCount = executeQueryCount;
    }

    public long getExecuteUpdateCount() {
        return executeUpdateCount;
    }

    public void setExecuteUpdateCount(long executeUpdateCount) {
        this.executeUpdateCount = executeUpdateCount;
    }

    public int getLockQueueLength() {
        return lockQueueLength;
    }

    public void setLockQueueLength(int lockQueueLength) {
        this.lockQueueLength = lockQueueLength;
    }

    public long getNotEmptySignalCount() {
        return notEmptySignalCount;
    }

    public void setNotEmptySignalCount(long notEmptySignalCount) {
        this.notEmptySignalCount = notEmptySignalCount;
    }

    public long getNotEmptyWaitCount() {
        return notEmptyWaitCount;
    }

    public void setNotEmptyWaitCount(long notEmptyWaitCount) {
        this.notEmptyWaitCount = notEmptyWaitCount;
    }

    public long getNotEmptyWaitNanos() {
        return notEmptyWaitNanos;
    }

    public void setNotEmptyWaitNanos(long notEmptyWaitNanos) {
        this.notEmptyWaitNanos = notEmptyWaitNanos;
    }

    public int getNotEmptyWaitThreadCount() {
        return notEmptyWaitThreadCount;
    }

    public void setNotEmptyWaitThreadCount(int notEmptyWaitThreadCount) {
        this.notEmptyWaitThreadCount = notEmptyWaitThreadCount;
    }

    public int getNotEmptyWaitThreadPeak() {
        return notEmptyWaitThreadPeak;
    }

    public void setNotEmptyWaitThreadPeak(int notEmptyWaitThreadPeak) {
        this.notEmptyWaitThreadPeak = notEmptyWaitThreadPeak;
    }

    /**
     * For a Druid snapshot this equals getNumIdle; for a BasicDataSource snapshot it is 0, so use
     * getNumIdle when the pool type is unknown.
     */
    public int getPoolingCount() {
        return poolingCount;
    }

    /**
     * Does not touch numIdle, so after setters the two idle figures can disagree.
     */
    public void setPoolingCount(int poolingCount) {
        this.poolingCount = poolingCount;
    }

    public int getPoolingPeak() {
        return poolingPeak;
    }

    public void setPoolingPeak(int poolingPeak) {
        this.poolingPeak = poolingPeak;
    }

    /**
     * Null unless built from a Druid pool.
     */
    public Date getPoolingPeakTime() {
        return poolingPeakTime;
    }

    public void setPoolingPeakTime(Date poolingPeakTime) {
        this.poolingPeakTime = poolingPeakTime;
    }

    public long getRecycleCount() {
        return recycleCount;
    }

    public void setRecycleCount(long recycleCount) {
        this.recycleCount = recycleCount;
    }

    public long getRemoveAbandonedCount() {
        return removeAbandonedCount;
    }

    public void setRemoveAbandonedCount(long removeAbandonedCount) {
        this.removeAbandonedCount = removeAbandonedCount;
    }

    public long getResetCount() {
        return resetCount;
    }

    public void setResetCount(long resetCount) {
        this.resetCount = resetCount;
    }

    public int getWaitThreadCount() {
        return waitThreadCount;
    }

    public void setWaitThreadCount(int waitThreadCount) {
        this.waitThreadCount = waitThreadCount;
    }

    public int getValidationQueryTimeout() {
        return validationQueryTimeout;
    }

    public void setValidationQueryTimeout(int validationQueryTimeout) {
        this.validationQueryTimeout = validationQueryTimeout;
    }

    public long getTransactionThresholdMillis() {
        return transactionThresholdMillis;
    }

    public void setTransactionThresholdMillis(long transactionThresholdMillis) {
        this.transactionThresholdMillis = transactionThresholdMillis;
    }

    /**
     * For a BasicDataSource snapshot this is the pool's getMaxTotal value.
     */
    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    /**
     * Returns a long, unlike the int-typed count getters around it, because numIdle is declared
     * long.
     */
    public long getNumIdle() {
        return numIdle;
    }

    /**
     * Changes only numIdle; poolingCount keeps its own value.
     */
    public void setNumIdle(long numIdle) {
        this.numIdle = numIdle;
    }

    /**
     * Lists every field, db included, in declaration order.
     */
    @Override
    public String toString() {
        // String concatenation turns a null db, version or Date into the text "null" instead of
        // throwing, so this also works on a partly filled snapshot. Only version is wrapped in
        // single quotes.
        return "DataSourceInfo{" +
                "maxIdle=" + maxIdle +
                ", numIdle=" + numIdle +
                ", db=" + db +
                ", version='" + version + '\'' +
                ", initialSize=" + initialSize +
                ", activeCount=" + activeCount +
                ", maxActive=" + maxActive +
                ", activePeak=" + activePeak +
                ", activePeakTime=" + activePeakTime +
                ", andResetExecuteCount=" + andResetExecuteCount +
                ", closeCount=" + closeCount +
                ", connectCount=" + connectCount +
                ", connectErrorCount=" + connectErrorCount +
                ", createCount=" + createCount +
                ", createdTime=" + createdTime +
                ", createErrorCount=" + createErrorCount +
                ", createTimespanMillis=" + createTimespanMillis +
                ", createTimespanNano=" + createTimespanNano +
                ", cachedPreparedStatementAccessCount=" + cachedPreparedStatementAccessCount +
                ", cachedPreparedStatementDeleteCount=" + cachedPreparedStatementDeleteCount +
                ", cachedPreparedStatementHitCount=" + cachedPreparedStatementHitCount +
                ", cachedPreparedStatementMissCount=" + cachedPreparedStatementMissCount +
                ", closedPreparedStatementCount=" + closedPreparedStatementCount +
                ", commitCount=" + commitCount +
                ", connectionErrorRetryAttempts=" + connectionErrorRetryAttempts +
                ", destroyCount=" + destroyCount +
                ", discardCount=" + discardCount +
                ", errorCount=" + errorCount +
                ", executeBatchCount=" + executeBatchCount +
                ", executeCount=" + executeCount +
                ", executeCount2=" + executeCount2 +
                ", executeQueryCount=" + executeQueryCount +
                ", executeUpdateCount=" + executeUpdateCount +
                ", lockQueueLength=" + lockQueueLength +
                ", notEmptySignalCount=" + notEmptySignalCount +
                ", notEmptyWaitCount=" + notEmptyWaitCount +
                ", notEmptyWaitNanos=" + notEmptyWaitNanos +
                ", notEmptyWaitThreadCount=" + notEmptyWaitThreadCount +
                ", notEmptyWaitThreadPeak=" + notEmptyWaitThreadPeak +
                ", poolingCount=" + poolingCount +
                ", poolingPeak=" + poolingPeak +
                ", poolingPeakTime=" + poolingPeakTime +
                ", recycleCount=" + recycleCount +
                ", removeAbandonedCount=" + removeAbandonedCount +
                ", resetCount=" + resetCount +
                ", waitThreadCount=" + waitThreadCount +
                ", validationQueryTimeout=" + validationQueryTimeout +
                ", transactionThresholdMillis=" + transactionThresholdMillis +
                '}';
    }
}
