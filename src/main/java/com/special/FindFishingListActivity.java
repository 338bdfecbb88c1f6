/*
 * Lists other users fetched in batches from a server, with ordering tabs, a text search,
 * pull-to-refresh and a tap that opens a user's profile. getData posts the saved location,
 * ordertype, the search text and the number of people already held in GetDatas, so each request
 * asks for what comes after them. A successful reply appends the parsed CustomFindPeople to
 * GetDatas and passes the whole list to the adapter. onChangeChoise empties GetDatas and raises
 * changecount before refetching, and each reply handler compares the changecount it captured, so
 * replies to an earlier tab or search are ignored. firstpage, errorcount and page decide between
 * the loading overlay, the error panel and the list, and whether to scroll to the top.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.special.menu.ResideMenu;
import com.special.uploads.CustomFindPeople;
import com.special.utils.UITabs;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFishingListActivity extends Activity {

    public static final int DURATION = 500;
    public static final String PACKAGE = "IDENTIFY";
    private FrameLayout mNavigationTop;
    private TextView mNavigationTitle;
    private TextView mTitleView;
    private RelativeLayout mLayoutContainer;
    private Button mNavigationBackBtn;
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    static int listheight;
    private ListView listView;
    LinearLayout loading_love_data,error_info,find_search;
    private Context mCtx;
    private View parentView;
    /**
     * 0 means the next successful reply scrolls the list to the top; set to 1 once a batch is
     * shown and back to 0 on each tab change, search or close. Being static, it is shared by all
     * instances of this activity.
     */
    static int page =0;

    private ResideMenu resideMenu;
    int imgId;
    EditText Filter_Text;

    /**
     * Sent with every request: "0", "1" or "2" from the tabs and "4" for text search, always set
     * together with mAdapter.dd_type to the same value.
     */
    String lat, lng,ordertype;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private FindFishingListAdapter mAdapter;
    ArrayList<ListItem> Photos = new ArrayList<ListItem>();

    private int currentPage=0;

    private String get_status="0";

    /**
     * Batches received since the last reset; while it is 0, failures can show the error panel and
     * an empty reply still hides the loading overlay.
     */
    private int firstpage =0;

    /**
     * Failures since the last reset; the first triggers one automatic retry and the second, if no
     * batch has arrived, shows the error panel.
     */
    private int errorcount=0;

    /**
     * Generation number; each request captures it and drops its reply if a tab change or search
     * has raised it since.
     */
    private int changecount=0;

    private String find_type="0";

    /**
     * People in the order received; its size is sent as count, and item clicks index it by row
     * position.
     */
    ArrayList<CustomFindPeople> GetDatas = new ArrayList<CustomFindPeople>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_findfishing);
        mCtx = this;
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        loading_love_data=(LinearLayout)findViewById(R.id.loading_findfishing_data);
        error_info=(LinearLayout)findViewById(R.id.error_info_findfishing);
        find_search=(LinearLayout)findViewById(R.id.find_search);
        Filter_Text=(EditText)findViewById(R.id.search_text);
        // The overlay covers the list until the first batch or an error arrives.
        loading_love_data.bringToFront();
        mPullRefreshScrollView =(PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_findfishing);
        // 设置拉动监听器
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                try {
                    getData();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        try{

            // Set before the first getData because it is sent as a request parameter; "0" matches
            // the adapter's dd_type.
            ordertype="0";

            listView = (ListView) findViewById(R.id.listView_findfishing);
            mAdapter = new FindFishingListAdapter(this, imageLoader,listView);
            mAdapter.dd_type="0";
            listView.setAdapter(mAdapter);
            getData();


        } catch (IOException e) {
            e.printStackTrace();
        }

        UITabs tab = (UITabs) findViewById(R.id.toggle_findfishing);
        tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab resets page so its new list scrolls to the top, gives the adapter and
                // the request the same type, then onChangeChoise clears and refetches.
                switch (checkedId) {
                    case R.id.findfishing_toggle1:
                        page = 0;

                        mAdapter.dd_type="0";

                        ordertype="0";

                        onChangeChoise();

                        break;
                    case R.id.findfishing_toggle2:
                        page = 0;
                        mAdapter.dd_type="1";

                        ordertype="1";

                        onChangeChoise();
                        break;
                    case R.id.findfishing_toggle3:
                        page = 0;

                        mAdapter.dd_type="2";

                        ordertype="2";

                        onChangeChoise();
                        break;

                    default:
                        break;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


                CustomFindPeople person=new CustomFindPeople();

                // The tapped row position indexes GetDatas directly.
                person = GetDatas.get(position);

                // 初始化Bundle
                Bundle extra = new Bundle();
                // 添加用户信息
                extra.putSerializable("follow_user_id", person.user_id);
                // Name and image are sent with the id inside a nested Bundle under the key
                // "extra".
                extra.putString("user_name", person.user_name);
                extra.putString("head_images",person.user_images);


                Intent intent = new Intent(FindFishingListActivity.this, FollowingActivity.class);
                intent.putExtra("extra", extra);
                startActivity(intent);

            }
        });
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        // attach the menu to the activity
        resideMenu.attachToActivity(this);
        resideMenu.setShadowVisible(false);
        resideMenu.setHeaderView(findViewById(R.id.uploadbar_findfishing));
        resideMenu.setScaleValue(1.0f);
    }
    public void onBack(View v) {
        finish();
    }
    /**
     * Shows the search bar with the keyboard kept hidden and switches to type "4", whose requests
     * carry the text typed into Filter_Text.
     */
    public void onSearch(View v) {
        find_search.setVisibility(View.VISIBLE);
        //输入法默认为关闭
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        page = 0;
        mAdapter.dd_type = "4";
        ordertype = "4";
        onChangeChoise();
    }
    /**
     * Hides the bar and returns to type "0"; Filter_Text keeps its contents, which getData still
     * sends as searchtext.
     */
    public void onClose(View v) {
        find_search.setVisibility(View.GONE);
        page=0;
        mAdapter.dd_type="0";
        ordertype = "0";
        onChangeChoise();
    }
    /**
     * Starts a new generation: empties the list, resets the counters, shows the loading overlay
     * and requests a first batch.
     */
    public void onChangeChoise(){

        // Each pass removes one element that is present, so the list ends empty and the next
        // request sends count 0.
        for (int i = GetDatas.size() - 1; i >= 0; i--)
        {
            GetDatas.remove(GetDatas.get(i));
        }

        firstpage=0;

        errorcount=0;

        // replies of the old tab or search are dropped
        changecount=changecount+1;

        // Shown until a reply hides it; the parse-error handler only shows the error panel while
        // it is still visible.
        loading_love_data.setVisibility(View.VISIBLE);

        loading_love_data.bringToFront();

        error_info.setVisibility(View.GONE);

        try {
            getData();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }
    /**
     * Retry from the error panel: resets the counters but keeps the list and changecount, so it
     * continues from the current count in the same generation.
     */
    public void onReloadData(View v) {

        firstpage=0;

        errorcount=0;

        loading_love_data.setVisibility(View.VISIBLE);

        loading_love_data.bringToFront();

        error_info.setVisibility(View.GONE);

        try {
            getData();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }
    @SuppressLint("NewApi")
    private void initView() {
    }

    /**
     * Builds one request from saved preferences and the current screen state; all list and overlay
     * updates happen later in the response handlers.
     */
    public void getData() throws IOException {

        ArrayList<ListItem> Datas = new ArrayList<ListItem>();

        final int count = GetDatas.size();
        // Captured at send time; with 20 people held and changecount 3, the request sends count 20
        // and its reply is used only while changecount is still 3.
        final int sentcount = changecount;

        SharedPreferences share = getSharedPreferences("SP", MODE_PRIVATE);
        // Missing language defaults to "0".
        String language = share.getString("language", "0");
        String user_id = share.getString("user_id", "101");
        lat = share.getString("lat", "0.0");
        lng = share.getString("lng", "0.0");
        // POST操作
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("language", language);
        params.put("count", count);
        params.put("ordertype", ordertype);
        // Sent for every ordertype, not only for the search type.
        params.put("searchtext",Filter_Text.getText().toString());
        AsyncHttpClient client = new AsyncHttpClient();

        client.setTimeout(8000);

        client.post("https://www.angler-service.example/diaoyu/diaoyu/get_find_people.php?", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Example: a tab switched while this request was in flight raised
                        // changecount from 0 to 1, so this reply with sentcount 0 is dropped.
                        if (sentcount != changecount) return;

                        // 将responseBody转换成字符串
                        String responseStr = new String(responseBody);
                        System.out.println(responseStr);
                        try {

                            JSONObject jsonObjectHead = new JSONObject(responseStr);

                            String msg = jsonObjectHead.getString("msg");

                            String status = jsonObjectHead.getString("status");

                            System.out.println(msg);

                            System.out.println(status);

                            // Status "0" adds no people; it ends the pull spinner, and if this
                            // generation has no batch yet it hands the adapter the current, empty
                            // list and hides the overlay.
                            if (status.equals("0")) {

                                mPullRefreshScrollView.onRefreshComplete();

                                if (firstpage==0) {
                                    mAdapter.addAll(GetDatas);
                                    loading_love_data.setVisibility(View.GONE);
                                }

                            }
                            if(status.equals("1")){

                                get_status="1";

                                // Counts batches, so later failures or empty replies no longer
                                // show the error panel or touch the overlay.
                                firstpage=firstpage+1;

                                JSONArray mJSONArray = new JSONArray();

                                mJSONArray = jsonObjectHead.getJSONArray("list");

                                // A missing field throws JSONException into the catch below;
                                // people parsed before it stay in GetDatas, but the adapter is not
                                // updated for this reply.
                                for (int moi = 0; moi < mJSONArray.length(); moi++) {

                                    JSONObject personObject = mJSONArray.getJSONObject(moi);

                                    CustomFindPeople mCustom =new CustomFindPeople();

                                    mCustom.user_id = mJSONArray.getJSONObject(moi).getString("user_id");

                                    mCustom.lat = mJSONArray.getJSONObject(moi).getString("lat");

                                    mCustom.lng = mJSONArray.getJSONObject(moi).getString("lng");

                                    mCustom.user_name = mJSONArray.getJSONObject(moi).getString("user_name");

                                    mCustom.user_images = mJSONArray.getJSONObject(moi).getString("user_images");

                                    mCustom.loves = mJSONArray.getJSONObject(moi).getString("loves");

                                    mCustom.diao_count = mJSONArray.getJSONObject(moi).getString("diao_count");

                                    mCustom.distance = mJSONArray.getJSONObject(moi).getString("distance");

                                    mCustom.user_desc = mJSONArray.getJSONObject(moi).getString("user_desc");

                                    mCustom.user_address = mJSONArray.getJSONObject(moi).getString("user_address");

                                    mCustom.image0 = mJSONArray.getJSONObject(moi).getString("image0");

                                    mCustom.image1 = mJSONArray.getJSONObject(moi).getString("image1");

                                    mCustom.image2 = mJSONArray.getJSONObject(moi).getString("image2");


                                    GetDatas.add(mCustom);

                                }

                                // The whole accumulated list is passed each time, not just this
                                // batch.
                                mAdapter.addAll(GetDatas);

                                mPullRefreshScrollView.onRefreshComplete();

                                // Only the first batch after a reset scrolls back to the top;
                                // later pulls keep the reader's position.
                                if (page == 0) {

                                    mScrollView = mPullRefreshScrollView.getRefreshableView();
                                    // 滚动到顶部
                                    mScrollView.smoothScrollTo(0, 0);
                                }

                                page = 1;


                                loading_love_data.setVisibility(View.GONE);
                                error_info.setVisibility(View.GONE);



                            }


                        } catch (JSONException e1) {
                            // A reply that is not the expected JSON shows the error panel only
                            // while the loading overlay is still visible, i.e. before any batch
                            // was shown.
                            e1.printStackTrace();

                            mPullRefreshScrollView.onRefreshComplete();
                            if (loading_love_data.getVisibility()==View.VISIBLE) {
                                loading_love_data.setVisibility(View.GONE);
                                error_info.setVisibility(View.VISIBLE);
                                error_info.bringToFront();
                            }

                        }

                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Failures of an outdated request are ignored as well, so they cannot
                        // consume the retry of the current one.
                        if (sentcount != changecount) return;

                        errorcount = errorcount + 1;

                        // The first failure retries once at once with the same count; the retry
                        // captures the then-current changecount.
                        if(errorcount==1){


                            try {

                                getData();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        }

                        System.out.println(errorcount);

                        // Only the second failure with no batch yet shows the error panel; a third
                        // or later failure only ends the spinner.
                        if(firstpage==0&&errorcount==2){

                            loading_love_data.setVisibility(View.GONE);

                            error_info.setVisibility(View.VISIBLE);

                            error_info.bringToFront();

                        }


                        // Ends the pull spinner on every failure that belongs to the current
                        // generation.
                        mPullRefreshScrollView.onRefreshComplete();



                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                    }


                });

    }

}
