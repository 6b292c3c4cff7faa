// Stand-in for onegravity rteditor's RTManager; a stand-in that links the registered editor and toolbars and lets go of them in onDestroy.
package com.onegravity.rteditor;

import android.os.Bundle;
import android.view.ViewGroup;

import com.onegravity.rteditor.api.RTApi;

import java.util.ArrayList;
import java.util.List;

public class RTManager
{
	private final List<RTToolbar> toolbars = new ArrayList<>();
	private RTEditText editor;

	public RTManager(RTApi rtApi, Bundle savedInstanceState)
	{
	}

	public void registerToolbar(ViewGroup toolbarContainer, RTToolbar toolbar)
	{
		toolbars.add(toolbar);
		toolbar.setEditor(editor);
	}

	public void registerEditor(RTEditText editor, boolean useRichTextEditing)
	{
		this.editor = editor;

		for (RTToolbar toolbar : toolbars)
		{
			toolbar.setEditor(editor);
		}
	}

	/** Nothing to keep: the EditText saves its own text. */
	public void onSaveInstanceState(Bundle outState)
	{
	}

	public void onDestroy(boolean isSaved)
	{
		for (RTToolbar toolbar : toolbars)
		{
			toolbar.setEditor(null);
		}

		toolbars.clear();
		editor = null;
	}
}
