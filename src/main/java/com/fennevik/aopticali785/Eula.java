/*
 * Shows the licence text from a raw resource with its placeholders filled in. On start it records
 * acceptance in a private file, opens Front and closes itself, and the launcher activity reads
 * that file to decide whether to show this screen again.
 */
package com.fennevik.aopticali785;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class Eula extends BaseActivity
{
	private static String companyNameKey = "{COMPANY_NAME}";
	private static String productNameKey = "{PRODUCT_NAME}";

	public static String acceptFileName = "acceptEula.txt";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula);
        
        initialize();
	}
	
	private void writeAcceptEula() {
		try {
			// Mode 0 is MODE_PRIVATE, which replaces any earlier content, and a failed write is
			// ignored.
			OutputStreamWriter out = new OutputStreamWriter(openFileOutput(acceptFileName, 0));
			out.write("true");
			out.close();
		} catch (IOException e) {
		    // do nothing
		}    
	}
	
	private void initialize() {
		setBackgroundPosition();
		
		ImageView start = (ImageView) findViewById(R.id.start);
		start.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				writeAcceptEula();
				
				Intent intent = new Intent(Eula.this, Front.class);
				startActivity(intent);
				
				// Removes this screen from the back stack, so Back from Front does not return
				// here.
				finish();
			}	
		});
		
		setBanner(R.id.advertising_banner_view);
		
		String text = readTxt(R.raw.eula);
		
		TextView eulaText = (TextView)findViewById(R.id.eula_text);
		//replace the productName and companyName
		text = text.replace(companyNameKey, "CompanyNameHere");
		text = text.replace(productNameKey, appName);
		
		eulaText.setText(text);
	}
}
