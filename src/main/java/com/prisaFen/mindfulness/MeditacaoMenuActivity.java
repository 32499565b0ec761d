/*
 * Menu screen that opens the meditation player for the instructor whose button was pressed,
 * passing a three-letter key as the "key" extra.
 */
package com.prisaFen.mindfulness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

public class MeditacaoMenuActivity extends Activity {
    private static final String TAG = "MeditacaoMenu";

	String t;
    Button b;
    Intent myIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meditacao_menu);		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
    /**
     * Takes the first three letters of the clicked button's label, lowercased, so a label starting
     * "Mar" sends "mar", a key MeditacaoActivity maps to a track folder and count.
     */
    public void goToMeditation(View v) {
    	b = (Button) v;
    	t = b.getText().toString();

        myIntent = new Intent(this, MeditacaoActivity.class);
        myIntent.putExtra("key",t.substring(0,3).toLowerCase());
	    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
	              Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(myIntent); 
    }

}
