package com.dalmeria.sdk.common;

import java.util.concurrent.atomic.AtomicLong;

/** The last request id handed out; each request takes the next one (see report.BaseRequest). */
public final class IdGenerator {

    public static final AtomicLong lastId = new AtomicLong(0L);

    private IdGenerator() {}
}
