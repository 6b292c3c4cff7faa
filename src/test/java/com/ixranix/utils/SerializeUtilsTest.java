/*
 * Round-trip and failure tests for SerializeUtils: a boolean array is serialized to text, written
 * to an app file, read back and deserialized. The failure test checks that serialization,
 * deserialization of null or unreadable text and reading a missing file give null or empty results
 * rather than throwing.
 */
package com.ixranix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SerializeUtilsTest
{
	@Test
	public void roundTripThroughFile()
	{
		Context context = RuntimeEnvironment.getApplication();
		// Long enough for Base64 to break it into lines, which readFromFile joins.
		boolean[] favourites = new boolean[200];
		// True values at the first, a middle and the last index, so a shifted or truncated array
		// fails assertArrayEquals.
		favourites[0] = favourites[77] = favourites[199] = true;
		String text = SerializeUtils.serialize(favourites);
		assertTrue(text.contains("\n"));

		SerializeUtils.writeToFile(context, text, "savedata.dat");
		assertArrayEquals(favourites, (boolean[]) SerializeUtils.deserialize(SerializeUtils.readFromFile(context, "savedata.dat")));
	}

	@Test
	public void nullResults()
	{
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<Object> notSerializable = new ArrayList<>();
		notSerializable.add(new Object());
		// A plain Object cannot be Java-serialized, so serializing the list yields null instead of
		// an exception.
		assertNull(SerializeUtils.serialize(notSerializable));
		assertNull(SerializeUtils.deserialize(null));
		// Text that does not decode to a serialized object also yields null.
		assertNull(SerializeUtils.deserialize("not an object"));

		// A missing file reads as empty and is created.
		assertEquals("", SerializeUtils.readFromFile(context, "missing.dat"));
		assertTrue(new File(context.getFilesDir(), "missing.dat").exists());
	}
}
