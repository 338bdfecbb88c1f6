/*
 * Lists the requests to join a group, using the group id stored under "group_id" in the "SP"
 * preferences. onCreate sets up the shared ImageLoader, attaches a JoinGroupApprovedAdapter to the
 * list and calls getData. getData posts the group id and turns each entry of the reply's "list"
 * array into a CustomJoinGroup. It hands the accumulated items to the adapter, or shows the
 * empty-state view when the status is not "1". One failed request is retried, and onBack returns
 * RESULT_OK to the caller.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.special.menu.ResideMenu;
import com.special.uploads.CustomJoinGroup;
import com.special.utils.UICircularImage;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinGroupApprovedActivity extends Activity{
	public static final String PACKAGE = "IDENTIFY";
    public static final int DURATION = 500;
    private View parentView;
    private ResideMenu resideMenu;
    String user_id,diao_id,diao_title,lat,lng,
    	user_name,
		user_head;
    LinearLayout no_message;
    int imgId;
    TextView title;
    UICircularImage comment_user_head;
    TextView comment_user_name;
    EditText main_comment_content;
    private Context mCtx;
    EditText Filter_Text;
    LinearLayout error_info,find_search;
    LinearLayout loading_love_data;
    private ListView listView;
    private JoinGroupApprovedAdapter mAdapter;
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    String ordertype;
    static int listheight;
    static int page;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    ArrayList<ListItem> Photos = new ArrayList<ListItem>();
    private int currentPage=0;
	/**
	 * get_status becomes "1" after a successful load, and firstpage counts successful loads.
	 */
	private String get_status="0";
	private int firstpage=0;
	/**
	 * errorcount counts failed requests. It is never reset, so one activity instance retries at
	 * most once.
	 */
	private int errorcount=0;
	private String find_type="0";
	ArrayList<CustomJoinGroup> GetDatas = new ArrayList<CustomJoinGroup>();
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    setContentView(R.layout.activity_join_group_approved);
	        mCtx = this;
	        
	        // The global ImageLoader is configured here, before the adapter that uses it is
	        // created.
	        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	        // The window pans instead of resizing when the soft keyboard opens.
	        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	        no_message = (LinearLayout)findViewById(R.id.no_message);
	        title = (TextView)findViewById(R.id.title);
	        try {
	         listView = (ListView)findViewById(R.id.listView_joingroup);
	         mAdapter = new JoinGroupApprovedAdapter(this,imageLoader,listView);
	         listView.setAdapter(mAdapter);
				getData();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
	 }
	 
	public void initdata(){
		   SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE); 
	       user_id=sp.getString("user_id", "01");
	}
	 
	 public void onBack(View v){
		 Intent intent = new Intent().putExtra("bg", "0");  
	      setResult(RESULT_OK, intent);
		 finish();
	     }
	 
	 
	 
	 @SuppressLint("NewApi")
	private void initView(){
		 
	 }
	 
	 public void getData() throws IOException{
		 SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
         // The group shown is whichever id was last saved under "group_id", or "0" if none was
         // saved.
         String group_id = sp.getString("group_id", "0");
		 RequestParams params = new RequestParams();
	     params.put("group_id",group_id );
	       
		 AsyncHttpClient client = new AsyncHttpClient();
		 client.setTimeout(5000);
         // The request starts on the UI thread, so the handler delivers its callbacks there. The
         // view updates inside them depend on that.
         client.post("http://www.sample-host.example/api/api/get_join_group_list_android.php?", params, new AsyncHttpResponseHandler(){
		// 请求成功后调用的回调函数    
        @Override    
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){          
        	String response = new String(responseBody);
        	 System.out.println(response);  
            try {
                 JSONObject Object = new JSONObject(response);
                 System.out.println(Object.getString("msg"));
                 System.out.println(Object.getString("status"));
                
                 String status = Object.getString("status");
                 if(status.equals("1")) {
                	 get_status="1";
                     firstpage=firstpage+1;
                         JSONArray jsonArray = new JSONArray();
                         jsonArray = Object.getJSONArray("list");
                         // A missing key in any entry throws and jumps to the catch. Entries
                         // parsed before it stay in GetDatas, but the adapter is not updated.
                         for(int i = 0;i<jsonArray.length(); i++){
                        	 CustomJoinGroup item = new CustomJoinGroup();
                        	 item.id=jsonArray.getJSONObject(i).getString("id");
                        	 item.from_user_id=jsonArray.getJSONObject(i).getString("from_user_id");
                        	 item.from_user_name=jsonArray.getJSONObject(i).getString("from_user_name");
                        	 item.from_user_head_url=jsonArray.getJSONObject(i).getString("from_user_head_url");
                        	 item.to_user_id=jsonArray.getJSONObject(i).getString("to_user_id");
                        	 item.group_title=jsonArray.getJSONObject(i).getString("group_title");
                        	 // Every new entry starts with both approval flags "0", and its
                        	 // group_id comes from the request rather than the reply.
                        	 item.isapproved="0";
                        	 item.unapproved="0";
                        	 item.group_id=group_id;
                        	
                             GetDatas.add(item);
                         }
                         // This class never clears GetDatas, so a later successful call appends to
                         // earlier items, and the adapter gets the whole accumulated list.
                         mAdapter.addAll(GetDatas);
                        
                         no_message.setVisibility(View.GONE);
                        
                    }else{
                    	
                    	// The empty-state view is raised above its siblings so it is not hidden
                    	// behind the list.
                    	no_message.bringToFront();
                    	no_message.setVisibility(View.VISIBLE);
                        
                    }
                
                
             } catch (JSONException e) {
                 e.printStackTrace();
             } 
        
        
        }    
        
        @Override    
       public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
             // On the first failure errorcount becomes 1 and getData runs again. If that retry
             // also fails, errorcount becomes 2 and nothing more is tried.
             errorcount=errorcount+1;
             if(errorcount==1){
            	 try {
					getData();
				} catch (IOException e) {
					e.printStackTrace();
				}}
              
             System.out.println(errorcount);
             // The empty-state view is hidden on failure, so a failed load shows neither the
             // message nor new items.
             no_message.setVisibility(View.GONE);
             
       } 
             
      
      @Override    
       public void onProgress(int bytesWritten, int totalSize){}
           
	});
		 
	 }
	
}
