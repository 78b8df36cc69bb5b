/*
 * Contract for turning a response string into an object, with path selecting how it is parsed.
 */
package com.oblenex.qnb.parser;

public interface ParserLoader {
	public Object load(String path, String json);
}
