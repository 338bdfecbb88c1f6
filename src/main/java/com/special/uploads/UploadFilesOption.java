/*
 * Lets the user pick a default setup for sharing uploads: one of three tabs, a price from 0 to 30
 * on a seek bar, and a group chosen in UploadFilesOption_Group. onCreate wires the views, and then
 * onReadDefaultFile restores the last choices from the "SP" shared preferences. If nothing was
 * stored, it falls back to tab 1, price 1, the title "Public" and a bundled default image. Tapping
 * either group image, or calling onOptions, opens the picker with request code 300, and
 * onActivityResult shows the returned bitmap and title and saves them at once. onSaveSetting
 * writes the bitmap as a JPEG into the cache directory and stores its path with the tab, price,
 * title and group id in the same preference file.
 */
package com.special.uploads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fishing6.R;
import com.special.menu.ResideMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadFilesOption extends Activity {

    private RelativeLayout option1,option2,option3;
    private ImageView group_imageview,group_imageview1;// 显示组图
    private RadioButton radioButton1,radioButton2,radioButton3;
    /**
     * Image that onSaveSetting writes out; onReadDefaultFile sets it from the saved file or the
     * default drawable, and onActivityResult replaces it with the picked one.
     */
    private Bitmap bitmap; //图信
    /**
     * Holds "0", "1" or "2" for tab1 to tab3; after onCreate only the radio listener changes it,
     * and onSaveSetting stores it as it is.
     */
    private String checked_Id;
    private String group_title;
    private String group_id;
    /**
     * onSaveSetting stores this label's text as the price, not the seek bar's progress, so
     * onProgressChanged keeps the two in step.
     */
    private TextView money;
    private SeekBar seekBar;// 分享价格
    private ResideMenu resideMenu; // 侧栏

    // 分享图片价格
    private SeekBar.OnSeekBarChangeListener sbLis = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Fires for user drags and also for the setProgress call in onReadDefaultFile, so the
        // label mirrors the bar in both cases.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            System.out.println(progress);
            money.setText(String.valueOf(progress));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_see);

        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setShadowVisible(false);
        resideMenu.setHeaderView(findViewById(R.id.uploadbar));
        resideMenu.setScaleValue(1.0f);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tabs);
        radioButton1 = (RadioButton) findViewById(R.id.tab1);
        radioButton2 = (RadioButton) findViewById(R.id.tab2);
        radioButton3 = (RadioButton) findViewById(R.id.tab3);
        radioGroup.setOnCheckedChangeListener(listen);
        // Starting value for tab 1; onReadDefaultFile below may replace it by checking another
        // radio button, which runs the listener.
        checked_Id = "0";

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // The price range is 0 to 30.
        seekBar.setMax(30);
        seekBar.setOnSeekBarChangeListener(sbLis);

        money = (TextView) findViewById(R.id.Money);
        group_imageview = (ImageView) findViewById(R.id.imageView_Group);
        group_imageview1 = (ImageView) findViewById(R.id.imageView_Group1);
        group_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UploadFilesOption.this,UploadFilesOption_Group.class);
                // onActivityResult does not check request code 300; it handles any RESULT_OK
                // reply.
                startActivityForResult(intent,300);
            }
        });
        group_imageview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UploadFilesOption.this,UploadFilesOption_Group.class);
                startActivityForResult(intent,300);
            }
        });
        // Must run after every view above is looked up, since it writes to money, seekBar, the
        // radio buttons and both image views.
        onReadDefaultFile(); // 读取默认图信选项
    }

    /**
     * This starts the picker for a result, so a pick made from here reaches onActivityResult.
     */
    public void onOptions(View view){
        // 调用选择分组队列
        Intent intent = new Intent(UploadFilesOption.this,UploadFilesOption_Group.class);
        startActivityForResult(intent,300);
    }
    // 返回按钮
    public void onBack(View view){
        finish();
    }

    // 重新选择暂存分享组件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current bitmap, title and id untouched; a new pick is saved
        // at once, so it persists even if the screen is then left through onBack instead of
        // onSetting.
        if (resultCode == RESULT_OK) {
            bitmap = data.getParcelableExtra("BitmapImage");
            group_id = data.getStringExtra("group_id");
            group_title = data.getStringExtra("group_title");
            TextView textView = (TextView)findViewById(R.id.textView1);
            TextView textView2 = (TextView)findViewById(R.id.textView21);
            textView.setText(group_title);
            textView2.setText(group_title);
            group_imageview.setImageBitmap(bitmap);
            group_imageview1.setImageBitmap(bitmap);
            try {
                onSaveSetting();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.M_upload_faillure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 创建缓存目录，已存在则清空
    public boolean CreateTempDir() {
        // Each save first empties cache/group_images, so earlier images written there do not pile
        // up; the method returns true whether or not mkdir succeeds.
        File file = new File(this.getCacheDir() + "/group_images");
        if (file.isDirectory()) {
            cleanDir(file);
        } else
            file.mkdir();

        return true;
    }

    /**
     * Deletes only the direct children; the directory itself stays.
     */
    private static void cleanDir(File dir) {
        File[] files = dir.listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    // 保存设置并返回
    public void onSetting(View view){
        // The screen closes only when saving succeeds; on IOException it stays open and shows a
        // toast.
        try {
            onSaveSetting();
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.M_upload_faillure, Toast.LENGTH_SHORT).show();
        }
    }

    public void onSaveSetting() throws IOException {
        CreateTempDir();
        File file = File.createTempFile(("/group_images/group"), ".jpg", this.getCacheDir());

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 70 of 100 into memory first, then writes the whole byte array
        // to the file in one call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        byte[] bitmapdata = bos.toByteArray();
        FileOutputStream fos = new FileOutputStream(file);
        // finally closes the stream even when write throws; the IOException still reaches the
        // caller.
        try {
            fos.write(bitmapdata);
        } finally {
            fos.close();
        }

        String Group_imagePath = file.getAbsolutePath();
        // The price is saved as the label text, for example "12" after the bar is dragged to 12,
        // and onReadDefaultFile reads it back with Integer.valueOf.
        String payment_value = (String) money.getText();

        // 保存状态
        SharedPreferences sp = getSharedPreferences("SP",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("group_images", Group_imagePath);
        editor.putString("checked_Id", checked_Id);
        editor.putString("payment_value", payment_value);
        editor.putString("group_title", group_title);
        editor.putString("group_default_id", group_id);
        // commit writes synchronously, so the next call to onReadDefaultFile sees these values.
        editor.commit();
    }

    // 读取默认组图锚
    public void onReadDefaultFile(){
        // On first run the defaults apply: no image path, tab "none", price "1", title "Public"
        // and a null group id.
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        String path = sp.getString("group_images", "none");
        // This local shadows the field; the field changes only when a setChecked call below fires
        // the radio listener.
        String checked_Id = sp.getString("checked_Id", "none");
        String payment_value = sp.getString("payment_value", "1");
        group_title = sp.getString("group_title","Public");
        group_id = sp.getString("group_default_id", null);
        // Example: a stored "12" gives price 12; setProgress then fires onProgressChanged, which
        // rewrites the label with the same value.
        int  price = Integer.valueOf(payment_value);
        money.setText(payment_value);
        seekBar.setProgress(price);
        // "1" maps to tab2 and "2" to tab3; "none" and "0" select tab1, and any other value checks
        // no button.
        if(!"none".equals(checked_Id) && !"0".equals(checked_Id) ){
            if("1".equals(checked_Id)){
                radioButton2.setChecked(true);
            }else{
                if("2".equals(checked_Id)){
                    radioButton3.setChecked(true);
                }
            }
        }else{
            radioButton1.setChecked(true);
        }
        if (path == "none") {
            group_imageview.setImageResource(R.drawable.group_default);
            group_imageview1.setImageResource(R.drawable.group_default);
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.group_default);
        } else {
            Bitmap bmImg = BitmapFactory.decodeFile(path);
            // If the saved file is gone or cannot be decoded, both the field and the two image
            // views fall back to the default drawable.
            if (bmImg == null) bmImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.group_default);
            bitmap = bmImg;
            group_imageview.setImageBitmap(bmImg);
            group_imageview1.setImageBitmap(bmImg);
        }
        TextView textView = (TextView)findViewById(R.id.textView1);
        TextView textView2 = (TextView)findViewById(R.id.textView21);
        textView.setText(group_title);
        textView2.setText(group_title);
    }

    // 选项卡状态
    private RadioGroup.OnCheckedChangeListener listen = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The views are looked up on every change; each case shows one option layout, hides
            // the other two and records the tab as "0", "1" or "2".
            option1 = (RelativeLayout) findViewById(R.id.option1);
            option2 = (RelativeLayout) findViewById(R.id.option2);
            option3 = (RelativeLayout) findViewById(R.id.option3);
            // 布局类型
            group.getCheckedRadioButtonId();
            switch (group.getCheckedRadioButtonId()) {
                case R.id.tab1:
                    System.out.println(radioButton1.getText());
                    option1.setVisibility(View.VISIBLE);
                    option2.setVisibility(View.GONE);
                    option3.setVisibility(View.GONE);
                    checked_Id = "0";
                    break;
                case R.id.tab2:
                    option1.setVisibility(View.GONE);
                    option2.setVisibility(View.VISIBLE);
                    option3.setVisibility(View.GONE);
                    checked_Id = "1";
                    System.out.println(radioButton2.getText());
                    break;
                case R.id.tab3:

                    option1.setVisibility(View.GONE);
                    option2.setVisibility(View.GONE);
                    option3.setVisibility(View.VISIBLE);
                    checked_Id = "2";
                    System.out.println(radioButton3.getText());
                    break;
                // An id that matches none of the three tabs changes nothing, including checked_Id.
                default:
                    break;
            }
        }
    };
}
