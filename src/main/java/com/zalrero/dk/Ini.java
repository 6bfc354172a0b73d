package com.zalrero.dk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads "key=value" lines, such as version.dat's "version=1.0.0".
 */
public class Ini
{
	private final Properties mValues = new Properties();

	public Ini(String fileName) throws IOException
	{
		this(new FileInputStream(fileName));
	}

	public Ini(InputStream is) throws IOException
	{
		try
		{
			mValues.load(new InputStreamReader(is, "UTF-8"));
		}
		finally
		{
			is.close();
		}
	}

	/** Returns null where the key is absent. */
	public String getValue(String key)
	{
		return mValues.getProperty(key);
	}
}
