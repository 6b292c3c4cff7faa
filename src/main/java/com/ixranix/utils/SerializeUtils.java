/*
 * Turns Serializable objects into Base64 text and back with Java object serialization, and stores
 * or loads such text in the app's private files. serialize and deserialize swallow their errors
 * and return null, while readFromFile returns an empty string for a missing file. Callers must
 * therefore check the result rather than catch exceptions.
 */
package com.ixranix.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

public class SerializeUtils {
    /**
     * The object graph is written to a byte array, then Base64-encoded with DEFAULT flags, which
     * break the text into lines. Returns null if writing fails, for example when a field is not
     * serializable.
     */
    public static String serialize(Serializable obj) {
        String result = null;
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            data =baos.toByteArray();
            baos.close();

            ByteArrayOutputStream b64 = new ByteArrayOutputStream();
            Base64OutputStream output = new Base64OutputStream(b64, Base64.DEFAULT);
            output.write(data);
            output.close();
            b64.close();

            result = new String(b64.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reverses serialize. Any failure, including a null string, malformed Base64 or an unknown
     * class, is printed and yields null.
     */
    public static Object deserialize(String objStr) {
        Object result = null;
        try {
            InputStream b64 = new ByteArrayInputStream(objStr.getBytes());
            ObjectInputStream ois = new ObjectInputStream(new Base64InputStream(b64, Base64.DEFAULT));
            result = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Overwrites fileName in the app's private files with data; failures are printed, not thrown,
     * so a caller cannot tell whether the write happened.
     */
    public static void writeToFile(Context context, String data, String fileName) {
        FileOutputStream fOut = null;
        OutputStreamWriter osw = null;

        try {
            fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            osw = new OutputStreamWriter(fOut);
            osw.write(data);
            osw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (osw!=null) {
                    osw.close();
                }
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the file's lines with no separator, so line breaks such as those in serialize output
     * are dropped. A missing file is created empty and an empty string is returned; a read error
     * returns whatever was read before it.
     */
    public static String readFromFile(Context context, String fileName) {

        StringBuffer datax = new StringBuffer("");
        try {
            InputStream inputStream = context.openFileInput(fileName);

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader buffreader = new BufferedReader(inputStreamReader);
                String readString = buffreader.readLine();
                while ( readString != null ) {
                    datax.append(readString);
                    readString = buffreader.readLine();
                }
                inputStream.close();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("SerializeObject", "FileNot Found in ReadSettings filename = " + fileName);
            try {
                // creates the missing file
                context.openFileOutput(fileName,
                        Context.MODE_PRIVATE).close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        catch (IOException e) {
            Log.e("SerializeObject", "IO Error in ReadSettings filename = " + fileName);
        }

        return datax.toString();
    }
}
