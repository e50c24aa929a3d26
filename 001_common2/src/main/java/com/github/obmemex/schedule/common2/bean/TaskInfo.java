/*
 * Mutable record of one schedule run, filled through setters and read back through getters, with
 * no logic of its own. It holds identity and type, a state flag, four time stamps, and counters
 * for rows read, written and failed, plus paging and batch progress. Primitive fields start at
 * zero and speed starts as null, so a freshly built instance has state 0 and reads as running
 * until setState is called.
 */
package com.github.obmemex.schedule.common2.bean;

/**
 * One run of a schedule (guiyjz_schedule_task). Times are 'yyyy-MM-dd HH:mm:ss' text; state 0 means running.
 */
public class TaskInfo {

    private String id;
    private String schedule;
    private String type;
    /**
     * Defaults to 0, the running value, so an unset state cannot be told apart from a running one.
     */
    private int state;
    /**
     * The fixed-width text puts its most significant field first, so comparing two of these
     * strings with compareTo orders them by time; for example '09:05:00' sorts before '10:00:00'
     * on the same day.
     */
    private String start;
    private String end;
    private String previous;
    private String next;
    /**
     * The row counters are int, so a count past 2,147,483,647 wraps negative; the batch and target
     * counts below are long.
     */
    private int total;
    private int success;
    private int error;
    private int insertSuccess;
    private int updateSuccess;
    private int deleteSuccess;
    private int realTotal;
    private int localPage;
    private int totalPage;
    private int batchTotal;
    private long totalBatches;
    private long currentBatch;
    private long targetTotal;
    /**
     * A boxed Double, so it stays null until set, unlike the primitive counters that read as 0;
     * unboxing getSpeed() into a double while it is null throws NullPointerException.
     */
    private Double speed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getPrevious() {
        return previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getInsertSuccess() {
        return insertSuccess;
    }

    public void setInsertSuccess(int insertSuccess) {
        this.insertSuccess = insertSuccess;
    }

    public int getUpdateSuccess() {
        return updateSuccess;
    }

    public void setUpdateSuccess(int updateSuccess) {
        this.updateSuccess = updateSuccess;
    }

    public int getDeleteSuccess() {
        return deleteSuccess;
    }

    public void setDeleteSuccess(int deleteSuccess) {
        this.deleteSuccess = deleteSuccess;
    }

    public int getRealTotal() {
        return realTotal;
    }

    public void setRealTotal(int realTotal) {
        this.realTotal = realTotal;
    }

    public int getLocalPage() {
        return localPage;
    }

    public void setLocalPage(int localPage) {
        this.localPage = localPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getBatchTotal() {
        return batchTotal;
    }

    public void setBatchTotal(int batchTotal) {
        this.batchTotal = batchTotal;
    }

    public long getTotalBatches() {
        return totalBatches;
    }

    public void setTotalBatches(long totalBatches) {
        this.totalBatches = totalBatches;
    }

    public long getCurrentBatch() {
        return currentBatch;
    }

    public void setCurrentBatch(long currentBatch) {
        this.currentBatch = currentBatch;
    }

    public long getTargetTotal() {
        return targetTotal;
    }

    public void setTargetTotal(long targetTotal) {
        this.targetTotal = targetTotal;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }
}
