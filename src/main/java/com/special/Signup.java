/*
 * Runs a sign-up form that needs a profile picture and text fields. A picture picked through
 * ChooseBgGalleryActivity (request 300) is shown in the circular view. Once it has loaded, it is
 * shrunk to about 150 px wide, saved as a JPEG in the cache "diao" folder, and that path is kept
 * in get_file_path. onSignupClick checks picture, username, email and password in that order, then
 * onsignup posts everything as a multipart form. A status of "1" saves the login data to the "SP"
 * preferences and returns RESULT_OK to the caller.
 */
package com.special;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.special.uploads.ChooseBgGalleryActivity;
import com.special.utils.UICircularImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Signup extends Activity {

	/**
	 * Stays null until a picked image has been shrunk and saved; onSignupClick refuses to submit
	 * while it is null.
	 */
	String get_file_path;

	private TextView mTitleView;
	private Context mCtx;
	ProgressDialog m_pDialog; // Is uploading
	TextView tuser;
	TextView tpass;
	TextView temail;
	TextView tphone;
	TextView tbio;
	UICircularImage hImageView;
	ImageView home_bg;
	String user_bg_url;
	private String user_id;
	private String user_head_url;
	private String user_name;
	private TextView mTextView;
	private UICircularImage mImageView;
	Button signup_button;
    ImageLoader imageLoader;
    DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signup);
		initImageLoader();
		tuser = (TextView) this.findViewById(R.id.editText1);
		tpass = (TextView) this.findViewById(R.id.editText3);
		temail = (TextView) this.findViewById(R.id.editText2);
		tphone = (TextView) this.findViewById(R.id.editText4);
		tbio = (TextView) this.findViewById(R.id.editText5);

		hImageView = (UICircularImage) findViewById(R.id.image_view);
		
		ImageView bg_images = (ImageView) findViewById(R.id.bg_images);

		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		// The background image URL comes from preferences, with "0" as the default when none was
		// saved.
		String bg_url = sp.getString("user_bg_url", "0");
		imageLoader.displayImage(bg_url, bg_images); 

	}

	/**
	 * Sets up the shared ImageLoader singleton with default options and a weak-reference memory
	 * cache. options adds power-of-two sampling and a Handler for the head picture shown in
	 * get_head.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading().bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
	}

	public void onBack(View v) {

		finish();
	}
	
	public void onChangeHead(View v){
		Intent intent = new Intent(Signup.this,ChooseBgGalleryActivity.class);
		startActivityForResult(intent, 300);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from request 300 is handled; cancelling the picker leaves the
		// current picture and get_file_path as they were.
		if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
			String single_path = data.getStringExtra("single_path");
				get_head(single_path) ;
		}

		
	}
	public void get_head(String img_path) {
		String uri = "file://" + img_path;
		final String img = img_path ;

		imageLoader.displayImage(uri, hImageView, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
				// Compression starts only after the picture has displayed. A failed or cancelled
				// load leaves get_file_path at its previous value.
				uploadCheck(img);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});

	}
	
	/***
	 * 
	 * 上传检查
	 */
	public void uploadCheck(String sdcardPath) {
		
		// CreateTempDir always returns true, so this branch always runs and the folder is emptied
		// before each new file is written.
		boolean createDir = CreateTempDir();
		try {
			if (createDir == true) {
				CreateTempDir();
				CreateBigImage(sdcardPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	String rstr[]  = {"", "", ""} ;
	public void CreateBigImage(String sdcardPath) throws IOException {
		// The target is 150 px wide; the height argument is not read by the method.
		rstr  = createNewBitmapAndCompressByFile(sdcardPath, 150 , 150 );
		// A null result from a missing file or a failed decode clears the path, which blocks
		// sign-up until another picture loads.
		get_file_path = rstr == null ? null : rstr[0];
	}

	/**
	 * Returns {path, width, height} of the written JPEG as strings, or null when the source file
	 * cannot be opened or decoded.
	 */
	public String[]  createNewBitmapAndCompressByFile(String filePath,
			int iWidth, int iHeight) throws IOException {

		String[]  file_wh = new String[3];
		file_wh[0] = "";
		file_wh[1] = "";
		file_wh[2] = "";
		BitmapFactory.Options opt;
		Bitmap bitmap;
		File file;
		File bigFile;
		FileInputStream is;
		File newBigFile;
		file = new File(filePath);
		opt = new BitmapFactory.Options();
		/**
		 * 不读取图片的像素数据，而只是读取图片的相关信息！！ 作用：可以查看图片的大小！！！
		 */
		opt.inJustDecodeBounds = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inDither = false;
		bitmap = BitmapFactory.decodeFile(filePath, opt);
		int height = opt.outHeight;// 获取到这个图片的原始宽度和高度
		int width = opt.outWidth;

		/**
		 * 下面是进行一个粗略的压缩，就是压缩成大概你想要的图片的大小
		 */
		height = height * iWidth / opt.outWidth;

		int multiple = width / iWidth;
		// Rounds up so the sampled width is at most the target, e.g. ceil(3000/150) = 20. The
		// decoder may round inSampleSize down to a power of two, so the result can be wider than
		// 150.
		multiple = (int) Math.ceil((float) width / iWidth);// 向上取值
		opt.outWidth = iWidth;
		opt.outHeight = height;

		opt.inSampleSize = multiple;
		opt.inJustDecodeBounds = false;

		// new一个图片的位图数据输入流对象
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			/**
			 * opt 这个参数的作用是指定配置信息
			 */
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (OutOfMemoryError e) {
			bitmap = null;
			System.gc();
		}
		is.close();
		if (bitmap == null) {
			return null;
		}

		bigFile = null;
		newBigFile = null;
		// The prefix places the file under the "diao" folder that CreateTempDir has just prepared.
		// createTempFile adds a unique number before ".jpg".
		bigFile = File.createTempFile("/diao/" + "11111", ".jpg",
				getCacheDir());
		newBigFile = bigFile;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Re-encodes as JPEG at quality 70 in memory, then writes the bytes to the temp file.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
		byte[] bitmapdata = bos.toByteArray();
		FileOutputStream fos = new FileOutputStream(newBigFile);
		fos.write(bitmapdata);
		fos.close();
		filePath = newBigFile.getAbsolutePath();

		opt = new BitmapFactory.Options();
		/**
		 * 不读取图片的像素数据，而只是读取图片的相关信息！！ 作用：可以查看图片的大小！！！
		 */
		opt.inJustDecodeBounds = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inDither = false;
		// Reads back only the bounds of the written file, so the reported width and height are
		// those of the saved JPEG.
		bitmap = BitmapFactory.decodeFile(filePath, opt);
		file_wh[0] = filePath;
		file_wh[1] = Integer.toString(opt.outWidth);
		file_wh[2] = Integer.toString(opt.outHeight);
		return file_wh;
	}

	public boolean CreateTempDir() {
		File f = new File(getCacheDir() + "/diao");
		// An existing folder is emptied of its direct entries; otherwise it is created. The method
		// returns true whether or not mkdir succeeds.
		if (f.isDirectory()) {
			cleanDir(f);
		} else
			f.mkdir();
		return true;
	}

	private static void cleanDir(File dir) {
		File[] files = dir.listFiles();
		for (File file : files) {
			file.delete();
		}
	}
	
	public void onSignupClick(View v) {
		final String username = tuser.getText().toString();
		final String pass = tpass.getText().toString();
		final String email = temail.getText().toString();
		final String phone = tphone.getText().toString();
		final String bio = tbio.getText().toString();

		
		// Only the first failed check is reported, with focus moved to that field. Phone and bio
		// are not checked and may be empty.
		if (get_file_path==null) {
			showAppMsg(getString(R.string.login_error_0));
		} else if (!isValidUsername(username)) {
			tuser.requestFocus();
			showAppMsg(getString(R.string.login_error_3));
		} else if (!isValidEmail(email)) {
			temail.requestFocus();
			showAppMsg(getString(R.string.login_error_5));
		} else if (!isValidPassword(pass)) {
			tpass.requestFocus();
			showAppMsg(getString(R.string.login_error_4));
		} else {
			onsignup(username, pass, email, phone, bio);
		}
	}

	private boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	private boolean isValidUsername(String username) {
		return username != null && username.length()>=2;
	}

	private boolean isValidPassword(String pass) {
		return pass != null && pass.length() >= 6;
	}

	/***
	 * get_setup_signup
	 */
	public void onsignup(String username, String pass, String email, String phone, String bio) {
		// The dialog cannot be cancelled, so the screen stays blocked until the request calls back
		// and dismisses it.
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle(getString(R.string.uploadfile));
		m_pDialog.setMessage(getString(R.string.uploading));
		m_pDialog.setProgress(100);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
		m_pDialog.show();
		final String uusername = username;
		final String upass = pass;

		// 实例化RequestParams方法创建对象,就是一个{key,value}类型对象
		RequestParams params = new RequestParams();
		// 设置对象参数
		params.put("user_name", username);
		params.put("user_password", pass);
		params.put("user_email", email);
		params.put("user_phone", phone);
		params.put("user_bio", bio);
		params.put("device_token", "");
try {
	// A missing file is only printed, and the request is still sent without the picture.
	params.put("file", new File(get_file_path), "image/jpg");
} catch (FileNotFoundException e1) {
	e1.printStackTrace();
}
		// 实例化AsyncHttpClient对象
		AsyncHttpClient client = new AsyncHttpClient();
		// 设置接口最长响应时间
		client.setTimeout(15000);
		client.post("https://www.app-server.example/service/service/get_setup_signup.php?", params, new AsyncHttpResponseHandler() {

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				m_pDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				m_pDialog.dismiss();
				String s = new String(responseBody);
				System.out.println(s);

				JSONObject json;
				try {
					json = new JSONObject(s);

					System.out.println(json.getString("status"));
					// "2", "3" and "4" each map to one error message. "1" means success. Any other
					// status only closes the dialog.
					String status = json.getString("status");

					if (status.equals("2")) {
						showAppMsg(Signup.this.getString(R.string.sign_error_6));
					} else if (status.equals("3")) {
						showAppMsg(Signup.this.getString(R.string.sign_error_7));
					} else if (status.equals("4")) {
						showAppMsg(Signup.this.getString(R.string.sign_error_8));
					} else if (status.equals("1")) {
						String user_id = json.getString("user_id");
						String head_images = json.getString("head_images");

						SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();

						// Stores the login state, name, password, user id and head image URL that
						// other screens read from "SP".
						editor.putString("islogin", "1");
						editor.putString("loginscreen", "1");
						editor.putString("user_name", uusername);
						editor.putString("level", "1");
						editor.putString("pass", upass);
						editor.putString("user_id", user_id);
						editor.putString("user_head_url", head_images);
						editor.commit();
						showAppMsg(Signup.this.getString(R.string.sign_success));
						// Tells the caller that sign-up succeeded through RESULT_OK and the
						// "success" extra.
						Intent data = new Intent().putExtra("success", "1");
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				} catch (JSONException e) {
					// A response that is not valid JSON, or lacks a key, is only printed; the user
					// sees no message.
					e.printStackTrace();
				}

			}
		});
	}

	public void showAppMsg(String msg) {
		Toast toast = Toast.makeText(Signup.this, 
				msg, Toast.LENGTH_SHORT);
		// Shows the toast near the top of the screen, 150 px down, centred horizontally.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
		toast.show();

	}
	
}
