/*
 * Shows the user's groups in a list and returns the tapped one to the caller. onCreate sets up the
 * side menu and the shared ImageLoader and reads user_id and group_head from the "SP" preferences.
 * It then posts user_id to the server while a spinner that cannot be cancelled is shown. On
 * success a built-in default group is put first, one item follows for each entry of the JSON
 * "list" array, and only then are the list view and adapter created. A tap sends the group id,
 * title and the row's displayed bitmap back with RESULT_OK.
 */
package com.special.uploads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fishing6.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.special.menu.ResideMenu;
import com.special.utils.UICircularImage;
import com.special.utils.UISwipableList;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFilesOption_Group extends Activity {

    private ResideMenu resideMenu; // 侧栏
    private UISwipableList listView;
    private UploadGroupListAdapter mAdapter;
    ProgressDialog m_pDialog;
    ImageLoader imageLoader;
    String user_id,group_url,group_head,group_title,group_id;
    /**
     * Backing list shared with the adapter: onSuccess fills it, and the click handler indexes it
     * by row position.
     */
    ArrayList<UploadListItem> groups = new ArrayList<UploadListItem>();
    UICircularImage imageView,imageView01;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_group);

        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setShadowVisible(false);
        resideMenu.setHeaderView(findViewById(R.id.uploadbar));
        resideMenu.setScaleValue(1.0f);

        initImageLoader();
        setUp();
        getdata();
    }

    /**
     * Must run before getdata, because the request sends user_id; "none" is sent if no id was
     * stored, and group_head becomes the prefix of each image path from the server.
     */
    private void setUp() {
        SharedPreferences sp = getSharedPreferences("SP",
                MODE_PRIVATE);
        Log.d("SP",sp.getString("user_id", "none"));
        user_id = sp.getString("user_id", "none");
        Log.d("SP",sp.getString("group_head", "none"));
        group_head = sp.getString("group_head", "none");
    }

    private void initView() {
        // getListData hands over the groups field itself.
        mAdapter = new UploadGroupListAdapter(this, getListData(), imageLoader);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                System.out.println(position);
                UICircularImage image =
                        (UICircularImage)view.findViewById(R.id.item_image);
                // The bitmap returned is whatever the row's image view shows at tap time, taken
                // from its BitmapDrawable.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) image.getDrawable();
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // position indexes groups directly. This works because the adapter is built on
                // that same list, where index 0 is the default group.
                String group_id = groups.get(position).getGroup_id(); // 获取组ID
                String group_title = groups.get(position).getTitle(); // 获取组标题
                Intent data = new Intent();
                data.putExtra("group_id",group_id);
                data.putExtra("group_title",group_title);
                data.putExtra("BitmapImage",bitmap);
                // The caller reads these extras only when the result is RESULT_OK.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    // 初始化图像装载器
    private void initImageLoader() {

        // Images decode as RGB_565 (2 bytes per pixel, no alpha) and are stretched to the exact
        // target size; the weak memory cache lets cached bitmaps be reclaimed under memory
        // pressure.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so this configuration applies to every user of
        // getInstance.
        imageLoader.init(config);

    }

    public void onBack(View view){
        finish();
    }

    private ArrayList<UploadListItem> getListData() {
        return groups;
    }
    // 获取列表数据
    private void getdata() {
        m_pDialog = new ProgressDialog(this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setMessage(getResources().getString(
                R.string.upload_pDialog_info));
        m_pDialog.setProgress(100);
        m_pDialog.setIndeterminate(false);
        // Because it cannot be cancelled, the user waits until onSuccess or onFailure dismisses
        // it.
        m_pDialog.setCancelable(false);
        m_pDialog.show();


        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        AsyncHttpClient client = new AsyncHttpClient();
        // 60000 ms gives a one-minute timeout.
        client.setTimeout(60000);
        client.post(
                "http://www.app-server.example/group/get_my_group.php?",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {

                    }

                    // Only the spinner is closed; listView is never set up and no message is
                    // shown.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        m_pDialog.dismiss();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        m_pDialog.dismiss();
                        JSONObject Object;
                        String s = new String(responseBody);
                        System.out.println(s);
                        try {
                            // The default group is added before parsing, so it becomes row 0; it
                            // carries resource ids for its image and title and has no URL or title
                            // string.
                            UploadListItem item = new UploadListItem(R.drawable.group_default, R.string.upload_default_group, "800001", null, null);
                            groups.add(item);
                            Object = new JSONObject(s);
                            System.out.println(Object.getString("msg"));
                            System.out.println(Object.getString("status"));
                            // A missing "msg", "status" or "list" key throws JSONException, which
                            // goes to the catch and shows a toast without building the list.
                            JSONArray jsonArray = Object.getJSONArray("list");
                            System.out.println(jsonArray.length());

                            for (int i = 0; i < jsonArray.length(); i++) {

                                String group_title = jsonArray.getJSONObject(i)
                                        .getString("group_title");
                                System.out.println(jsonArray.getJSONObject(i)
                                        .getString("group_title"));
                                String group_id = jsonArray.getJSONObject(i)
                                        .getString("group_id");
                                // Example: a group_head of "h/" with group_images "a.jpg" gives
                                // "h/a.jpg"; if setUp found no head, the URL starts with "none".
                                String group_url = group_head
                                        + jsonArray.getJSONObject(i)
                                        .getString("group_images");
                                // Server groups pass 0 for both resource ids and use the URL and
                                // title strings instead.
                                groups.add( new UploadListItem(0, 0, group_id, group_url,group_title) );
                            }
                            // The list view and adapter are set up only after groups has been
                            // filled.
                            listView = (UISwipableList) findViewById(R.id.listView);
                            initView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The default item is already in groups at this point, but the list
                            // view is never set up, so nothing is shown.
                            Toast.makeText(UploadFilesOption_Group.this, R.string.find_error, Toast.LENGTH_SHORT).show();
                        }

                    }

                });
    }

}
