/*
 * Checks how ExeFactory picks an executor from a writer's interfaces and how the chosen executor
 * handles rows. Writers, the task bean and TaskInfoService are Mockito mocks, so each test stubs
 * only the writer calls its path uses and then verifies calls or collected rows. An executor is
 * started with init and fed rows through run under a task id; in the IDU case it is also closed
 * with end.
 */
package com.github.obmemex.schedule.common2.factory;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.bean.TimerParam;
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
import com.github.obmemex.schedule.common2.service.TaskBean;
import com.github.obmemex.schedule.common2.service.TaskInfoService;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

class ExeFactoryTest {

    /**
     * Shared by the steps of each test: the executor reports row errors to bean and success counts
     * to tis.
     */
    private final TaskInfoService tis = mock(TaskInfoService.class);
    private final TaskBean bean = mock(TaskBean.class);

    @Test
    void mostSpecificWriterInterfaceWins() throws Exception {
        assertEquals(IDUExeImpl.class, ExeFactory.exeBatchFace(mock(BatchIDUWriter.class), 0).getClass());
        assertEquals(DeleteBeforeInsertExeImpl.class, ExeFactory.exeBatchFace(mock(BatchDeleteBeforeInsertWriter.class), 0).getClass());
        // One mock carries both BatchWriter and BatchCompareWriter; it selects SaveOrUpdateExeImpl
        // for plain runs and CompareExeImpl for the "all" compare mode.
        SaveWriter all = mock(BatchWriter.class, withSettings().extraInterfaces(BatchCompareWriter.class));
        assertEquals(SaveOrUpdateExeImpl.class, ExeFactory.exeBatchFace(all, 0).getClass());
        assertEquals(OnlyInsertExeImpl.class, ExeFactory.exeBatchFace(mock(BatchOnlyInsertWriter.class), 0).getClass());
        assertEquals(InsertExeImpl.class, ExeFactory.exeBatchFace(mock(BatchInsertWriter.class), 0).getClass());
        assertEquals(SaveExeImpl.class, ExeFactory.exeBatchFace(mock(SaveWriter.class), 0).getClass());
        assertEquals(CompareExeImpl.class, ExeFactory.exeCompareBatchFace(all, 0, "all").getClass());
        // Any other compare mode, or a writer without the compare interface, is rejected with
        // SysException.
        assertThrows(SysException.class, () -> ExeFactory.exeCompareBatchFace(all, 0, "half"));
        assertThrows(SysException.class, () -> ExeFactory.exeCompareBatchFace(mock(BatchIDUWriter.class), 0, "all"));
    }

    @Test
    void failedBatchIsWrittenRowByRow() throws Exception {
        BatchInsertWriter writer = mock(BatchInsertWriter.class);
        Map<String, Object> r1 = Collections.singletonMap("id", 1);
        Map<String, Object> r2 = Collections.singletonMap("id", 2);
        // The first executeInsert throws and later calls return 1, so only the first batch falls
        // back to single inserts.
        when(writer.executeInsert(any())).thenThrow(new IllegalStateException("dup")).thenReturn(1);
        when(writer.insert(r1)).thenReturn(1);
        when(writer.insert(r2)).thenThrow(new IllegalStateException("bad"));
        // Batch size 2 splits the three rows into r1 with r2, then the id-3 row alone.
        ExeFace face = ExeFactory.exeBatchFace(writer, 2);
        face.init(bean, tis, "job", new TimerParam());
        face.run(Arrays.asList(r1, r2, Collections.singletonMap("id", 3)), "t1");
        // Row r2 fails on its own insert and is reported with that row, while r1 still goes in.
        verify(bean).error(anyString(), eq(r2), any());
        // Expects exactly two insertSuccess calls carrying ("t1", 1, 1) after the three rows.
        verify(tis, times(2)).insertSuccess("t1", 1, 1);
    }

    @Test
    void iduDeletesTargetRowsTheSourceLacks() throws Exception {
        BatchIDUWriter writer = mock(BatchIDUWriter.class);
        // Primary keys are built from each map's "id", so source and target rows match on that
        // value.
        when(writer.selectId(any())).thenAnswer(inv -> PrimaryKey.createDefaultPrimaryValue(((Map<?, ?>) inv.getArgument(0)).get("id")));
        Map<String, Object> gone = Collections.singletonMap("id", 3);
        // The target holds ids 1 and 3 while the run sends ids 1 and 2, so only id 3 has no source
        // row.
        when(writer.targetData()).thenReturn(Arrays.asList(Collections.singletonMap("id", 1), gone));
        // These stubs collect the queued deletes: addDeleteBatch records the row into the
        // BatchList, and executeDelete copies its delete list out.
        doAnswer(inv -> {
            ((BatchList) inv.getArgument(0)).addDelete((Map<String, Object>) inv.getArgument(1));
            return null;
        }).when(writer).addDeleteBatch(any(), any());
        List<Map<String, Object>> deleted = new ArrayList<>();
        when(writer.executeDelete(any(), any())).thenAnswer(inv -> {
            deleted.addAll(((BatchList) inv.getArgument(1)).getDelete());
            return deleted.size();
        });
        ExeFace face = ExeFactory.exeBatchFace(writer, 0);
        face.init(bean, tis, "job", new TimerParam());
        face.run(Arrays.asList(Collections.singletonMap("id", 1), Collections.singletonMap("id", 2)), "t1");
        // Deletion of the unmatched target rows happens in end, after all source rows have been
        // seen.
        face.end("t1");
        assertEquals(Collections.singletonList(gone), deleted);
    }
}
