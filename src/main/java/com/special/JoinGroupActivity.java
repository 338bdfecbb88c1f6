/*
 * Full-screen screen for asking to join a group. The group's id, title, owner id and join filter
 * arrive in an "extra" Bundle on the launching Intent; initdata stores them and shows the title
 * and filter. onJoin posts them together with the current user's id, name and head URL, read from
 * the "SP" preferences. A status of "1" in the JSON reply shows a confirmation toast and closes
 * the screen, and a network failure shows an error toast.
 */
package com.special;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.special.menu.ResideMenu;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinGroupActivity extends Activity{
	public static final String PACKAGE = "IDENTIFY";
    public static final int DURATION = 500;
    private View parentView;
    private ResideMenu resideMenu;
    int imgId;
    private Context mCtx;
    EditText Filter_Text;
    LinearLayout error_info,find_search;
    LinearLayout loading_love_data;
    private ListView listView;
    String group_id,group_title,group_user_id,lat,lng,add_filter;
    private FindSksqListAdapter mAdapter;
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    String ordertype;
    static int listheight;
    static int page;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    ArrayList<ListItem> Photos = new ArrayList<ListItem>();
    
    
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The title feature must be requested before setContentView, which is why this call
	        // comes first.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView(R.layout.activity_join_group);
	        mCtx = this;
	        
	        initdata();
	        
	    }
	 public void onBack(View v){
			finish();
	     }
	
	public void initdata(){
		// The launching Intent must carry the "extra" Bundle, or this line throws. The group
		// fields set here are sent later by onJoin, so initdata has to run first.
		Bundle extra = getIntent().getBundleExtra("extra");
        group_id = extra.getString("group_id");
        group_title = extra.getString("group_title");
        group_user_id= extra.getString("group_user_id");
        add_filter= extra.getString("add_filter");
        
        
        TextView filter_text = (TextView)findViewById(R.id.filter_text);
        TextView grouptitle = (TextView)findViewById(R.id.group_title);
        filter_text.setText(add_filter);
        grouptitle.setText(group_title);
	}
	
	public void onJoin(View v){
		// Each user field defaults to an empty string, so a missing preference is still sent, as
		// an empty value.
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE); 
    	String user_id=sp.getString("user_id", "");
    	String user_name=sp.getString("user_name", "");
    	String user_head_url=sp.getString("user_head_url", "");
    	
    	RequestParams params = new RequestParams();
    	params.put("from_user_id", user_id);
    	params.put("from_user_name", user_name);
    	params.put("from_user_head_url", user_head_url);
    	params.put("group_id", group_id);
    	params.put("group_title", group_title);
    	params.put("group_user_id", group_user_id);
    	
		AsyncHttpClient client = new AsyncHttpClient();
		// The request gives up after 8000 ms and then reaches onFailure.
		client.setTimeout(8000);
             client.post("http://www.sample-host.example/api/api/get_setup_msg_joingroup.php?", params, new AsyncHttpResponseHandler(){
			// 请求成功后调用的回调函数    
        @Override    
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){          
        	// The body is decoded with the platform default charset and must be a JSON object with
        	// "msg" and "status". If either key is missing, a JSONException is printed and the
        	// user sees nothing.
        	String response = new String(responseBody);
        	 System.out.println(response);  
             try {
                 JSONObject Object = new JSONObject(response);
                 System.out.println(Object.getString("msg"));
                 System.out.println(Object.getString("status"));
                
                 String status = Object.getString("status");
                 // Status "0" only ends a pull-to-refresh when that view exists. Status "1"
                 // confirms and finishes. Any other status leaves the screen unchanged.
                 if(status.equals("0") && mPullRefreshScrollView != null) {
                    mPullRefreshScrollView.onRefreshComplete();
                 }
                 if(status.equals("1")) {
                     showAppMsg(getString(R.string.join_group_mess));
                     finish();
                        
                 }
                 
             } catch (JSONException e) {
                 e.printStackTrace();
             } 
        
        
         }    
         
        // 请求失败后调用的回调函数    
        @Override    
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){ showAppMsg(getString(R.string.friends_error)); } 
             @Override    
        public void onProgress(int bytesWritten, int totalSize){}
           
	});
        
        
	}
	/**
	 * Shows a short toast centred horizontally, 150 px below the top edge.
	 */
	public void showAppMsg(String msg) {
    	 Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT); 
         //设置toast位置
 			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
     		toast.show();
    	}
}
