/*
 * Main screen of the app. onCreate prepares the image loader and seeds the "SP" shared
 * preferences. If the user is not logged in it starts Signup. It then loads the stored session
 * (setUp), builds the slide-out ResideMenu, loads the header background, shows HomeFragment_Copy
 * and asks the server for a newer version. The keys km, find_type and find_name in "SP" are
 * rewritten just before each home-fragment swap. Child activities report back through
 * onActivityResult under request codes 100, 200, 600, 700 and 800. getjoin asks the server for a
 * pending join-request count and switches the toolbar between the video button and a message icon
 * with a badge.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fishing6.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.readystatesoftware.viewbadger.BadgeView;
import com.special.menu.ResideMenu;
import com.special.menu.ResideMenuItem;
import com.special.uploads.UploadFiles;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint's warnings about APIs newer than the minimum SDK for the whole activity.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Shared by exitBy2Click and its timer task: true only during the 2000 ms after a first back
     * press.
     */
    private static Boolean isExit = false;
    /**
     * Filled from preferences by setUp.
     */
    String group_id;

    /**
     * Static so that the static getPhoneid response handler can reach SharedPreferences; assigned
     * in onCreate.
     */
    private static Context mCtx;
    /**
     * The value "0" (setUp's default) means no phone id has been stored yet; getPhoneid only posts
     * while it is "0".
     */
    static String phone_id;
    /**
     * Copy of the stored user_id kept static for getPhoneid, which has no instance to read user_id
     * from.
     */
    static String call_user_id;

    /**
     * Prefix for the bounds extras, giving keys such as "IDENTIFY.left" and "IDENTIFY.width".
     */
    private String PACKAGE = "IDENTIFY";

    private ResideMenu resideMenu;

    /**
     * The session fields below are filled by setUp and passed on to the following and profile
     * screens.
     */
    private String user_head_url;
    private String user_name;
    private String user_id;


    /**
     * Anchor view for badgeView; getjoin shows or hides it together with the badge.
     */
    ImageView bv;
    BadgeView badgeView;

    /**
     * getjoin shows either this button or the message icon plus badge, never both after a
     * successful count.
     */
    Button button_video;
    ImageView message;
    /**
     * Background image URL read by setUp; onCreate passes it to get_bg_images.
     */
    String user_bg_url;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before get_bg_images, which needs imageLoader and options.
        initImageLoader();

        mCtx = MainActivity.this;
        bv = (ImageView) findViewById(R.id.bv);
        button_video = (Button) findViewById(R.id.button_video);
        message = (ImageView) findViewById(R.id.message);
        maintitle = (TextView) findViewById(R.id.main_title);


        // The badge is drawn over bv, so showing the badge also needs bv visible.
        badgeView = new BadgeView(MainActivity.this, bv);

        // 设置是否现实提示数
        button_video.setVisibility(View.VISIBLE);
        // Hidden until getjoin reports a non-zero count.
        bv.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);
        // 设置显示的位置
        badgeView.setBadgeMargin(25,0);

        // On every launch the search filter is reset to km "1000", find_type "0" and an empty
        // find_name. The four base image URLs are written only when "user_head" is absent, so
        // later changes to them survive restarts.
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("km", "1000");
        edit.putString("find_type", "0");
        edit.putString("find_name","");
        if (!sp.contains("user_head")) {
            edit.putString("user_head", "http://www.angling-host.example/diaoyu/diaoyu/user_images/head/");
            edit.putString("user_bg", "http://www.angling-host.example/diaoyu/diaoyu/user_images/bg/");
            edit.putString("group_head", "http://www.app-host.example/files/files/group_head/head/");
            edit.putString("group_bg", "http://www.app-host.example/files/files/group_bg/");
        }
        // commit writes synchronously, so the values are stored before the home fragment is
        // created below.
        edit.commit();
        // Any islogin value other than "1", including a missing one, starts Signup for request 700
        // and then SampleCirclesDefault; Signup's OK result reloads the session in
        // onActivityResult.
        if (!sp.getString("islogin", "").equals("1")) {
            startActivityForResult(new Intent(this, Signup.class), 700);
            startActivity(new Intent(this, SampleCirclesDefault.class));
        }


        // Order matters here. setUp supplies user_bg_url and user_id. setUpMenu creates resideMenu
        // and assigns home_bg, both of which get_bg_images and changeFragment use, so those calls
        // must come after it.
        setUp();
        setUpMenu();


        get_bg_images(user_bg_url);
        changeFragment(new HomeFragment_Copy());


        // Uses the user_id loaded by setUp; any update prompt appears asynchronously once the
        // server replies.
        getnewversion();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is routed to exitBy2Click; false is returned for every key, leaving
        // the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;

    }

    /**
     * Needs two back presses within 2 seconds to finish. Presses at 0 s and 1.5 s finish the
     * activity. Presses at 0 s and 2.5 s show the toast twice, because the timer has already reset
     * isExit.
     */
    private void exitBy2Click() {
        Timer tExit = null;
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // A new Timer is created for each first press; its task only clears the flag.
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }



    /**
     * Both are set in initImageLoader and must exist before get_bg_images runs.
     */
    ImageLoader imageLoader;
    DisplayImageOptions options ;
    /**
     * Configures the global ImageLoader singleton with a default option set, then builds the
     * separate options object that get_bg_images passes explicitly.
     */
    private void initImageLoader() {

        // defaultOptions becomes the loader's default. RGB_565 takes 2 bytes per pixel instead of 4 for
        // ARGB_8888, so a 1080x1920 image needs about 4.1 MB rather than 8.3 MB.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading()
                .bitmapConfig(Bitmap.Config.RGB_565)//像素格式
                .build();


        // WeakMemoryCache holds bitmaps through weak references, so the garbage collector may drop
        // cached images under memory pressure.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration config = builder.build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);



        // IN_SAMPLE_POWER_OF_2 decodes with a power-of-two sample size; a 4000 px wide image for a
        // 1000 px view is decoded at factor 4. The Handler is created here, so loading callbacks
        // are posted to the thread that runs initImageLoader, the main thread from onCreate.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//内存缓存
                .cacheOnDisk(true)//是否缓存到硬盘
                .considerExifParams(true)//是否考虑JPEG图像EXIF参数
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//图片缩放模式
                .bitmapConfig(Bitmap.Config.RGB_565)//像素格式
                .displayer(new SimpleBitmapDisplayer())//图片展示方式
                .handler(new Handler())//加载线程Handler
                .build();

    }




    /**
     * Opens the tel search for request 800; an OK result carries "searchtext", which
     * onActivityResult turns into a find_type "3" search.
     */
    public void onMenu(View view) {
        Intent intent = new Intent(MainActivity.this, FindTelActivity.class);//发起跳转
        startActivityForResult(intent, 800);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    /**
     * The camera and video handlers below just start their screens without expecting a result.
     */
    public void onCamClick(View view) {
        Intent intent = new Intent(MainActivity.this, UploadFiles.class);
        startActivity(intent);
    }
    public void onVideoClick(View view) {
        Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
        startActivity(intent);
    }



    /**
     * Starts FindActivity for request 100, passing the screen bounds of title_bar_right under the
     * IDENTIFY.* keys. view.findViewById only searches the clicked view and its children, so the
     * clicked view must be or contain title_bar_right.
     */
    public void onSearch(View view) {
        Intent intent = new Intent(MainActivity.this, FindActivity.class);//发起跳转
        Bundle bundle = new Bundle();
        //传入变量
        bundle.putInt("img", R.drawable.default_head);

        //获取在整个屏幕内的绝对坐标
        int[] screen_location = new int[2];
        View viewlocation = view.findViewById(R.id.title_bar_right);
        // Fills the array with the view's absolute x and y on screen, stored as left and top.
        viewlocation.getLocationOnScreen(screen_location);
        bundle.putInt(PACKAGE + ".left", screen_location[0]);
        bundle.putInt(PACKAGE + ".top", screen_location[1]);
        bundle.putInt(PACKAGE + ".width", viewlocation.getWidth());
        bundle.putInt(PACKAGE + ".height", viewlocation.getHeight());


        intent.putExtras(bundle);
        startActivityForResult(intent, 100);

    }




    /**
     * Same bounds hand-off as onSearch, for the friend view, but started without a result, so
     * nothing returns to onActivityResult.
     */
    public void onFriend(View view) {
        Intent intent = new Intent(MainActivity.this,FriendActivity.class);//发起跳转
        Bundle b = new Bundle();
        // Fixed title, image and description passed to FriendActivity.
        b.putString("title", "蚯蚓大师");
        b.putInt("img", R.drawable.likebuttons);
        b.putString("descr", "一个大笨蛋在钓鱼哈");


        int[] screen_location = new int[2];
        View viewlocation = view.findViewById(R.id.friend);
        viewlocation.getLocationOnScreen(screen_location);
        b.putInt(PACKAGE + ".left", screen_location[0]);
        b.putInt(PACKAGE + ".top", screen_location[1]);
        b.putInt(PACKAGE + ".width", viewlocation.getWidth());
        b.putInt(PACKAGE + ".height", viewlocation.getHeight());


        intent.putExtras(b);
        startActivity(intent);
    }





    /**
     * Reloads the session fields from "SP", falling back to built-in image URLs, then calls
     * getjoin to refresh the badge. It runs from onCreate and again after Signup returns OK
     * (request 700).
     */
    private void setUp() {

        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        // Fallback used when no background has been saved; get_bg_images loads whichever value
        // results.
        user_bg_url = sp.getString("user_bg_url", "http://www.angling-host.example/diaoyu/diaoyu/user_images/bg/2014/07/06.jpg");

        user_name = sp.getString("user_name", "");
        user_id = sp.getString("user_id", "");
        // Defaults to "0", the value that lets getPhoneid send a registration.
        phone_id = sp.getString("phone_id", "0");
        // Reads the same "user_id" key as user_id above.
        call_user_id = sp.getString("user_id", "");
        user_head_url = sp.getString("user_head_url", "http://www.angling-host.example/diaoyu/diaoyu/user_images/head/2014/09/1ejzjcl6qk.jpg");
        group_id = sp.getString("group_id", "");
        getjoin();


    }


    /**
     * Request 600; an OK result makes onActivityResult refetch the count and reset the badge.
     */
    public void onGroupMessage(View view) {
        Intent intent = new Intent(MainActivity.this, JoinGroupApprovedActivity.class);
        startActivityForResult(intent, 600);


    }



    public void onLoveClick(View view) {
        Intent intent = new Intent(MainActivity.this, LoveListActivity.class);
        startActivity(intent);


    }


    /**
     * onClick identifies these items by reference, so each must be the same instance that was
     * added to the menu.
     */
    private ResideMenuItem itemHome;
    private ResideMenuItem itemMyFishing;
    private ResideMenuItem itemProfile;
    private ResideMenuItem itemMyGroups;
    private ResideMenuItem itemLogout;

    private ResideMenuItem itemSetting;
    private ResideMenuItem itemAbout;


    private ResideMenuItem itemElements;


    /**
     * Both callbacks are empty; the listener is registered but reacts to nothing.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

        }

        @Override
        public void closeMenu() {

        }
    };

    /**
     * Builds the slide-out menu over this activity and wires the title bar. The actionbar view
     * serves both as the menu header and as home_bg, the target of get_bg_images.
     */
    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setShadowVisible(true);
        resideMenu.setHeaderView(findViewById(R.id.actionbar));
        home_bg = (ImageView) findViewById(R.id.actionbar);


        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.6f);


        itemHome = new ResideMenuItem(this, R.drawable.ic_home, getString(R.string.home));
        itemMyFishing = new ResideMenuItem(this, R.drawable.fishing3, getString(R.string.myfishing));
        itemProfile = new ResideMenuItem(this, R.drawable.ic_list_1, getString(R.string.profile));
        itemMyGroups = new ResideMenuItem(this, R.drawable.fishinggroup, getString(R.string.mygroups));
        itemSetting = new ResideMenuItem(this, R.drawable.dsettings, getString(R.string.setting));
        itemAbout = new ResideMenuItem(this, R.drawable.dinfo, getString(R.string.aboutus));
        itemLogout = new ResideMenuItem(this, R.drawable.shutdown, getString(R.string.logout));



        // Every item routes to this activity's onClick, which tells them apart by identity.
        itemHome.setOnClickListener(this);
        itemMyFishing.setOnClickListener(this);
        itemProfile.setOnClickListener(this);
        itemMyGroups.setOnClickListener(this);
        itemSetting.setOnClickListener(this);
        itemAbout.setOnClickListener(this);
        itemLogout.setOnClickListener(this);




        // Add order sets the on-screen order, so logout (itemLogout) is listed last.
        resideMenu.addMenuItem(itemHome); // 添加菜单项
       resideMenu.addMenuItem(itemMyFishing); // 添加菜单项
        resideMenu.addMenuItem(itemProfile); // 添加菜单项
        resideMenu.addMenuItem(itemMyGroups);
        resideMenu.addMenuItem(itemSetting);
        resideMenu.addMenuItem(itemAbout);
        resideMenu.addMenuItem(itemLogout); // 添加菜单项

        // The left title-bar button opens the menu.
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu();
            }

        });
        // Tapping the title resets the filter to km "0.0", find_type "0" and find_name " " (a
        // single space), then shows a fresh home fragment.
        findViewById(R.id.main_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("km", "0.0");
                edit.putString("find_type", "0");
                edit.putString("find_name"," ");
                edit.commit();

                changeFragment(new HomeFragment_Copy());
            }

        });
    }

    /**
     * Dispatches menu-item clicks by reference comparison. The menu is closed after every click,
     * including views that match no item.
     */
    @Override
    public void onClick(View view) {

        if (view == itemHome){

            SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Same filter reset as a title tap, with km "0.0" rather than the "1000" written in
            // onCreate.
            edit.putString("km", "0.0");
            edit.putString("find_type", "0");
            edit.putString("find_name"," ");
            edit.commit();


            changeFragment(new HomeFragment_Copy());


        }else if (view == itemMyFishing){
            // The data travels as a Bundle nested under the extra "extra"; FollowingActivity
            // receives the user id under the key "follow_user_id".
            Bundle bundle = new Bundle();
            //传入变量
            bundle.putSerializable("follow_user_id", user_id );
            bundle.putString("user_name",user_name);
            bundle.putString("head_images",user_head_url);
            Intent intent = new Intent(this, FollowingActivity.class);
            intent.putExtra("extra", bundle);
            startActivity(intent);

        }else if (view == itemProfile){
            // Profile opens for request 200; an OK result may carry a new background URL.
            Bundle bundle = new Bundle();
            //传入变量
            bundle.putSerializable("user_id", user_id);
            bundle.putString("user_name",user_name);
            bundle.putString("head_images",user_head_url);
            Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("extra", bundle);
            startActivityForResult(intent, 200);



        }else if (view == itemMyGroups){
            Intent intent = new Intent(MainActivity.this, CreateGroupActivity.class);
            startActivity(intent);
        }else if (view == itemLogout){
            // Logout is only confirmed through the dialog, not done immediately.
            dialog();

        }else if (view == itemSetting){
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            startActivity(intent);

        }else if (view == itemAbout){
            Intent intent = new Intent(MainActivity.this, AboutActivity.class);
            startActivity(intent);


        }
        resideMenu.closeMenu();
    }

    /**
     * Swaps in a new fragment instance in R.id.main_fragment under the tag "fragment", clearing
     * the menu's ignored views first. commit is asynchronous, so the swap happens on a later
     * main-thread pass.
     */
    private void changeFragment(Fragment targetFragment){
        resideMenu.clearIgnoredViewList();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment, targetFragment, "fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    /**
     * Exposes the menu to the rest of the app, for example fragments hosted here.
     */
    public ResideMenu getResideMenu(){
        return resideMenu;
    }


    @Override
    public void onBackPressed() {
        if (resideMenu.isOpened()){
            resideMenu.closeMenu();
        }else {
            resideMenu.openMenu();
        }
    }


    ImageView home_bg;
    /**
     * Static and assigned in onCreate.
     */
    static TextView maintitle;

    /**
     * Each request code is checked in its own independent if, so at most one block matches a given
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search result becomes km "1000", find_type "3" and find_name equal to the entered
        // text, then the home fragment is recreated to show it.
        if (requestCode==800) {
            if (resultCode == RESULT_OK) {
                String searchtext = data.getStringExtra("searchtext");
                SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("km", "1000");
                edit.putString("find_type", "3");
                edit.putString("find_name",searchtext);
                edit.commit();

                changeFragment(new HomeFragment_Copy());

            }
        }

        // An OK result with search5 "1" reloads home and opens the options menu.
        if (requestCode==100) {
            if (resultCode == RESULT_OK) {

                String search5 = data.getStringExtra("search5");
                if(search5.equals("1")) {

                    SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
                    changeFragment(new HomeFragment_Copy());


                    openOptionsMenu();

                }
            }
        }

        // An OK profile result with bg "1" reloads the header and menu background from
        // bg_image_url.
        if (requestCode==200) {
            if (resultCode == RESULT_OK) {


                String  bg = data.getStringExtra("bg");
                String  bg_image_url = data.getStringExtra("bg_image_url");


                if(bg.equals("1")){

                    get_bg_images(bg_image_url);

                }
            }
        }


        // Result of Signup (request 700): read the new user and reload the feed.
        if (requestCode==700 && resultCode == RESULT_OK) {
            setUp();
            changeFragment(new HomeFragment_Copy());
        }

        // The badge is hidden right away, while getjoin's reply arrives later; a non-zero count in
        // that reply shows the badge again.
        if (requestCode==600) {
            if (resultCode == RESULT_OK) {


                getjoin();

                badgeView.setVisibility(View.GONE);
                button_video.setVisibility(View.VISIBLE);


                badgeView.setText("");
                badgeView.hide();

            }
        }

    }


    /**
     * Loads the URL into home_bg with the options built in initImageLoader. On success the same
     * bitmap becomes the menu background through setBackground01; a failure only prints to stdout.
     */
    public void get_bg_images(String bg_images){



        imageLoader.displayImage(bg_images, home_bg, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                resideMenu.setBackground01(loadedImage);
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                System.out.println("dddd");
            }
        });


    }


    /**
     * Asks for confirmation. The positive button stores islogin "0" and finishes, so the next
     * onCreate sees a value other than "1" and starts Signup.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.logout_info));
        builder.setTitle(getString(R.string.logout));
        builder.setPositiveButton(getString(R.string.logout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("islogin", "0");
                edit.commit();
                finish();


            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }





    /**
     * Update prompt shown by getnewversion. Accepting opens the store link with ACTION_VIEW, and
     * the catch covers devices with no app that can handle the link.
     */
    public void dialog01() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.version_update_info));
        builder.setTitle(getString(R.string.version_update_title));
        builder.setPositiveButton(getString(R.string.update_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转该项目对应的腾讯应用宝url
                String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.fishing6";
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri u = Uri.parse(url);
                i.setData(u);
                try {
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException e) {
                    // no app can open the link; ignore
                }
            }
        });
        builder.setNegativeButton(getString(R.string.update_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }




    /**
     * Static, so it reads the static phone_id, call_user_id and mCtx fields, and setUp and
     * onCreate must have run first. It posts only while the stored phone id is "0". A reply with
     * status "1" saves new_phone_id to preferences, while the static phone_id field stays
     * unchanged until setUp reads it again.
     */
    public static void getPhoneid(final String new_phone_id) {
        RequestParams params = new RequestParams();
        if (phone_id.equals("0")) {
            params.put("user_id", call_user_id);
            params.put("android_phone_id", new_phone_id);
            AsyncHttpClient client = new AsyncHttpClient();
            // 8000 ms timeout; failures are ignored, so the id is not saved and the field stays
            // "0".
            client.setTimeout(8000);
            client.post("http://www.angling-host.example/diaoyu/diaoyu/get_setup_update_android_phone_id.php?", params, new AsyncHttpResponseHandler() {
                @Override
                public void onProgress(int bytesWritten, int totalSize) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decoded with the platform default charset; a missing "status" key throws
                    // JSONException, which is caught and only logged.
                    String s = new String(responseBody);
                    try {
                        JSONObject Object = null;
                        Object = new JSONObject(s);
                        String status = Object.getString("status");
                        if (status.equals("1")) {
                            SharedPreferences sp = mCtx.getSharedPreferences("SP", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("phone_id", new_phone_id);
                            edit.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }


    /**
     * Posts user_id and expects JSON with status, msg and count. A failed request or a count of
     * "0" shows the video button and hides the badge. A non-zero count shows the message icon and
     * the badge with that number.
     */
    public void getjoin() {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(6000);
        client.post("http://www.angling-host.example/diaoyu/diaoyu/get_join_group_message_sum.php?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure falls back to the no-messages layout.
                button_video.setVisibility(View.VISIBLE);
                message.setVisibility(View.GONE);
                bv.setVisibility(View.GONE);
                badgeView.setVisibility(View.GONE);


                badgeView.setText("");
                badgeView.hide();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                System.out.println(s);
                try {
                    JSONObject Object = null;

                    Object = new JSONObject(s);

                    System.out.println(Object.getString("msg"));
                    System.out.println(Object.getString("status"));
                    String status = Object.getString("status");
                    String  msg = Object.getString("msg");
                    // If any of the three keys is missing, getString throws and the views keep
                    // their previous state.
                    String  count = Object.getString("count");

                    if(status.equals("1"))
                    {
                        // The count is compared as text: "0" hides the badge, while "3" hides the
                        // video button and shows "3" on the badge.
                        if(count.equals("0")) {
                            button_video.setVisibility(View.VISIBLE);
                            message.setVisibility(View.GONE);
                            bv.setVisibility(View.GONE);
                            badgeView.setVisibility(View.GONE);


                            badgeView.setText("");
                            badgeView.hide();
                        }else {
                            button_video.setVisibility(View.GONE);
                            message.setVisibility(View.VISIBLE);
                            bv.setVisibility(View.VISIBLE);


                            badgeView.setVisibility(View.VISIBLE);

                            badgeView.setText(count);
                            badgeView.show();


                        }

                    }
                    else{
                        // A status other than "1" hides the icon and badge but leaves
                        // button_video's visibility as it was.
                        message.setVisibility(View.GONE);
                        bv.setVisibility(View.GONE);
                        badgeView.setVisibility(View.GONE);


                        badgeView.setText("");
                        badgeView.hide();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Asks the server for the latest Android version, posting user_id, and shows dialog01 when it
     * is newer than the built-in value; failures are ignored.
     */
    public void getnewversion() {

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(6000);
        client.post("http://www.angling-host.example/diaoyu/diaoyu/get_setup_version.php?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                System.out.println(s);
                try {
                    JSONObject Object = null;

                    Object = new JSONObject(s);


                    String status = Object.getString("status");
                    String android_version = Object.getString("android");
                    if (status.equals("1"))
                    {

                        // The server's "android" value is parsed as a float and compared with 12:
                        // "12" or "11.5" shows nothing, "12.1" opens the update dialog.
                        float version = 12;
                        float latest_version = Float.valueOf(android_version).floatValue();
                        if (latest_version <= version) {

                        } else {
                            dialog01();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
