/*
 * Process-wide singleton that creates the parser class named by path through reflection and runs
 * it on the response text through one shared ParserDelegate. load is synchronized because each
 * call swaps the delegate's parser before parsing.
 */
package com.oblenex.qnb.parser;

import android.text.TextUtils;

public class ReflectiveParserLoader implements ParserLoader{
	private static ReflectiveParserLoader instance;
	private static Object lock = new Object();
	ParserDelegate delegate = new ParserDelegate();
	
	private ReflectiveParserLoader()
	{
		// do nothing
	}

	/**
	 * Double-checked creation under lock, so only one instance is made even when several threads
	 * call this first.
	 */
	public static ReflectiveParserLoader getInstance()
	{
		ReflectiveParserLoader safeTemp;
		if(instance == null)
		{
			synchronized(lock)
			{
				if(instance == null)
				{
					instance = new ReflectiveParserLoader();
				}
			}
		}
		safeTemp = instance;
		return safeTemp;
	}

	@Override
	public synchronized Object load(String path, String inputStream) {
		try
		{
			// A null path, empty text, or the literal text "null" returns null without creating a
			// parser.
			if (path == null || TextUtils.isEmpty(inputStream) || inputStream.equals("null")) {
				return null;
			}
			// The named class needs a public no-argument constructor and must implement
			// ResponseParser.
			delegate.setParser((ResponseParser) Class.forName(path).newInstance());
		}
		catch (InstantiationException ex)
		{
			// do nothing
		}
		catch (IllegalAccessException ex)
		{
			// do nothing
		}
		catch (ClassNotFoundException ex)
		{
			// do nothing
		}
		return delegate.parse(inputStream);
	}
	
}
