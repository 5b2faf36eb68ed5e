/*
 * A single process-wide logging handler that formats each loggable record as one line: date, time,
 * level, logger name, message and any throwable. It keeps these lines in a list capped at
 * maxLines. Every method that touches the list is synchronized on the instance, so publishing
 * threads and readers of getAsHtml do not interleave. Lowering the cap drops the oldest lines at
 * once.
 */
package com.fenlato.nxfaces.logging;

import java.util.Date;
import java.util.LinkedList;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Keeps the last lines logged, to be shown as HTML.
 */
public class HtmlHandler extends Handler {

    private static final Logger LOG = Logger.getLogger(HtmlHandler.class.getName());
    private static final HtmlHandler INSTANCE = new HtmlHandler();

    /**
     * Oldest line first, and trim removes from the head.
     */
    private final LinkedList<String> lines = new LinkedList<>();
    private final Formatter formatter = new SimpleFormatter();
    /**
     * The cap starts at 1000, and a cap of 0 keeps no lines.
     */
    private int maxLines = 1000;

    public static HtmlHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        trim();
    }

    @Override
    public synchronized void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        // formatMessage fills in the record's parameters. The date and time come from the record's
        // milliseconds as year-month-day and hours:minutes:seconds.
        String line = String.format("%1$tF %1$tT %2$s %3$s: %4$s", new Date(record.getMillis()), record.getLevel(),
                record.getLoggerName(), formatter.formatMessage(record));
        if (record.getThrown() != null) {
            // The throwable shows only through its toString, with no stack trace.
            line += " " + record.getThrown();
        }
        lines.add(line);
        trim();
    }

    /**
     * The lines kept, oldest first, escaped, one a row.
     */
    public synchronized String getAsHtml() {
        StringBuilder html = new StringBuilder();
        for (String line : lines) {
            // & is replaced first so the ampersands of the entities added afterwards are not
            // escaped again.
            html.append(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"))
                    .append("<br/>\n");
        }
        return html.toString();
    }

    /**
     * Both callers hold the instance lock when they call it.
     */
    private void trim() {
        while (lines.size() > maxLines) {
            lines.removeFirst();
        }
    }

    /**
     * Nothing is buffered or opened, so flush and close do nothing, and the kept lines survive
     * close.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
