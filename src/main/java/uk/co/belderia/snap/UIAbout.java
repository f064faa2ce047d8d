/*
 * Activity that shows the aboutus layout as its screen once the base Activity setup has run.
 */
package uk.co.belderia.snap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UIAbout extends Activity {   

    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 

        TextView textview = new TextView(this); 
        textview.setText("This is the Help tab"); 
        setContentView(R.layout.aboutus);
    } 
}
