/*
 * Settings and data-management screen. It switches the map mode stored in the shared IS_SATELLITE
 * preference, exports wifi_results as a CSV file or copies data.db to external storage and hands
 * either file to a send intent, deletes all recorded rows after a confirmation, and opens a
 * feedback email. It reads and writes the same "UserDefault" preferences and data.db as
 * MainActivity, which reloads both when this activity returns.
 */
package com.dratevex.WiFiMapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class OptionActivity extends Activity{
	SharedPreferences	mPref;
	SharedPreferences.Editor 	mEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.option );
		
		mPref = getSharedPreferences("UserDefault",MODE_PRIVATE);
		
		RadioGroup rg = (RadioGroup)findViewById(R.id.mapOptionsGroup);
		// The matching button is checked before the listener is attached, so setting up the
		// initial state does not write the preference.
		rg.clearCheck();
		if(mPref.getBoolean("IS_SATELLITE", false) == true){
			RadioButton rb = (RadioButton)findViewById(R.id.mapOptionSatellite);
			rb.setChecked(true);
		} else {
			RadioButton rb = (RadioButton)findViewById(R.id.mapOptionStreet);
			rb.setChecked(true);
			Log.v("mylog","street map");
		}
		rg.setOnCheckedChangeListener(
			new RadioGroup.OnCheckedChangeListener(){
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId){
					mEditor = mPref.edit();
					Log.v("mylog", "selected index = "+checkedId);
					RadioButton rb = (RadioButton)findViewById(R.id.mapOptionStreet);
					// Any selection other than the street button is stored as satellite.
					if(rb.getId() == checkedId){
						mEditor.putBoolean("IS_SATELLITE", false);
					} else {
						mEditor.putBoolean("IS_SATELLITE", true);
					}
					mEditor.commit();
				}
			}
		);
		
		Button sendCSVButton = (Button)findViewById(R.id.sendCSVButton);
		sendCSVButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
					
				SQLiteDatabase db = openOrCreateDatabase(
					"data.db", 
					SQLiteDatabase.OPEN_READWRITE, 
					null
				);

				Cursor cur = db.rawQuery("SELECT * FROM wifi_results", null);
		    // The header is built from the column names even when there are no rows, so an empty
		    // table still exports a header line.
		    boolean hasRows = cur.moveToFirst();
		    
		    StringBuilder sb = new StringBuilder();
		    int colNum = cur.getColumnCount();
		     
		    //Loop to write the column header. Each header item separated by a comma
		     
		    for(int i=0; i< colNum ; i++){
		    	sb.append(cur.getColumnName(i));
		      // Every field except the last on a line is followed by a comma, and the last one by
		      // a newline.
		      if(i != colNum-1)
		      sb.append(',');
		      else
		        sb.append("\n");
		    }
		    
		    if(hasRows){
		      do{ 
		        for(int i=0;i<colNum;i++){
		          // NULL columns come back from getString as null, and StringBuilder.append writes
		          // them as the text "null".
		          sb.append(cur.getString(i));
		          if(i != colNum-1)
		            sb.append(',');
		          else
		            sb.append("\n");
		        }   
		      }while (cur.moveToNext());
		    }
		    
		    cur.close(); 
		    db.close();
		      

		    File f = null;
		    File sdCard = Environment.getExternalStorageDirectory();
		    // If external storage is not writable, or writing fails in the catch below, f stays
		    // null and the toast is shown instead of the send intent.
		    if (sdCard.canWrite()) {
		      File dir =new File (sdCard.getAbsolutePath());
		    	dir.mkdirs();    
		      f = new File(dir, "data.csv");
		      FileOutputStream out;
					try {
						out = new FileOutputStream(f);
						try {
							// getBytes() uses the platform default charset.
							out.write(sb.toString().getBytes());
						} finally {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						f = null;
					}
		    }
		    if (f == null) {
		      Toast.makeText(getApplicationContext(), "\nCould not write data.csv\n", Toast.LENGTH_SHORT).show();
		      return;
		    }
			    
			  Uri u1 = Uri.fromFile(f);
			  Intent sendIntent=new Intent(android.content.Intent.ACTION_SEND);
			  sendIntent.putExtra(
			  		android.content.Intent.EXTRA_SUBJECT,
			  		"WiFi Mapper Data in CSV"
			  );
			  sendIntent.putExtra(android.content.Intent.EXTRA_STREAM,u1);  
			  sendIntent.setType("text/html");  
			  startActivity(sendIntent);
			}
		});


		// Email database file as attachment
		Button sendDbButton = (Button)findViewById(R.id.sendDbButton);
		sendDbButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.putExtra(
						android.content.Intent.EXTRA_SUBJECT, 
						"WiFi Mapper Data in SQLite"
				);
				emailIntent.setType("application/x-sqlite3");
				// Attach a copy in external storage: data.db itself is private to this app
				File f = new File(Environment.getExternalStorageDirectory(), "data.db");
				try {
					FileInputStream in = new FileInputStream(getDatabasePath("data.db"));
					try {
						FileOutputStream out = new FileOutputStream(f);
						try {
							byte[] buffer = new byte[8192];
							// read returns -1 at end of file, which stops the loop. Each chunk is
							// at most 8192 bytes.
							for (int n; (n = in.read(buffer)) > 0;) {
								out.write(buffer, 0, n);
							}
						} finally {
							// The nested finally blocks close both streams even when the copy
							// fails partway.
							out.close();
						}
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "\nCould not write data.db\n", Toast.LENGTH_SHORT).show();
					return;
				}
				Uri uri = Uri.fromFile(f);
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				startActivity(emailIntent);
			}
		});

		// Delete all recorded signals after confirmation
		Button initButton = (Button)findViewById(R.id.initDbButton);
		initButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				AlertDialog confirmAlert = new AlertDialog.Builder(OptionActivity.this).create();
				confirmAlert.setTitle("Confirmation");
				confirmAlert.setMessage("Are you sure?");
				confirmAlert.setButton("OK",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
		        SQLiteDatabase db = openOrCreateDatabase(
		    			"data.db", 
		    			SQLiteDatabase.OPEN_READWRITE, 
		    			null
		    		);
		        // Removes every row but keeps the table, so MainActivity's later queries and
		        // inserts still work.
		        db.execSQL("DELETE FROM wifi_results");

		        // The count that follows is only logged, as a check that the table is empty.
		        Cursor c = db.rawQuery("SELECT COUNT(*) FROM wifi_results", null);
		        if(c.moveToFirst()){
		        	do{
		        		Log.v("mylog", "Rec NUM = "+Integer.parseInt(c.getString(0)));
		        	}while(c.moveToNext());
		        }
		        c.close();
		        db.close();
	            Log.v("mylog","which="+which);
					}
				});
				// Cancel only logs and closes the dialog, leaving the data untouched.
				confirmAlert.setButton2("Cancel",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
		            Log.v("mylog","which="+which);
					}
				});
				
				confirmAlert.show();
				
			}
		});

		// Email Feedback
		Button feedbackButton = (Button)findViewById(R.id.sendFeedbackButton);
		feedbackButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/html");  
				String[] recipients = {
					"feedback@mapperapp.example", 
					""
				};
				// EXTRA_EMAIL takes an array of addresses, and the second entry is an empty
				// string.
				emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
				emailIntent.putExtra(
						android.content.Intent.EXTRA_SUBJECT, 
						"WiFi Mapper Feedback"
				);
				emailIntent.putExtra(
						android.content.Intent.EXTRA_TEXT, 
						Html.fromHtml(
							"<br/><br/><br/><br/>" +
							"<a href='http://www.twitter.com/example'>Follow us on Twitter</a> / " +
							"<a href='http://www.facebook.com/facebook'>Like us on Facebook</a> / " +
							"<a href='http://www.mapperapp.example'>Visit Example Corp Website</a>"
						)
				);
				startActivity(emailIntent);
			}
		});

	}
}
