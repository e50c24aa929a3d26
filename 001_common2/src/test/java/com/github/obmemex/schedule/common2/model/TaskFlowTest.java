/*
 * Drives TaskFlow, built by TaskBeanService.createModel, against mocked readers, a mocked writer
 * and a mocked TaskInfoService, and checks what a run hands to each. The three tests cover the
 * day-by-day windows of a time reader, the stop and failure paths of a paged reader, and a
 * one-time reader that keeps its window after a failed read. Every bean is built through bean(),
 * and the shared tis mock collects the state, batch, time and exception records the flow writes.
 */
package com.github.obmemex.schedule.common2.model;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.schedule.common2.bean.RWbean;
import com.github.obmemex.schedule.common2.bean.ResultData;
import com.github.obmemex.schedule.common2.bean.TaskTimer;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.face.reader.base.DataReader;
import com.github.obmemex.schedule.common2.face.reader.base.MaxDate;
import com.github.obmemex.schedule.common2.face.reader.impl.AllTimeDataReader;
import com.github.obmemex.schedule.common2.face.reader.impl.OneTimeDataReader;
import com.github.obmemex.schedule.common2.face.reader.impl.PageDataReader;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;
import com.github.obmemex.schedule.common2.service.TaskBeanService;
import com.github.obmemex.schedule.common2.service.TaskInfoService;
import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

class TaskFlowTest {

    /**
     * JUnit creates a new test instance for each test method, so verify on this mock sees only the
     * records of the current test's runs.
     */
    private final TaskInfoService tis = mock(TaskInfoService.class);

    /**
     * Builds a bean named job of type SYNC with the given start text, which is null for readers
     * that take no start, and wires reader and writer through RWbean.
     */
    private TaskBeanService bean(DataReader reader, SaveWriter writer, TimerParam param, String start) {
        TaskTimer timer = new TaskTimer();
        timer.setName("job");
        timer.setJobType("SYNC");
        timer.setStartTime(start);
        TaskBeanService bean = new TaskBeanService();
        bean.init(new RWbean(reader, writer), timer, param, tis);
        return bean;
    }

    @Test
    void timeRunSplitsByDayAndKeepsTheEnd() throws Exception {
        // The reader also implements MaxDate so that the flow can ask for the end of its window;
        // extraInterfaces makes the mock castable to it, as the next stubbing does.
        AllTimeDataReader reader = mock(AllTimeDataReader.class, withSettings().extraInterfaces(MaxDate.class));
        when(((MaxDate) reader).maxDate("2024-01-01 10:00:00")).thenReturn("2024-01-03 05:00:00");
        // Every window reads an empty list, so only the windows themselves are checked, not any
        // writing.
        when(reader.readData(anyString(), anyString())).thenReturn(new ArrayList<>());
        TimerParam param = new TimerParam();
        // Day splitting cuts the span from the start to the max date at each midnight.
        param.setDay(true);
        bean(reader, mock(SaveWriter.class), param, "2024-01-01 10:00:00").createModel().exeJob(null, new Date());

        InOrder order = inOrder(reader);
        // The start is 10:00 on day 1 and the end is 05:00 on day 3, so the cuts at the two
        // midnights give three windows, read in order. The first window begins at the start and
        // the last one ends at the max date itself.
        order.verify(reader).readData("2024-01-01 10:00:00", "2024-01-02 00:00:00");
        order.verify(reader).readData("2024-01-02 00:00:00", "2024-01-03 00:00:00");
        order.verify(reader).readData("2024-01-03 00:00:00", "2024-01-03 05:00:00");
        // Three batches are recorded with a target of 0; the total is not pinned.
        verify(tis).updateBatch(eq(3L), anyInt(), anyString(), eq(0L));
        // The schedule's start moves to the max date, so the next run begins where this one ended.
        verify(tis).updateTime("job", "2024-01-03 05:00:00");
        verify(tis).state(anyString(), eq(TaskFlow.FINISHED), any());
    }

    @Test
    void stopEndsQuietlyAndFailureIsRecorded() throws Exception {
        PageDataReader reader = mock(PageDataReader.class);
        // Three rows with a page size of 1 would make three pages, and three inserts, if the run
        // went on.
        when(reader.readDataTotal()).thenReturn(3);
        when(reader.readData(anyInt(), anyInt())).thenReturn(Collections.singletonList(Collections.singletonMap("id", 1)));
        SaveWriter writer = mock(SaveWriter.class);
        TimerParam param = new TimerParam();
        param.setSize(1);
        TaskBeanService bean = bean(reader, writer, param, null);
        TaskFlow flow = bean.createModel();
        // Stops the bean from inside the first insert, so the flow has to look at the running flag
        // before it goes on to the next row or page.
        doAnswer(inv -> {
            bean.setRunning(false);
            return 1;
        }).when(writer).insert(any());
        flow.exeJob(null, new Date());
        // Only one insert is made, yet end still runs on the writer, the task ends as STOPPED, and
        // a stop is never saved as an exception.
        verify(writer, times(1)).insert(any());
        verify(writer).end();
        verify(tis).state(anyString(), eq(TaskFlow.STOPPED), any());
        verify(tis, never()).saveException(any(), any(), any());

        // In the second run on the same flow, the total query throws and the exception leaves
        // exeJob. Its toString text is saved and the state becomes FAILED.
        when(reader.readDataTotal()).thenThrow(new IllegalStateException("down"));
        assertThrows(IllegalStateException.class, () -> flow.exeJob(null, new Date()));
        verify(tis).saveException(anyString(), eq("java.lang.IllegalStateException: down"), any());
        verify(tis).state(anyString(), eq(TaskFlow.FAILED), any());
    }

    @Test
    void oneTimeFailureKeepsItsWindow() throws Exception {
        OneTimeDataReader reader = mock(OneTimeDataReader.class);
        // A result with code 500 counts as a failed read.
        ResultData failed = new ResultData();
        failed.setCode(500);
        failed.setImp_time("2024-02-01 00:00:00");
        when(reader.readDataTotal(anyString())).thenReturn(1);
        when(reader.readData(anyString())).thenReturn(failed);
        TaskFlow flow = bean(reader, mock(SaveWriter.class), new TimerParam(), "2024-01-01 00:00:00").createModel();
        // Both runs fail, and both read from the schedule's start time, so the failed result's own
        // imp_time never becomes the next start.
        assertThrows(SysException.class, () -> flow.exeJob(null, new Date()));
        assertThrows(SysException.class, () -> flow.exeJob(null, new Date()));
        verify(reader, times(2)).readData("2024-01-01 00:00:00");
    }
}
