/*
 * Maps a writer to the executor that drives it. exeBatchFace tests the writer's interfaces in a
 * fixed order and wraps the writer together with the batch size. exeCompareBatchFace builds a
 * CompareExeImpl only for the "all" compare type. One writer may implement several of these
 * interfaces, and the first test that matches decides the executor.
 */
package com.github.obmemex.schedule.common2.factory;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchCompareWriter;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchDeleteBeforeInsertWriter;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchIDUWriter;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchInsertWriter;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchOnlyInsertWriter;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchWriter;
import com.github.obmemex.schedule.common2.factory.exe.CompareExeImpl;
import com.github.obmemex.schedule.common2.factory.exe.DeleteBeforeInsertExeImpl;
import com.github.obmemex.schedule.common2.factory.exe.ExeFace;
import com.github.obmemex.schedule.common2.factory.exe.IDUExeImpl;
import com.github.obmemex.schedule.common2.factory.exe.InsertExeImpl;
import com.github.obmemex.schedule.common2.factory.exe.OnlyInsertExeImpl;
import com.github.obmemex.schedule.common2.factory.exe.SaveExeImpl;
import com.github.obmemex.schedule.common2.factory.exe.SaveOrUpdateExeImpl;

/**
 * Picks the executor for a writer by its interfaces, the most specific first: every CommonWriter is
 * also a BatchInsertWriter, so the narrower writer kinds are tested before it.
 */
public class ExeFactory {

    public static ExeFace exeBatchFace(SaveWriter writer, int batch) {
        // BatchIDUWriter is an abstract class implementing only SaveWriter and WriterInit, and it
        // is tested first, so a subclass that also implements BatchWriter still gets IDUExeImpl.
        if (writer instanceof BatchIDUWriter) {
            return new IDUExeImpl((BatchIDUWriter) writer, batch);
        }
        // Tested before BatchWriter, so a class that implements both this interface and
        // BatchWriter goes to DeleteBeforeInsertExeImpl.
        if (writer instanceof BatchDeleteBeforeInsertWriter) {
            return new DeleteBeforeInsertExeImpl((BatchDeleteBeforeInsertWriter) writer, batch);
        }
        if (writer instanceof BatchWriter) {
            return new SaveOrUpdateExeImpl((BatchWriter) writer, batch);
        }
        if (writer instanceof BatchOnlyInsertWriter) {
            return new OnlyInsertExeImpl((BatchOnlyInsertWriter) writer, batch);
        }
        if (writer instanceof BatchInsertWriter) {
            return new InsertExeImpl((BatchInsertWriter) writer, batch);
        }
        // A writer that matches none of the batch interfaces falls through to SaveExeImpl, which
        // receives only the SaveWriter contract.
        return new SaveExeImpl(writer, batch);
    }

    /**
     * "all" is the one compare type; it needs a writer that can both compare and batch insert.
     */
    public static ExeFace exeCompareBatchFace(SaveWriter writer, int batch, String compareType) throws SysException {
        // Throws when the type is not exactly "all" (null included, since "all".equals(null) is
        // false) or when the writer lacks either interface; for example, a BatchCompareWriter that
        // is not a BatchInsertWriter is rejected. A null writer fails with NullPointerException
        // while the message is built.
        if (!"all".equals(compareType) || !(writer instanceof BatchCompareWriter && writer instanceof BatchInsertWriter)) {
            throw new SysException("不支持的对账方式 " + compareType + " " + writer.getClass().getName());
        }
        return new CompareExeImpl(writer, batch);
    }
}
