/*
 * Hosts a rich-text editor and returns what the user typed as an image. onCreate builds an
 * RTManager, registers whichever toolbars the layout contains plus the editor, and starts typing
 * centered and black. ok hides the keyboard and cursor, then BitmapResultTask waits briefly off
 * the UI thread. Back on the UI thread it captures the editor's drawing cache, resizes it, and
 * places it in the result Intent before finishing. cancel returns RESULT_CANCELED instead, and the
 * manager is kept in step through onSaveInstanceState and onDestroy.
 */
package com.ixranix.utils.editor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SerialBitmap;

import com.crashlytics.android.Crashlytics;
import com.ixranix.base.BaseActivity;
import com.ixranix.utils.ImageUtils;
import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.RTToolbar;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.onegravity.rteditor.effects.Effects;
import com.onegravity.rteditor.fonts.FontManager;
import com.onegravity.rteditor.fonts.RTTypeface;

public class EditorActivity extends BaseActivity {
 
    /**
     * Set in onCreate and read later by ok, cancel and sendBitmapResult, so those methods rely on
     * onCreate having run.
     */
    private RTEditText editText;    
    /**
     * Receives the saved state on creation and must be told about state saving and destruction,
     * which onSaveInstanceState and onDestroy forward to it.
     */
    private RTManager editorManager;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	Crashlytics.log(Log.DEBUG, "EditorActivity", "onCreate");
    	
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editor);
        
        RTApi editorAPI = new RTApi(this, new RTProxyImpl(this), new RTMediaFactoryImpl(this, true));
        // Passing savedInstanceState lets the manager restore its own state, which
        // onSaveInstanceState stores through it.
        editorManager = new RTManager(editorAPI, savedInstanceState);
         
        ViewGroup componentToolbar = (ViewGroup) findViewById(R.id.rte_toolbar_container);
         
        RTToolbar toolbar = (RTToolbar) findViewById(R.id.rte_toolbar);
        // Each toolbar is optional, so a layout that lacks one still works. Both are registered
        // against the same container view.
        if (toolbar != null) {
            editorManager.registerToolbar(componentToolbar, toolbar);
        }
         
        RTToolbar toolbar2 = (RTToolbar) findViewById(R.id.rte_toolbar_2);
        if (toolbar2 != null) {
            editorManager.registerToolbar(componentToolbar, toolbar2);
        }
         
        editText = (RTEditText) findViewById(R.id.rtEditText);
        editorManager.registerEditor(editText, true);
         
        editText.setRichTextEditing(true, "");
        // Applied before any input, so the first typed characters are already centered and black.
        editText.applyEffect(Effects.ALIGNMENT, Layout.Alignment.ALIGN_CENTER); 

        editText.applyEffect(Effects.FONTCOLOR, Color.BLACK);		//Color de las letras
        
        editText.requestFocus();
        
        // Without this, getDrawingCache in sendBitmapResult would have no cached bitmap to return.
        editText.setDrawingCacheEnabled(true);
        
        FontManager.preLoadFonts(this);
        
        start();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	Crashlytics.log(Log.DEBUG, "EditorActivity", "onCreateOptionsMenu");
    	
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_standard, menu);
        return true;
    }
     
    public void changeFont(View view) {
    	
    	Crashlytics.log(Log.DEBUG, "EditorActivity", "changeFont");
    	
        // The tapped view's tag must hold the typeface name; a view without a tag fails at
        // toString.
        RTTypeface font = FontManager.getTypeface(view.getTag().toString());
        editText.applyEffect(Effects.TYPEFACE, font);
    }
          
    public void ok(View v) {
    	
    	Crashlytics.log(Log.DEBUG, "EditorActivity", "ok");
    	
    	//Esconder el teclado
    	if (editText != null) {
    	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    	}
    	// Hidden before the capture so the cursor does not appear in the captured image.
    	editText.setCursorVisible(false);
    	
    	new BitmapResultTask().execute();
    }
    
    /**
     * onProgressUpdate and onPostExecute are both delivered on the UI thread in the order they
     * were posted. The result is therefore set before finish is called.
     */
    private class BitmapResultTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground( Void... arg0 ) {

            // Short pause before capturing the editor's drawing cache
            SystemClock.sleep( 200 );

            // Continue on the UI thread
            publishProgress();

            return null;
        }

        @Override
        protected void onProgressUpdate( Void... arg0 ) {

            // Capture the editor contents and set them as the activity result
            sendBitmapResult( arg0 );
        }

        @Override
        protected void onPostExecute(Void arg0) {
        	// arg0 is always null here, because doInBackground returns null.
        	finishEditor(arg0);
        }

    }

    /**
     * The arguments are ignored; everything comes from editText's drawing cache.
     */
    protected void sendBitmapResult( Void... arg0 ) {

        
        Bitmap sourceBitmap = editText.getDrawingCache();

        // Scale the bitmap down to reduce memory usage
        Bitmap resultBitmap = ImageUtils.getResizedBitmap(sourceBitmap, 512);

        
        // Wrapped so the image can travel as a Serializable extra.
        SerialBitmap serialBitmap = new SerialBitmap(resultBitmap);

        //usaremos un objeto Intent donde colocaremos el objeto Bundle que deseamos enviar
        Intent returnIntent = new Intent();

        //Declaramos el objeto Bundle donde colocaremos los datos que deseamos enviar
        Bundle miBundle = new Bundle();
        // The receiving activity must read the extra under this same key.
        miBundle.putSerializable("com.ixranix.editor.SER_KEY", serialBitmap);
        returnIntent.putExtras(miBundle);

        //procedemos a dar como respuesta los datos agregados a returnIntent
        if(getParent() == null){
            setResult(RESULT_OK, returnIntent);
        }
        else{
            getParent().setResult(RESULT_OK, returnIntent);
        }
    }    

    protected void finishEditor(Void unused){
    	
    	finish();
    	
    }
    
	public void cancel(View view) {
		
		Crashlytics.log(Log.DEBUG, "EditorActivity", "cancel");
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		
	    // Same parent check as in sendBitmapResult, so a cancel reaches the caller either way.
	    if(getParent() == null){
	        setResult(RESULT_CANCELED);
	    }
	    else{
	        getParent().setResult(RESULT_CANCELED);
	    }
	    
	    finish();
		
	}          
 
    @Override
    protected void onDestroy() {
    	
    	Crashlytics.log(Log.DEBUG, "EditorActivity", "onDestroy");
    	
        try {
            // Replaces the layout before the manager is destroyed. Any exception is swallowed so
            // super.onDestroy and the manager cleanup still run.
            setContentView(new View(this));
        }
        catch (Exception e) {
            // ignore any kind of exceptions thrown in there
        }
        
        super.onDestroy();

        // isFinishing tells the manager whether the activity is ending for good or only being
        // recreated.
        editorManager.onDestroy(isFinishing());
    }
     
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds the editor manager's state to the same bundle that onCreate later passes to the
        // RTManager constructor.
        editorManager.onSaveInstanceState(outState);
    }
    
    @Override
    protected void hideAdsIfPurchased(){
    	
    	// The base behaviour runs first; the layout change below is extra to it.
    	super.hideAdsIfPurchased();
    	
    	
    	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	// Check if shared preference "bAppComprada" is true
    	if(prefs.getBoolean("bAppComprada", false) == true){
	        
	    	//Alinear el ScrollView con la parte inferior
	        ScrollView scView = (ScrollView)findViewById(R.id.scView);
	        RelativeLayout.LayoutParams scViewLayoutParams = (RelativeLayout.LayoutParams) scView.getLayoutParams();
	        scViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE);
	        scView.setLayoutParams(scViewLayoutParams);
	     
    	}
    }

    
}
