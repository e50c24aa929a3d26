package com.github.obmemex.schedule.common2.factory.dialect.impl;

import com.github.obmemex.schedule.common2.factory.dialect.DateFormat;

/**
 * Elasticsearch keeps DateFormat's defaults: Timestamp bounds and (from, size) paging.
 */
public class EsDateFormat extends DateFormat {
}
