package com.github.obmemex.schedule.common2.factory.dialect.bean;

/**
 * The two paging values of a page, in the order the dialect's statement binds them. Pages start
 * at 1.
 */
public class PageIndex {

    private final int index1;
    private final int index2;

    private PageIndex(int index1, int index2) {
        this.index1 = index1;
        this.index2 = index2;
    }

    /**
     * Row offset, then row count: page 3 of 10 gives (20, 10).
     */
    public static PageIndex mysql(int page, int size) {
        return new PageIndex((page - 1) * size, size);
    }

    /**
     * Last row number, then the row number before the page: page 3 of 10 gives (30, 20).
     */
    public static PageIndex oracle(int page, int size) {
        return new PageIndex(page * size, (page - 1) * size);
    }

    public int getIndex1() {
        return index1;
    }

    public int getIndex2() {
        return index2;
    }
}
