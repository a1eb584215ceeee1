/*
 * Singleton helper for whole-file reads and writes of bytes and Java-serialised objects. Every
 * path goes through file(), so a relative path resolves against the cache path. That path is a
 * static setting shared by all callers and falls back to the content cache folder from
 * ContentSettings. The stream overload of readFile is the common reader behind the path overloads
 * and loadStringFromUri. It is the only method here that throws.
 */
package com.garmerex.storm.util.lib.manager;

import android.util.Log;

import com.garmerex.storm.ContentSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Reads and writes whole files by path. Failures are logged and give null or nothing, never an exception.
 * A relative path is taken under the cache path (the content cache folder unless set).
 */
public class FileManager
{
	private static FileManager instance;
	/**
	 * Null until setCachePath is called, so relative paths resolve under the content cache folder
	 * until then.
	 */
	private static String cachePath;

	public static String getCachePath()
	{
		// Evaluated on every call, so a later setCachePath applies to all following reads and
		// writes.
		return cachePath != null ? cachePath : ContentSettings.getInstance().getContentCacheFolder().getAbsolutePath();
	}

	public static void setCachePath(String path)
	{
		cachePath = path;
	}

	private static File file(String path)
	{
		File file = new File(path);
		// For example, pages/a.json becomes a file under the cache path, while an absolute path
		// such as /tmp/x is used as is.
		return file.isAbsolute() ? file : new File(getCachePath(), path);
	}

	public boolean fileExists(String path)
	{
		return file(path).exists();
	}

	/**
	 * Whether the file of that name exists in the folder ("" for a name that is a whole path).
	 */
	public boolean fileExists(String folder, String name)
	{
		return fileExists(new File(folder, name).getPath());
	}

	public byte[] readFile(String folder, String name)
	{
		return readFile(new File(folder, name).getPath());
	}

	public void removeFile(String path)
	{
		// The boolean result of delete is ignored, so a missing or undeletable file is not
		// reported.
		file(path).delete();
	}

	/**
	 * The Java-serialised object in the file, or null when it is missing or cannot be read.
	 */
	public Object readFileAsObject(String path)
	{
		byte[] data = readFile(path);
		// When readFile returns null, the ByteArrayInputStream constructor throws. The catch turns
		// that into null with a warning, the same outcome as a corrupt file.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)))
		{
			return in.readObject();
		}
		catch (Exception e)
		{
			Log.w("STORM", "Could not deserialise " + path, e);
			return null;
		}
	}

	/**
	 * Synchronized so concurrent first calls create only one instance. The instance holds no state
	 * of its own, since the cache path is static.
	 */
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
		File file = file(path);
		// isFile is false both for missing paths and for folders, so either gives null without
		// logging.
		if (!file.isFile())
		{
			return null;
		}

		try
		{
			// The stream is closed inside readFile(InputStream) on success and on failure alike.
			return readFile(new FileInputStream(file));
		}
		catch (Exception e)
		{
			Log.w("STORM", "Could not read " + path, e);
			return null;
		}
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public byte[] readFile(InputStream stream) throws java.io.IOException
	{
		// Try-with-resources closes the caller's stream even when a read throws, and the
		// IOException still reaches the caller.
		try (InputStream in = stream)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each read fills at most 8192 bytes until read returns -1 at the end. For example, a
			// 20000-byte stream needs at least three reads.
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1; )
			{
				out.write(buffer, 0, read);
			}

			return out.toByteArray();
		}
	}

	/**
	 * Writes the bytes to the path, creating its parent folders.
	 */
	public void writeFile(String path, byte[] data)
	{
		File file = file(path);
		// getParentFile is null only for a bare name, which file() never returns because relative
		// paths get the cache path prefixed.
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}

		// FileOutputStream truncates an existing file, so the write replaces its content rather
		// than appending.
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
			// Closing flushes the object stream's buffer into bytes; without it, toByteArray could
			// miss the end of the data.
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
		// listFiles is null for a plain file or an unreadable folder, so files go straight to
		// delete. Children are removed first because a folder must be empty to be deleted.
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
