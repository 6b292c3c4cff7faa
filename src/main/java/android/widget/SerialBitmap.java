/*
 * Wraps a Bitmap for Java serialization: writeObject compresses it to PNG and writes the byte
 * count and then the bytes, and readObject reads that count and decodes the bytes into a new
 * Bitmap.
 */
package android.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A bitmap that can travel in a Bundle: it is written and read as PNG bytes.
 */
public class SerialBitmap implements Serializable
{
	public transient Bitmap bitmap;

	public SerialBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		// The length prefix lets readObject size its array exactly before reading.
		out.writeInt(bytes.size());
		bytes.writeTo(out);
	}

	private void readObject(ObjectInputStream in) throws IOException
	{
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
