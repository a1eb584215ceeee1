/*
 * Converts objects to and from bytes with Java serialisation, returning null instead of throwing
 * when either direction fails.
 */
package com.garmerex.lib.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerialiseHelper
{
    /**
     * The whole object graph must be Serializable. On failure the stack trace is printed and null
     * is returned.
     */
    public static byte[] serialize(Object object)
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream outputStream = new ObjectOutputStream(baos);
            outputStream.writeObject(object);

            return baos.toByteArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static <T> T deserialize(byte[] byteArray, Class<T> klazz)
    {
        // The cast throws ClassCastException if the stored object is not a T. A null from the
        // untyped overload passes through as null.
        return klazz.cast(deserialize(byteArray));
    }

    public static Object deserialize(byte[] byteArray)
    {
        try
        {
            ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));
            Object output = inputStream.readObject();
            inputStream.close();

            return output;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
