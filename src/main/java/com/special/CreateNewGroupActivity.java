/*
 * A full-screen form for creating a group. It collects a title, address, description and filter
 * text, and onCheck checks each one against a minimum length. When all four pass, creategroup
 * posts them, along with the user id and coordinates kept in the "SP" preferences, to the
 * group-creation endpoint. A response status of "1" returns RESULT_OK to the calling activity and
 * closes the form. Any other status, a parse error or a network failure leaves the form open and
 * shows a toast.
 */
package com.special;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.special.uploads.CustomFindSksq;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewGroupActivity extends Activity{
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	String filter;
    static int page;
    LinearLayout find_search;
    static int listheight; 
    ArrayList<CustomFindSksq> GetDatas = new ArrayList<CustomFindSksq>();
    EditText grouptitle;
    EditText group_address;
    EditText group_bio;
    EditText group_filter;
    public static final int DURATION = 500;
	public static final String PACKAGE = "IDENTIFY";
	String mygrouptitle ;
	String mygroupdesc ;
	String user_id;
	LinearLayout loading_love_data;
	LinearLayout error_info;
	String ordertype;
	EditText Filter_Text;
    String mygroupaddress;
    String lat;
    String lng;
    int imgId;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; once content has been added,
        // Android throws instead of hiding the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_create_new_group);
        grouptitle=(EditText)findViewById(R.id.group_title);
        group_address=(EditText)findViewById(R.id.group_address);
        group_bio=(EditText)findViewById(R.id.group_bio);
        group_filter=(EditText)findViewById(R.id.group_filter);
        
    }

    public void onBack(View v){
    	finish();
    }
    
    
    
    
    /**
     * The rules are checked in order: title at least 3 characters, address at least 3, description
     * at least 5, filter at least 10. Only the first rule that fails shows its message, so a title
     * of "ab" shows group_error_01 even if every other field is blank.
     */
    public void onCheck(View v){
    	String grouptitle1 = grouptitle.getText().toString();
    	String group_bio1 = group_bio.getText().toString();
    	String filter1 = group_filter.getText().toString();
    	String address = group_address.getText().toString();
    	if(grouptitle1==null || grouptitle1.length()<3){
    		showAppMsg(getString(R.string.group_error_01));
    	}else if(address == null || address.length()<3){
    		showAppMsg(getString(R.string.group_error_02));
    	}else if(group_bio1 == null || group_bio1.length()<5){
    		showAppMsg(getString(R.string.group_error_03));
    	}else if(filter1 == null || filter1.length()<10){
    		showAppMsg(getString(R.string.group_error_04));
    	}else {
    		creategroup();
    	}
    }
    
    
    /**
     * Shows a short toast centred horizontally at the top, shifted 200 px down.
     */
    public void showAppMsg(String msg){
		Toast toast =Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0,200);
		toast.show();
	}
    
    //创建群组
    public void creategroup(){
    	// If user_id, lat or lng is missing from the "SP" preferences, the empty default is sent
    	// as the value.
    	SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		String user_id = sp.getString("user_id", "");
		String lat =sp.getString("lat", "");
		String lng = sp.getString("lng", "");
		// The fields are read again here, not taken from onCheck. These locals hide the same-named
		// fields, so the fields themselves stay unset.
		String mygrouptitle = grouptitle.getText().toString();
		String mygroupdesc = group_bio.getText().toString();
		String filter = group_filter.getText().toString();
		String mygroupaddress = group_address.getText().toString();
		AsyncHttpClient client;
	    client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		// The language is always sent as "0".
		params.put("language","0");
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("mygroupaddress", mygroupaddress);
		params.put("mygrouptitle", mygrouptitle);
		params.put("mygroupdesc", mygroupdesc);
		params.put("filter", filter);
		// An 8000 ms timeout; when it expires, the request goes to onFailure.
		client.setTimeout(8000);
		client.post("https://www.fishspot.example/diaoyu/diaoyu/get_group_create_new.php?", params, new AsyncHttpResponseHandler() {

		@Override
        public void onProgress(int bytesWritten, int totalSize) {
			
        }

		@Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The response body is decoded with the platform default charset.
			String str = new String(responseBody);
			System.out.println(str);
			try {
				JSONObject Object = new JSONObject( str );
				System.out.println(Object.getString("msg"));
				System.out.println(Object.getString("status"));
				// The status is compared as the string "1". A body with no "msg" or "status" key
				// makes getString throw, and that reaches the same error toast through the catch.
				if(Object.getString("status").equals("1")){
					 
					// The caller receives RESULT_OK with the extras "id" and "ok", both set to
					// "0".
					Intent okIntent = new Intent().putExtra("id", "0");
					okIntent.putExtra("ok", "0");
					CreateNewGroupActivity.this.setResult(RESULT_OK, okIntent);
					CreateNewGroupActivity.this.finish();
			    }else {
					showAppMsg(getString(R.string.group_error_05));
			    }
			} catch (JSONException e1) {
				e1.printStackTrace();
				showAppMsg(getString(R.string.group_error_05));
			} 
        }

		@Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Runs on a connection error, a timeout or a non-2xx response.
			showAppMsg(getString(R.string.friends_error));
        }
    });
	  
	} 
    
}
