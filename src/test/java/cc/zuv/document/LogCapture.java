/*
 * Captures what one class logs, for use in tests. A started Logback ListAppender is attached to
 * that class's logger on construction and detached on close, so the capture is meant for
 * try-with-resources. The cast assumes SLF4J is bound to Logback.
 */
package cc.zuv.document;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.util.stream.Collectors;

import org.slf4j.LoggerFactory;

/**
 * What a class logs while it is open, one message a line.
 */
public class LogCapture implements AutoCloseable {

	private final Logger logger;
	private final ListAppender<ILoggingEvent> appender = new ListAppender<>();

	public LogCapture(Class<?> clazz) {
		logger = (Logger) LoggerFactory.getLogger(clazz);
		appender.start();
		logger.addAppender(appender);
	}

	public String text() {
		// Formatted messages have their {} arguments filled in. With nothing captured, the result
		// is an empty string.
		return appender.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.joining("\n"));
	}

	@Override
	public void close() {
		logger.detachAppender(appender);
	}
}
