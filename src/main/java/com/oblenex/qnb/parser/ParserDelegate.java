/*
 * Forwards parse to whichever parser was set last, so setParser must be called before parse.
 */
package com.oblenex.qnb.parser;

public class ParserDelegate implements ResponseParser {

    private ResponseParser parser;

	public void setParser(ResponseParser parser) {
		this.parser = parser;
	}

	@Override
	public Object parse(String json) {
		return parser.parse(json);
	}
}
