package com.zalralix.util.errorhandling;

/**
 * Unchecked error for states the caller cannot recover from; the factory methods return it for
 * the caller to throw.
 */
public final class McError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private McError(final String message) {
		super(message);
	}

	public static McError create(final String message) {
		return new McError(message);
	}

	public static McError createNotSupported() {
		return new McError("Operation not supported");
	}
}
