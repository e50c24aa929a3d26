/*
 * Bundles a DataReader and a SaveWriter, optionally with a source and a target DbInfo, so they
 * travel as one object; only the reader and writer have accessors.
 */
package com.github.obmemex.schedule.common2.bean;

import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.face.reader.base.DataReader;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;

public class RWbean {
    private DataReader dataReader;
    private SaveWriter saveWriter;

    private DbInfo dbInfo;

    private DbInfo targetDbInfo;

    public RWbean(DataReader dataReader, SaveWriter saveWriter, DbInfo dbInfo, DbInfo targetDbInfo) {
        this.dataReader = dataReader;
        this.saveWriter = saveWriter;
        this.dbInfo=dbInfo;
        this.targetDbInfo=targetDbInfo;
    }

    /**
     * Leaves both DbInfo fields null.
     */
    public RWbean(DataReader dataReader, SaveWriter saveWriter) {
        this.dataReader = dataReader;
        this.saveWriter = saveWriter;
    }

    public DataReader getDataReader() {
        return dataReader;
    }

    public void setDataReader(DataReader dataReader) {
        this.dataReader = dataReader;
    }

    public SaveWriter getSaveWriter() {
        return saveWriter;
    }

    public void setSaveWriter(SaveWriter saveWriter) {
        this.saveWriter = saveWriter;
    }
}
