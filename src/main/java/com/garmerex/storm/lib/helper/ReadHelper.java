/*
 * Reads a file stream to its end in 8 KB chunks and parses the collected bytes as JSON with Gson,
 * returning null when reading or parsing throws.
 */
package com.garmerex.storm.lib.helper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class ReadHelper
{
	public static JsonElement readJsonFromFileStream(FileInputStream inputStream)
	{
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		
		try
		{
			while (true)
			{
				int len = inputStream.read(buffer);
				// read returns -1 at end of stream, which is the only way out of the loop other
				// than an exception.
				if (len > -1)
				{
					outstream.write(buffer, 0, len);
				}
				else
				{
					return new JsonParser().parse(new String(outstream.toByteArray()));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				outstream.close();
				outstream.flush();
			}
			catch (Exception e)
			{
			}
		}

		return null;
	}
}
