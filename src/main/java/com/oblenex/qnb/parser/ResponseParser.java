/*
 * Single-method contract implemented by each response parser and called through ParserDelegate.
 */
package com.oblenex.qnb.parser;

public interface ResponseParser {
	Object parse(String jsonResponse);
}
