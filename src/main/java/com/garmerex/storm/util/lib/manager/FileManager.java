package com.garmerex.storm.util.lib.manager;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Reads and writes whole files by path. Failures are logged and give null or nothing, never an exception.
 */
public class FileManager
{
	private static FileManager instance;

	public static synchronized FileManager getInstance()
	{
		if (instance == null)
		{
			instance = new FileManager();
		}

		return instance;
	}

	/**
	 * Returns the file's bytes, or null when it is missing or cannot be read.
	 */
	public byte[] readFile(String path)
	{
		File file = new File(path);
		if (!file.isFile())
		{
			return null;
		}

		try (InputStream in = new FileInputStream(file))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1; )
			{
				out.write(buffer, 0, read);
			}

			return out.toByteArray();
		}
		catch (Exception e)
		{
			Log.w("STORM", "Could not read " + path, e);
			return null;
		}
	}

	/**
	 * Writes the bytes to the path, creating its parent folders.
	 */
	public void writeFile(String path, byte[] data)
	{
		File file = new File(path);
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}

		try (OutputStream out = new FileOutputStream(file))
		{
			out.write(data);
		}
		catch (Exception e)
		{
			Log.w("STORM", "Could not write " + path, e);
		}
	}

	/**
	 * Writes the object Java-serialised, to be read back with an ObjectInputStream.
	 */
	public void writeFile(String path, Serializable object)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			writeFile(path, bytes.toByteArray());
		}
		catch (Exception e)
		{
			Log.w("STORM", "Could not serialise " + path, e);
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public void deleteRecursive(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteRecursive(child);
			}
		}

		file.delete();
	}
}
