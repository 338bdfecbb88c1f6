/*
 * Shows and edits the current user's group profile, or, when the server reports no group, shows a
 * create-group panel gated by server-side conditions. onCreate reads image URL prefixes from the
 * "SP" preferences, sets up the shared ImageLoader and calls getprofile. A status "1" reply fills
 * the group fields, and sethead renders them and loads the member grid through getData; any other
 * status runs get_group_filter, which fills the condition rows and reveals the create button. Edit
 * dialogs write into the same String fields and call saveprofile with a type code, while picker
 * screens return through onActivityResult (codes 100, 200, 300, 400) into compress-then-upload
 * steps. group_id, set by getprofile, is posted by every later request, so those calls rely on the
 * profile having loaded first.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.special.uploads.ChooseBgGalleryActivity;
import com.special.uploads.CustomFindGroupDetail;
import com.special.uploads.CustomGroupFilter;
import com.special.utils.UICircularImage;
import com.special.utils.UIParallaxScroll;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences deprecation warnings for older APIs used below, such as ProgressDialog.
 */
@SuppressWarnings("deprecation")
public class CreateGroupActivity extends Activity {

	public static final String PACKAGE = "IDENTIFY";
	/**
	 * Length in milliseconds of both the head-image animation and the background fade.
	 */
	public static final int DURATION = 500;
	private Context mCtx;
	/**
	 * Filled from the first entry of getprofile's list; the edit dialogs overwrite some of them,
	 * and saveprofile posts all of them back on every save.
	 */
	String group_id, group_title, group_desc, name, join_date, diao_count,
			add_filter, group_head_images, group_head, user_head,
			payment_name, payment_id, payment_phone;
	String group_head_url, group_bg_url, pins;
	ImageView bg_images;
	PullToRefreshScrollView mPullRefreshScrollView;
	LinearLayout loading_friend_data, error_info, layout_create_group;
	ScrollView mScrollView;
	private GridView mGridView;
	/**
	 * Static, so it is shared by every instance of this activity; sethead creates a new one each
	 * time a profile loads.
	 */
	static CreateGroupsAdapter Adapter;
	/**
	 * These statics are reset to 0 in onCreate so they do not carry values over from an earlier
	 * instance.
	 */
	static int listheight;
	static int page;
	int imgId;
	ListView listView;
	/**
	 * Receives {path, width, height} from createNewBitmapAndCompressByFile; only index 0 is read,
	 * into get_file_path.
	 */
	String[] rstr = { "", "", "" };
	/**
	 * Path of the compressed temporary JPEG; set by CreateBigImage and handed to the upload
	 * methods.
	 */
	String get_file_path;
	String members_count;
	String group_address;
	String group_number;
	String group_bg_images;
	String group_bg;
	private TextView mTitleView;
	private TextView mTextView;
	TextView mSum;
	/**
	 * godelete indexes this list by the tapped grid position, so it relies on rows reaching the
	 * adapter in the same order.
	 */
	ArrayList<ListItem> Photos = new ArrayList<ListItem>();
	ArrayList<CustomFindGroupDetail> GetDatas = new ArrayList<CustomFindGroupDetail>();
	private int currentPage = 0;
	private String get_status = "0";
	private int firstpage = 0;
	private UICircularImage mImageView;
	private FrameLayout mNavigationTop;
	private TextView mNavigationTitle;
	private RelativeLayout mLayoutContainer;
	private Button mNavigationBackBtn;
	/**
	 * Offset and scale that the exit animation moves the head image toward and that the enter
	 * animation starts from.
	 */
	private int delta_top;
	private float scale_width;
	private float scale_height;
	private int delta_left;
	private UICircularImage mShare;
	/**
	 * Set from the result of the preset background list (request 100). Bg_images and Bg_path are
	 * posted by ChangeBgData and uploadfiles, and Bg_thumb_url is returned to the caller on back.
	 */
	String Bg_id, Bg_images, Bg_thumb, Bg_thumb_url, Bg_path;
	/**
	 * m_pDialog is replaced by each upload, so only the most recent upload's dialog is referenced.
	 */
	ProgressDialog m_pDialog, m_pDialog1;

	/**
	 * Hides both the create panel and the create button until a server reply decides which view
	 * applies, then starts the profile request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_create_group);

		layout_create_group = (LinearLayout) findViewById(R.id.layout_create_group);
		layout_create_group.setVisibility(View.GONE);
		// "0" means no unmet creation condition is known; get_group_filter switches it to "1" when
		// any condition row has status "0".
		filter = "0";
		CreateButton = (Button)findViewById(R.id.createbutton);
		CreateButton.setVisibility(View.GONE);
		SharedPreferences sp1 = this.getSharedPreferences("SP",
				Context.MODE_PRIVATE);
		// Prefixes that sethead and getData put in front of the relative image names returned by
		// the server.
		group_head = sp1.getString("group_head", "");
		group_bg = sp1.getString("group_bg", "");
		user_head = sp1.getString("user_head", "");
		bg_images = (ImageView) findViewById(R.id.bg_images);
		mTitleView = (TextView) findViewById(R.id.title);
		mImageView = (UICircularImage) findViewById(R.id.image_view);
		mImageView.setImageResource(R.drawable.head);
		// Reset here because these fields are static.
		listheight = 0;
		page = 0;
		// Kept for godelete, which builds its intent from inside a dialog listener.
		mCtx = this;
		// 初始化图片加载器
		initImageLoader();
		// 初始化参数
		initdata();
		// 获得群资料
		getprofile();

		// getprofile above is asynchronous, so its callback runs after onCreate returns and finds
		// this view already assigned.
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mTextView = (TextView) findViewById(R.id.contact);
		mNavigationTop = (FrameLayout) findViewById(R.id.layout_top);
		mNavigationTitle = (TextView) findViewById(R.id.titleBar);
		mLayoutContainer = (RelativeLayout) findViewById(R.id.bg_layout);
		mNavigationBackBtn = (Button) findViewById(R.id.title_bar_left_menu);
		mShare = (UICircularImage) findViewById(R.id.actionFirend);
		// The top bar starts fully transparent; the scroll listener raises its alpha as the
		// content scrolls.
		mNavigationTop.getBackground().setAlpha(0);
		mNavigationTitle.setVisibility(View.INVISIBLE);
		mImageView.bringToFront();

		mTitleView.setText(title);
		mTitleView.bringToFront();
		mNavigationTop.bringToFront();
		mNavigationTitle.setText(title);
		// Routed through onBackPressed so the exit animation runs and a result is set before
		// finishing.
		mNavigationBackBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
	}

	/**
	 * Shown only after get_group_filter receives status "1".
	 */
	Button CreateButton;
	/**
	 * Item 0 picks a photo from the gallery (request 200, uploaded as a file), item 1 opens the
	 * preset background list (request 100), and the cancel item starts nothing.
	 */
	public void onChangebg(View view) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.changebg)
				.setItems(
						new String[] { getString(R.string.choosefromalbum),getString(R.string.choosefromphotos), 
								getString(R.string.cancel) },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									Intent intent = new Intent(
											CreateGroupActivity.this,
											ChooseBgGalleryActivity.class);
									startActivityForResult(intent, 200);
								}
								if (which == 1) {
									Intent intent = new Intent(
											CreateGroupActivity.this,
											BgListActivity.class);
									startActivityForResult(intent, 100);
								}
							}
						}

				).show();
	}

	/**
	 * Only item 0 acts: it opens the gallery with request 300, whose result becomes the group head
	 * image.
	 */
	public void onChangeHead(View view) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.changehead)
				.setItems(
						new String[] { getString(R.string.choosefromalbum) ,getString(R.string.cancel)  },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									Intent intent = new Intent(
											CreateGroupActivity.this,
											ChooseBgGalleryActivity.class);
									startActivityForResult(intent, 300);
								}

							}
						}

				).show();
	}

	/**
	 * Edits the join condition. The typed text is stored in add_filter before the length check, so
	 * a rejected entry still replaces the field but is not sent.
	 */
	public void onGroupJoin(View view) {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.group_add_filter_dialog,
				(ViewGroup) findViewById(R.id.customdialog));
		final EditText group_join_text = (EditText) layout
				.findViewById(R.id.group_join_text);
		group_join_text.setText(add_filter);

		new AlertDialog.Builder(this)
				.setTitle(R.string.usersjoinconditions)
				.setView(layout)
				.setPositiveButton(getString(R.string.choosesave),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								add_filter = group_join_text.getText()
										.toString();
								// Example: 9 characters shows the toast and saves nothing; 10 or
								// more saves with type "0".
								if (add_filter.length() < 10) {
									showAppMsg(getString(R.string.M_desc));

								} else {
									saveprofile("0");
								}
								dialog.dismiss();

							}
						}

				)
				.setNegativeButton(getString(R.string.cancel), null)
				.show();
	}

	/**
	 * Edits the payment name, id and phone together; all three fields take the typed text, but
	 * only a name of at least 3 characters triggers saveprofile with type "2".
	 */
	public void onChangeAccount(View view) {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.group_account_dialog,
				(ViewGroup) findViewById(R.id.customdialog));
		final EditText paymentname_value = (EditText) layout
				.findViewById(R.id.paymentname_value);
		final EditText payment_id_value = (EditText) layout
				.findViewById(R.id.payment_id_value);
		final EditText paymenthone_value = (EditText) layout
				.findViewById(R.id.paymenthone_value);

		paymentname_value.setText(payment_name);
		payment_id_value.setText(payment_id);
		paymenthone_value.setText(payment_phone);

		new AlertDialog.Builder(this)
				.setTitle(R.string.choosebio)
				.setView(layout)
				.setPositiveButton(getString(R.string.choosesave),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								payment_name = paymentname_value.getText()
										.toString();
								payment_id = payment_id_value.getText()
										.toString();
								payment_phone = paymenthone_value.getText()
										.toString();
								if (payment_name.length() < 3) {
									showAppMsg(getString(R.string.M_desc));

								} else {
									saveprofile("2");
								}
								dialog.dismiss();

							}
						}

				)
				.setNegativeButton(getString(R.string.cancel), null)
				.show();
	}

	/**
	 * Edits the group description; 10 or more characters saves with type "1", and saveprofile then
	 * updates the on-screen bio after the server confirms.
	 */
	public void onChangeBio(View view) {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.bio_dialog,
				(ViewGroup) findViewById(R.id.customdialog));
		final EditText bioedit = (EditText) layout
				.findViewById(R.id.bioname);
		bioedit.setText(group_desc);

		new AlertDialog.Builder(this)
				.setTitle(R.string.choosebio)
				.setView(layout)
				.setPositiveButton(getString(R.string.choosesave),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								group_desc = bioedit.getText().toString();
								if (group_desc.length() < 10) {
									showAppMsg(getString(R.string.M_desc));

								} else {
									saveprofile("1");
								}
								dialog.dismiss();

							}
						}

				)
				.setNegativeButton(getString(R.string.cancel), null)
				.show();
	}

	/**
	 * Edits the group address and saves it with type "3" when it has at least 3 characters.
	 */
	public void onChangeAddress(View view) {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.group_address_dialog,
				(ViewGroup) findViewById(R.id.customdialog));
		final EditText etaddress = (EditText) layout.findViewById(R.id.etaddress);
		final TextView address_value = (TextView)findViewById(R.id.address_value);
		etaddress.setText(group_address);

		new AlertDialog.Builder(this)
				.setTitle(R.string.youraddress)
				.setView(layout)
				.setPositiveButton(getString(R.string.choosesave),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								group_address = etaddress.getText().toString();
								// The visible address changes before validation, so a rejected
								// short entry still shows on screen.
								address_value.setText(group_address);
								if (group_address.length() < 3) {
									showAppMsg(getString(R.string.M_desc));

								} else {
									saveprofile("3");
								}
								dialog.dismiss();

							}
						}

				)
				.setNegativeButton(getString(R.string.cancel), null)
				.show();
	}

	public void initdata() {

	}

	/**
	 * Asks the server for the current user's group, identified only by the user_id stored in
	 * preferences.
	 */
	public void getprofile() {
		SharedPreferences sp = this.getSharedPreferences("SP",
				Context.MODE_PRIVATE);

		String default_user_id = sp.getString("user_id", "");

		RequestParams params = new RequestParams();
		params.put("user_id", default_user_id);
		AsyncHttpClient client = new AsyncHttpClient();
		// 8000 ms request timeout.
		client.setTimeout(8000);
		client.post(
				"http://www.app-server.example/api/get_group_id_type.php?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String s = new String(responseBody);

						try {
							JSONObject Object = new JSONObject(s);
							System.out.println(Object.getString("msg"));
							System.out.println(Object.getString("status"));

							// Status "1" means the user already has a group; only the first entry
							// of "list" is read.
							if (Object.getString("status").equals("1")) {
								JSONArray list = new JSONArray();
								JSONArray jsonArray = Object
										.getJSONArray("list");

								group_id = jsonArray.getJSONObject(0)
										.getString("group_id");
								group_title = jsonArray.getJSONObject(0)
										.getString("group_title");
								group_desc = jsonArray.getJSONObject(0)
										.getString("group_desc");
								payment_name = jsonArray.getJSONObject(0)
										.getString("payment_name");
								payment_id = jsonArray.getJSONObject(0)
										.getString("payment_id");
								payment_phone = jsonArray.getJSONObject(0)
										.getString("payment_phone");
								add_filter = jsonArray.getJSONObject(0)
										.getString("add_filter");
								name = jsonArray.getJSONObject(0)
										.getString("name");
								join_date = jsonArray.getJSONObject(0)
										.getString("join_date");
								group_head_images = jsonArray.getJSONObject(0)
										.getString("head_images");
								group_bg_images = jsonArray.getJSONObject(0)
										.getString("bg_images");
								group_number = jsonArray.getJSONObject(0)
										.getString("group_number");
								group_address = jsonArray.getJSONObject(0)
										.getString("group_address");
								diao_count = jsonArray.getJSONObject(0)
										.getString("diao_count");
								mPullRefreshScrollView.setVisibility(View.VISIBLE);
								layout_create_group.setVisibility(View.GONE);
								mPullRefreshScrollView.setVisibility(View.VISIBLE);
								layout_create_group.setVisibility(View.GONE);
								// Renders the loaded fields and starts the member request.
								sethead();
								

							} else {
								// No group: show the create panel and fetch the conditions that
								// decide whether creation is allowed.
								mPullRefreshScrollView.setVisibility(View.GONE);
								layout_create_group.setVisibility(View.VISIBLE);
								get_group_filter();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The first failure retries once; a second failure shows the profile view
						// with whatever fields are already set.
						errorcount++;
						if (errorcount == 1) {
							getprofile();
						} else {
							mPullRefreshScrollView.setVisibility(View.VISIBLE);
							layout_create_group.setVisibility(View.GONE);
						}

					}
				});

	}

	/**
	 * Counts failed getprofile attempts; it is never reset, so one activity instance retries at
	 * most once.
	 */
	private int errorcount = 0;

	/**
	 * Saves group_id for other screens, fills the header images and text rows, then builds the
	 * member grid and loads its rows.
	 */
	public void sethead() {
		// group_id is stored only when non-empty, so an empty value keeps any earlier saved id.
		if (group_id.length() >= 1) {
			SharedPreferences sp = this.getSharedPreferences("SP",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("group_id", group_id);
			editor.commit();
		}
		// Joins the stored URL prefix to the server's relative file name.
		String get_head_images = group_head + group_head_images;
		String get_bg_images = group_bg + group_bg_images;
		imageLoader.displayImage(get_head_images, mImageView);
		imageLoader.displayImage(get_bg_images, bg_images);
		mTitleView.setText(group_title);
		TextView Pins_text = (TextView)findViewById(R.id.pin_count);
		TextView Members_text = (TextView)findViewById(R.id.member_count);
		TextView Join_text = (TextView)findViewById(R.id.join_value);
		TextView Bio_text = (TextView)findViewById(R.id.bio_value);
		TextView Address_text = (TextView)findViewById(R.id.address_value);
		
		Pins_text.setText(diao_count);
		Members_text.setText(group_number);
		Join_text.setText(join_date);
		Bio_text.setText(group_desc);
		Address_text.setText(group_address);
		
		// getData declares IOException, which is only logged here.
		try {
			mGridView = (GridView) findViewById(R.id.GroupgridView);
			Adapter = new CreateGroupsAdapter(this, imageLoader, mGridView);
			mGridView.setAdapter(Adapter);

			getData(0);

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Tapping a member opens the action menu for that grid position.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				godelete(i);

			}
		});
	}

	/**
	 * Item 0 opens FollowingActivity with the member's id, name and head image in a Bundle under
	 * "extra"; item 1 asks the server to remove the member; cancel does nothing.
	 */
	public void godelete(final int i) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.action)
				.setItems(
						new String[] { getString(R.string.userprofile),
								getString(R.string.removeuser), getString(R.string.cancel) },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									CustomFindGroupDetail dataset = new CustomFindGroupDetail();
									dataset = GetDatas
											.get(i);
									Bundle extras = new Bundle();

									extras.putSerializable("follow_user_id",
											dataset.user_id);
									extras.putString("user_name",
											dataset.user_name);
									extras.putString("head_images",
											dataset.head_images);
									Intent intent = new Intent(
											CreateGroupActivity.this.mCtx,
											FollowingActivity.class);
									intent.putExtra("extra", extras);
									startActivity(intent);
								}
								if (which == 1) {
									CustomFindGroupDetail dataset = new CustomFindGroupDetail();
									dataset = GetDatas
											.get(i);
									Bundle extras = new Bundle();
									// Sends the member's group_user_id as read in getData.
									deleteuser(dataset.user_id);

								}

							}
						}

				).show();
	}

	/**
	 * Sets the result only after the exit animation ends: "bg" carries result_type and
	 * "bg_image_url" carries Bg_thumb_url, which stays null unless a preset background was chosen.
	 */
	@Override
	public void onBackPressed() {
		runExitAnimation(new Runnable() {// 退出动画
					@Override
					public void run() {
						Intent data = new Intent().putExtra("bg",
								result_type);
						data.putExtra("bg_image_url", Bg_thumb_url);
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				});
	}

	/**
	 * Finishes immediately, with no animation and no setResult, so the caller receives
	 * RESULT_CANCELED.
	 */
	public void onBack(View view) {
		// 退出
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * The top-left pivot anchors scaling at the image's corner; the image eases from the stored
	 * offset and scale back to its laid-out position while the background fades in.
	 */
	private void runEnterAnimation() {
		ViewHelper.setPivotX(mImageView, 0);
		ViewHelper.setPivotY(mImageView, 0);
		ViewHelper.setScaleX(mImageView, scale_width);
		ViewHelper.setScaleY(mImageView, scale_height);
		ViewHelper.setTranslationX(mImageView, delta_left);
		ViewHelper.setTranslationY(mImageView, delta_top);

		ViewPropertyAnimator.animate(mImageView).setDuration(DURATION)
				.scaleX(1).scaleY(1).translationX(0).translationY(0)
				.setInterpolator(new DecelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
					}
				});

		// Fade in background
		ObjectAnimator bg_anim = ObjectAnimator.ofFloat(mLayoutContainer,
				"alpha", 0, 1);
		bg_anim.setDuration(DURATION);
		bg_anim.start();
	}

	/**
	 * Mirror of runEnterAnimation. end_action runs from onAnimationEnd, so the caller's finish
	 * waits until the image animation completes.
	 */
	private void runExitAnimation(final Runnable end_action)// 退出动画
	{
		ViewHelper.setPivotX(mImageView, 0);
		ViewHelper.setPivotY(mImageView, 0);
		ViewHelper.setScaleX(mImageView, 1);
		ViewHelper.setScaleY(mImageView, 1);
		ViewHelper.setTranslationX(mImageView, 0);
		ViewHelper.setTranslationY(mImageView, 0);

		ViewPropertyAnimator.animate(mImageView).setDuration(DURATION)
				.scaleX(scale_width).scaleY(scale_height)
				.translationX(delta_left).translationY(delta_top)
				.setInterpolator(new DecelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						end_action.run();
					}
				});

		// Fade out background
		ObjectAnimator bg_anim = ObjectAnimator.ofFloat(mLayoutContainer,
				"alpha", 1, 0);
		bg_anim.setDuration(DURATION);
		bg_anim.start();
	}

	// 拉取群成员数据到adapter
	public void getData(int currentPage) throws IOException {

		// Only group_id is posted; each returned member is appended to GetDatas, and the whole
		// list is then handed to the adapter.
		RequestParams params = new RequestParams();

		params.put("group_id", group_id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(8000);
		client.post(
				"http://www.app-server.example/api/get_my_group_member.php?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String s = new String(responseBody);
						System.out.println(s);

						try {
							JSONObject Object = new JSONObject(s);

							System.out.println(Object.getString("msg"));
							System.out.println(Object.getString("status"));

							String status = Object.getString("status");

							// Status "0" only stops the pull-to-refresh indicator.
							if (status.equals("0")) {

								mPullRefreshScrollView.onRefreshComplete();

							}
							if (status.equals("1")) {
								JSONArray list = new JSONArray();
								JSONArray jsonArray = Object
										.getJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {

									JSONObject tmp = jsonArray.getJSONObject(i);

									CustomFindGroupDetail dataset = new CustomFindGroupDetail();

									// group_user_id becomes the id used by the profile screen and
									// by deleteuser.
									dataset.user_id = jsonArray.getJSONObject(i)
											.getString("group_user_id");
									dataset.user_name = jsonArray
											.getJSONObject(i).getString("name");

									// Head image URL = stored user_head prefix + the member's
									// relative file name.
									dataset.head_images = user_head
											+ jsonArray.getJSONObject(i)
													.getString("head_images");

									// deleteuser empties this list before reloading, so rows are
									// not doubled after a removal.
									GetDatas.add(dataset);

								}

								Adapter.addAll(GetDatas);
								mPullRefreshScrollView.onRefreshComplete();

								mScrollView = mPullRefreshScrollView
										.getRefreshableView();
								// Returns the scroll view to the top once the grid is filled.
								mScrollView.smoothScrollTo(0, 0);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});

	}

	/**
	 * Removes one member from the group; on status "1" it clears the local list and reloads all
	 * members from the server.
	 */
	public void deleteuser(String group_user_id) {
		RequestParams params = new RequestParams();

		params.put("group_id", group_id);
		params.put("user_id", group_user_id);
		AsyncHttpClient client = new AsyncHttpClient();

		client.setTimeout(8000);
		client.post(
				"http://www.app-server.example/api/get_group_delete_user.php?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String s = new String(responseBody);
						System.out.println(s);

						try {
							JSONObject Object = new JSONObject(s);

							System.out.println(Object.getString("msg"));
							System.out.println(Object.getString("status"));

							String status = Object.getString("status");

							if (status.equals("0")) {

								mPullRefreshScrollView.onRefreshComplete();

							}
							if (status.equals("1")) {

								// Empties GetDatas from the end so that getData can rebuild it
								// from scratch.
								for (int i = GetDatas.size() - 1; i >= 0; i--) {
									GetDatas.remove(GetDatas.get(i));
								}
								try {
									getData(0);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});

	}

	private String user_head_url;
	String title;
	/**
	 * Fades the top bar in as the page scrolls. tabsHeight is the scroll distance at which the
	 * title would slide under the bar; example: title at y 400, bar height 150 and title height 50
	 * give 400 − (150 − 50) = 300.
	 */
	private UIParallaxScroll.OnScrollChangedListener mOnScrollChangedListener = new UIParallaxScroll.OnScrollChangedListener() {

		@Override
		public void onScrollChanged(ScrollView who, int l, int t, int oldl,

		int oldt) {

			final float tabsHeight = ViewHelper.getY(mTitleView)
					- (mNavigationTop.getHeight() - mTitleView.getHeight());

			// Clamps the scroll to 0..tabsHeight so alpha stays between 0 and 1.
			final float scrollY = Math.min(Math.max(t, 0), tabsHeight);

			final float alpha = scrollY / tabsHeight;

			// Example: t = 150 with tabsHeight 300 gives alpha 0.5 and a bar alpha of 127; t ≥ 300
			// gives 255.
			int tempAlpha = (int) (255 * alpha);

			mNavigationTop.getBackground().setAlpha(tempAlpha);

			// fi and fo are loaded anew on every scroll event, so their hasStarted checks are
			// false here; the visibility checks are what prevent repeated starts.
			Animation fi = AnimationUtils.loadAnimation(

			CreateGroupActivity.this, R.anim.fadein);

			Animation fo = AnimationUtils.loadAnimation(

			CreateGroupActivity.this, R.anim.fadeout);

			// The bar title fades in only once the bar is fully opaque.
			if (tempAlpha == 255
					&& mNavigationTitle.getVisibility() != View.VISIBLE) {

				if (!fi.hasStarted()) {

					mNavigationTitle.setVisibility(View.VISIBLE);

					mNavigationTitle.startAnimation(fi);

				}

			} else

			if (tempAlpha < 255 && !fo.hasStarted()

			&& mNavigationTitle.getVisibility() != View.INVISIBLE) {

				// Any alpha below 255 fades the bar title out and hides it.
				mNavigationTitle.startAnimation(fo);

				mNavigationTitle.setVisibility(View.INVISIBLE);

			}

		}

	};

	/**
	 * Builds two option sets: the defaults, which apply to displayImage calls made without options
	 * (header images, preset thumbnail), and options, which get_bg and get_head use for local file
	 * previews.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()

				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading().bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions).memoryCache(
				new WeakMemoryCache()
				);

		ImageLoaderConfiguration config = builder.build();

		// ImageLoader is a process-wide singleton, so this configuration also affects other users
		// of the loader.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())// 不进行圆角
				.handler(new Handler()).build();
	}

	ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * Dispatches on request code; each branch acts only on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Preset background: show its thumbnail, then record the choice on the server without
		// uploading a file.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			Bg_id = data.getStringExtra("id");

			Bg_images = data.getStringExtra("images");
			Bg_thumb = data.getStringExtra("thumb");
			Bg_thumb_url = data.getStringExtra("thumb_url");
			Bg_path = data.getStringExtra("path");

			imageLoader.displayImage(Bg_thumb_url, bg_images);
			ChangeBgData(0);
		}

		// Gallery background: preview the local file, then compress and upload it.
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			String single_path;
			single_path = data.getStringExtra("single_path");

			get_bg(single_path);

		}

		// Gallery head image: same flow, sent to the head-image upload instead.
		if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
			String single_path;
			single_path = data.getStringExtra("single_path");

			get_head(single_path);
		}
		
		// A group was just created, so the profile is fetched again to switch to the profile view.
		if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
			layout_create_group.setVisibility(View.GONE);
			getprofile();
		}

	}

	public void get_bg(final String img_url) {
		imageLoader.displayImage("file://" + img_url, bg_images, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Compression writes get_file_path, which the upload then reads; a false
						// result has already shown a failure toast.
						if (uploadCheck(img_url)) {
							uploadfiles(get_file_path);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

				});
	}

	public void get_head(final String img_url) {
		imageLoader.displayImage("file://" + img_url, mImageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Same compress-then-upload step as get_bg, sent to the head-image upload.
						if (uploadCheck(img_url)) {
							uploadfiles_head(get_file_path);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

				});
	}

	/**
	 * Records a preset background by its Bg_images and Bg_path values; the reply is not examined.
	 */
	public void ChangeBgData(int post) {

		RequestParams params = new RequestParams();

		params.put("group_id", group_id);

		params.put("bgimage", Bg_images);
		params.put("path", Bg_path);
		// Type "0" marks a preset choice; uploadfiles posts type "1" together with a file.
		params.put("type", "0");

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(8000);
		client.post(
				"http://www.app-server.example/api/get_setup_group_bg_images.php?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String s = new String(responseBody);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * Prepares the temp folder and compresses the image; an IOException shows the failure toast
	 * and returns false so the caller skips the upload.
	 */
	public boolean uploadCheck(String sdcardPath) {
		CreateTempDir();

		try {

			CreateTempDir();
			CreateBigImage(sdcardPath);

		} catch (IOException e) {
			e.printStackTrace();
			showAppMsg(getString(R.string.M_upload_faillure));
			return false;
		}
		return true;
	}

	// 生成压缩后的上传图片
	public void CreateBigImage(String sdcardPath) throws IOException {
		// Scales toward a 600-pixel width.
		rstr = createNewBitmapAndCompressByFile(sdcardPath, 600, 480);

		get_file_path = rstr[0];

	}

	// 按宽度等比例压缩图片，返回路径和宽高
	public String[] createNewBitmapAndCompressByFile(String filePath,
			int iWidth, int iHeight) throws IOException {

		// Returns {path, width, height} of a JPEG written under the cache directory; returns null
		// when the source file cannot be opened and throws IOException when decoding runs out of
		// memory or writing fails.
		String[] pathwh = new String[3];
		pathwh[0] = "";
		pathwh[1] = "";
		pathwh[2] = "";
		File file = new File(filePath);

		// 以解码的方式把图片读入内存，但是只返回大小，可以根据这个大小来进行一次采样率的计算
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只解码图片边沿
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = false;
		// With inJustDecodeBounds set, this decode reads only the dimensions into outWidth and
		// outHeight and allocates no pixels.
		BitmapFactory.decodeFile(filePath, options);

		int h = options.outHeight;
		int w = options.outWidth;

		// Height that keeps the aspect ratio at the target width; multiplying before dividing
		// keeps integer precision. Example: 3000×4000 at width 600 gives 4000 × 600 / 3000 = 800.
		final int height = options.outHeight * iWidth / options.outWidth;
		final int width = iWidth;
		options.outWidth = width;
		options.outHeight = height;

		// 采样率
		int s = w / width;
		// Rounded up so the decoded width does not stay above the target by a whole factor.
		// BitmapFactory rounds inSampleSize down to a power of two: 3000/600 = 5 becomes 4 (750
		// wide), 1000/600 rounds up to 2 (500 wide), and a 400-wide image gives 1 (full size).
		int sampleSize = (int) Math.ceil((float) w / width);
		options.inSampleSize = sampleSize;

		// 真正进行解码，读内存图
		options.inJustDecodeBounds = false;
		InputStream is;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			// A missing source file yields null instead of an exception.
			return null;
		}
		// 返回解码的位图
		Bitmap bitmap1 = null;
		try {
			bitmap1 = BitmapFactory.decodeStream(is, null, options);
		} catch (OutOfMemoryError e) {
			System.gc();
			throw new IOException(e);
		} finally {
			is.close();
		}

		File file1;
		// 创建输出图像文件
		String path = "/diao/";

		// The prefix's leading folder puts the file inside the cache's diao folder, which
		// CreateTempDir has just created or emptied; createTempFile adds a random part to the
		// name.
		file1 = File.createTempFile(path + "11111", ".jpg", this.getCacheDir());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// JPEG at quality 70.
		bitmap1.compress(Bitmap.CompressFormat.JPEG, 70, bos);

		byte[] bitmapdata = bos.toByteArray();
		FileOutputStream fos = new FileOutputStream(file1);
		fos.write(bitmapdata);

		fos.close();

		String imagePath = file1.getAbsolutePath();
		BitmapFactory.Options options1 = new BitmapFactory.Options();

		options1.inJustDecodeBounds = true;
		options1.inPreferredConfig = Bitmap.Config.RGB_565;
		options1.inDither = false;
		// Reads the written file's bounds so the returned width and height are the actual output
		// size, not the requested one.
		BitmapFactory.decodeFile(imagePath, options1);

		pathwh[0] = imagePath;
		pathwh[1] = Integer.toString(options1.outWidth);
		pathwh[2] = Integer.toString(options1.outHeight);

		return pathwh;
	}

	// 创建缓存目录
	public boolean CreateTempDir() {
		// Empties the diao folder when it exists and creates it otherwise, so only the newest
		// compressed image is kept; the method returns true in both cases.
		java.io.File f = new java.io.File(this.getCacheDir() + "/diao");
		if (f.isDirectory()) {
			cleanDir(f);
		} else {
			f.mkdir();
		}
		return true;
	}

	// 清空目录
	private static void cleanDir(java.io.File dir) {

		// Deletes direct children only; File.delete does not remove a non-empty subfolder.
		java.io.File[] files = dir.listFiles();

		for (java.io.File file : files) {
			file.delete();
		}
	}

	
	/**
	 * Shows a non-cancelable progress dialog, then posts the compressed file as multipart data
	 * with type "1" alongside group_id and the Bg_* values; the timeout is 10 s.
	 */
	public void uploadfiles(String filepath) {

		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle(getString(R.string.uploadfile));
		m_pDialog.setMessage(getString(R.string.uploading));
		m_pDialog.setProgress(100);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);

		m_pDialog.show();

		RequestParams params = new RequestParams();
		params.put("group_id", group_id);

		params.put("bgimage", Bg_images);
		params.put("path", Bg_path);
		params.put("type", "1");

		try {
			// A missing file is only logged, and the request is still sent without a "file" part.
			params.put("file", new File(filepath), "image/jpg");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.post(
				"http://www.app-server.example/api/get_setup_group_bg_images.php?",
				params, new AsyncHttpResponseHandler() {

					// Percent sent, e.g. 51200 of 204800 bytes gives 25.
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// 更新上传进度条用的
						m_pDialog.setProgress((int) ((double) bytesWritten
								/ (double) totalSize * 100.0));
						System.out.println(String.format(
								"Progress %d from %d (%2.0f%%)", bytesWritten,
								totalSize, (totalSize > 0) ? (bytesWritten * 1.0 / totalSize) * 100
										: -1));

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Success only closes the dialog; the reply body is not checked.
						m_pDialog.dismiss();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						showAppMsg(getString(R.string.M_upload_faillure));
						m_pDialog.dismiss();
					}
				});
	}

	
	/**
	 * Same upload flow as uploadfiles, but it posts only group_id, type "1" and the file, to the
	 * head-image endpoint.
	 */
	public void uploadfiles_head(String filepath) {

		m_pDialog = new ProgressDialog(this);

		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle(getString(R.string.uploadfile));
		m_pDialog.setMessage(getString(R.string.uploading));
		m_pDialog.setProgress(100);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);

		m_pDialog.show();

		RequestParams params = new RequestParams();
		params.put("group_id", group_id);

		params.put("type", "1");

		try {
			params.put("file", new File(filepath), "image/jpg");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.post(
				"http://www.app-server.example/api/get_setup_grouphead_images.php?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// 更新上传进度条用的
						m_pDialog.setProgress((int) ((double) bytesWritten
								/ (double) totalSize * 100.0));
						System.out.println(String.format(
								"Progress %d from %d (%2.0f%%)", bytesWritten,
								totalSize, (totalSize > 0) ? (bytesWritten * 1.0 / totalSize) * 100
										: -1));

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						m_pDialog.dismiss();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						showAppMsg(getString(R.string.M_upload_faillure));
						m_pDialog.dismiss();
					}
				});
	}

	
	/**
	 * Short toast pinned near the top, 100 px below the top edge.
	 */
	public void showAppMsg(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 100);
		toast.show();
	}

	/**
	 * Posts every editable field on each save; type names the edited one: "0" join condition, "1"
	 * bio, "2" payment details, "3" address. Only type "1" updates the screen after a status "1"
	 * reply.
	 */
	public void saveprofile(final String type) {

		RequestParams params = new RequestParams();

		params.put("type", type);
		params.put("group_id", group_id);
		params.put("group_desc", group_desc);
		params.put("group_address", group_address);
		params.put("add_filter", add_filter);
		params.put("payment_name", payment_name);
		params.put("payment_id", payment_id);
		params.put("payment_phone", payment_phone);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(8000);
		client.post(
				"https://www.app-server.example/api/get_setup_group_account_info.php?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String s = new String(responseBody);

						try {
							JSONObject Object = new JSONObject(s);
							System.out.println(Object.getString("msg"));
							System.out.println(Object.getString("status"));

							if (Object.getString("status").equals("1")) {
								TextView Bio_text = (TextView)findViewById(R.id.bio_value);
								if (type.equals("1")){
									Bio_text.setText(group_desc);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	
	public void onLevels(View view) {
		showAppMsg(getString(R.string.conditions_info));
	}
	
	public void onLoves(View view) {
		showAppMsg(getString(R.string.conditions_loves));
	}
	
	

	/**
	 * Blocks creation with an info toast when get_group_filter found an unmet condition; otherwise
	 * opens the create screen with request 400, which reloads the profile on success.
	 */
	public void onCreateGroup(View view) {
		if (filter.equals("1")) {
			showAppMsg(getString(R.string.conditions_info));
		}else {
			Intent intent = new Intent(this,CreateNewGroupActivity.class);
			startActivityForResult(intent, 400);
		}
	}
	
	ArrayList<CustomGroupFilter> GetDatas01 = new ArrayList<CustomGroupFilter>();
	/**
	 * Returned to the caller under "bg" by onBackPressed; it stays "0" in this class.
	 */
	String result_type = "0";
	String filter;
	/**
	 * Fetches the group-creation conditions for the stored user and shows them in the create
	 * panel.
	 */
	public void get_group_filter() {
		SharedPreferences sp = this.getSharedPreferences("SP",
				Context.MODE_PRIVATE);

		String default_user_id = sp.getString("user_id", "");

		RequestParams params = new RequestParams();
		params.put("user_id", default_user_id);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(8000);
		client.post(
				"http://www.app-server.example/api/get_group_create_filter.php?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String s = new String(responseBody);
						System.out.println(s);

						try {
							JSONObject Object = new JSONObject(s);
							System.out.println(Object.getString("msg"));
							System.out.println(Object.getString("status"));

							if (Object.getString("status").equals("1")) {
								JSONArray list = new JSONArray();
								JSONArray jsonArray = Object.getJSONArray("list");

								for (int i = 0; i < jsonArray.length(); i++) {

									JSONObject tmp = jsonArray.getJSONObject(i);

									CustomGroupFilter dataset = new CustomGroupFilter();
									dataset.name = jsonArray.getJSONObject(i)
											.getString("name");
									
									dataset.value = jsonArray.getJSONObject(i)
											.getString("value");
									dataset.status = jsonArray.getJSONObject(i)
											.getString("status");

									
									
									// Row 0 fills the level condition and row 1 the loves
									// condition; a status "0" row shows the info icon and any
									// other status the yes icon.
									if (i==0){
										TextView getlevels_value = (TextView)findViewById(R.id.getlevels_value);
										ImageView levels_yes = (ImageView)findViewById(R.id.levels_yes);
										getlevels_value.setText(dataset.value);
										if (dataset.status.equals("0")){
											levels_yes.setImageResource(R.drawable.info);
										}else {
											levels_yes.setImageResource(R.drawable.yes);
										}
									}
									
									if (i==1){
										TextView getloves_value = (TextView)findViewById(R.id.getloves_value);
										ImageView levels_yes1 = (ImageView)findViewById(R.id.levels_yes1);
										getloves_value.setText(dataset.value);
										if (dataset.status.equals("0")){
											levels_yes1.setImageResource(R.drawable.info);
										}else {
											levels_yes1.setImageResource(R.drawable.yes);
										}
									}
									// Any row with status "0" sets filter to "1"; nothing here
									// sets it back, so one unmet condition is enough to block
									// onCreateGroup.
									if (dataset.status.equals("0")){
										filter = "1";
									}

									GetDatas01.add(dataset);

								}
								// The create button appears only after a status "1" reply, so a
								// failed or rejected request leaves it hidden.
								CreateButton.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

}
