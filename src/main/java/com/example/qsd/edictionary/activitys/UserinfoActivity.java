/*
 * Lets the user view and edit a profile made of a nickname, a sex and an avatar. onCreate reads
 * the stored values through SearchDB, then shows the avatar from a stored local path or, when none
 * is stored, loads a remote image with Picasso. An avatar change goes through activity results in
 * order: a gallery pick or a camera capture leads to startPhotoZoom, and its crop result is
 * rounded, saved, uploaded and posted to MineFragment.handle. Nickname and sex edits change the
 * nickname and et_sex fields and call updateUser at once, while the save button writes both to the
 * "useInfo" preferences, notifies MineFragment and finishes.
 */
package com.example.qsd.edictionary.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.fragment.MineFragment;
import com.example.qsd.edictionary.utils.BitmapUtils;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.utils.TouXiangCache;
import com.example.qsd.edictionary.utils.Utils;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import zhangphil.iosdialog.widget.ActionSheetDialog;

public class UserinfoActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout left;
    private FrameLayout frameLayout;
    RelativeLayout info_name;
    RelativeLayout info_sex;
    private ImageView head_photo;
    private TextView save;
    private TextView name;
    private TextView sex;
    private int gender;
    /**
     * nickname and et_sex hold the values being edited; et_sex holds the shown text ("男", "女" or
     * "保密" after a choice) and is what the save button writes under "genter".
     */
    private String nickname;
    private String et_sex;
    private final static String IMAGE_FILE_NAME = "image.jpg";
    /**
     * Set to the camera output file in choseHeadImageFromCapture, then overwritten in
     * startPhotoZoom with whatever image is being cropped, and finally handed to
     * BitmapUtils.toRoundBitmap when the crop returns; being static, it is shared by every
     * instance of this activity.
     */
    protected static Uri tempUri;
    /**
     * The three request codes only need to differ from each other; onActivityResult switches on
     * them to tell gallery, camera and crop results apart.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Name passed to BitmapUtils.savePhoto for the cropped avatar, and also copied into pic_path
     * after a crop.
     */
    private String image_name = "heartimage";
    private String pic_path;
    private String filepath;
    EditText editText;
    private SharedPreferences sharedPreferences;
    private String phone;
    private String device_id;
    FileInputStream fStream;
    private int userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups run before setContentView and initView because initView copies nickname
        // and et_sex straight into the TextViews.
        pic_path = SearchDB.TouXiangDb(this,"pic_path");//得到存放头像的路径
        device_id = Utils.getDeviceID(this);//得到设备id
        phone = SearchDB.createPh(this, "phone");//查找手机号
        nickname = SearchDB.createDb(this, "nickName");//查找昵称
        et_sex = SearchDB.getSex(this,"genter");//查找性别
        userID = SearchDB.createUserID(this,"userID");//查找userID
        setContentView(R.layout.activity_userinfo);
        initView();//初始化控件
        // A stored path wins over the network; only when SearchDB returns null is the "headImg"
        // URL loaded, with R.mipmap.image shown until it arrives.
        if (pic_path!=null){//如果本地有头像路径
            Log.i("qsd","--------pic_path2"+pic_path );
            Bitmap bitmap = TouXiangCache.getphoto(pic_path);//读取本地头像
            head_photo.setImageBitmap(bitmap);
        }else {//从网络
            String headImgUrl = SearchDB.headImageurl(this,"headImg");
            Picasso.with(this)//读取网络头像
                    .load(headImgUrl)
                    .placeholder(R.mipmap.image)
                    .config(Bitmap.Config.RGB_565)
                    .into(head_photo);
        }
        // Listeners are attached after initView, since the view fields are still null before it
        // runs.
        initOnClick();
    }
    /**
     * All five views share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void initOnClick() {
        info_name.setOnClickListener(this);
        info_sex.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        left.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.fr_head);
        info_name = (RelativeLayout) findViewById(R.id.info_name);
        info_sex = (RelativeLayout) findViewById(R.id.info_sex);
        left = (RelativeLayout) findViewById(R.id.left_login);
        head_photo = (ImageView) findViewById(R.id.head_photo);
        /**个人信息保存*/
        save = (TextView) findViewById(R.id.save_info);
        name = (TextView) findViewById(R.id.name);
        sex = (TextView) findViewById(R.id.sex);
        name.setText(nickname);
        sex.setText(et_sex);
    }
    /**
     * 从相册获取图片*/
    public void choseHeadImageFromGallery() {
        Log.i("qsd", "从相册选");
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 设置文件类型
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }
    /**
     * 从相机获取图片
     */
    public void choseHeadImageFromCapture() {
        Log.i("qsd", "拍照");
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The full-size photo is written as image.jpg at the root of external storage, and that
        // Uri is kept in tempUri so the CODE_CAMERA_REQUEST branch can crop the file.
        tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
        // MediaStore.EXTRA_OUTPUT参数不设置时,系统会自动生成一个uri,但是只会返回一个缩略图
        // 返回的intent中扔有data数据,用户就可以直接拿到bitmap,如果这个参数设置,就会将拍出的图按原样保存到这个地方
        // tempUri是上边定义的Uri：
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result of any kind only shows a toast; the switch and the super call are
        // skipped.
        if (resultCode==RESULT_CANCELED){
            Toast.makeText(this,"取消",Toast.LENGTH_SHORT).show();
        }else {
            switch (requestCode) {
                // 如果是直接从相册获取
                case CODE_GALLERY_REQUEST:
                    // The gallery returns the chosen image as the intent data; a null intent means
                    // nothing is cropped.
                    if (data != null)
                        startPhotoZoom(data.getData());
                    break;
                // 如果是调用相机拍照时
                case CODE_CAMERA_REQUEST:
                    // The camera result is not read from the intent at all; the file at tempUri is
                    // cropped, but only when external storage reports MEDIA_MOUNTED.
                    if (hasSDcard()) {
                        startPhotoZoom(tempUri);
                    } else {
                        Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 取得裁剪后的图片
                case CODE_RESULT_REQUEST:
                    // Because startPhotoZoom asks for "return-data", the cropped bitmap arrives in
                    // the extras; request codes not listed fall through the switch with no action.
                    if (data != null) {
                        Log.i("qsd","进行保存");
                        setImageToHeadView(data);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 裁剪头像的绘图方法
    private void setImageToHeadView(Intent intent) {
        // Turns the crop result into the avatar: round it, show it, save it, upload it, remember
        // its path and tell MineFragment.
        Bundle bundle = intent.getExtras();
        Log.i("qsd", String.valueOf(bundle != null ? bundle.getParcelable("data") : null) + "1111222");
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
             // The 250x250 cropped bitmap is replaced by the rounded one returned by BitmapUtils,
             // which also gets tempUri.
             photo = BitmapUtils.toRoundBitmap(photo, tempUri); // 这个时候的图片已经被处理成圆形的了
             head_photo.setImageBitmap(photo);
            pic_path = image_name;
            filepath = BitmapUtils.savePhoto(photo, Environment
                    .getExternalStorageDirectory().getAbsolutePath(), image_name);//存储图片
            /**将图片转换为流*/
            try {
                fStream = new FileInputStream(filepath);
                fStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("qsd", "图片名称"+filepath);
            // upLoadBitmap reads the filepath field, so it has to run after savePhoto has assigned
            // it.
            upLoadBitmap();
            String touxiang = SearchDB.TouXiangDb(this,"pic_path");
            // The path is written only when no "pic_path" is stored yet; after a later crop the
            // stored value stays as it was.
            if(touxiang==null) {//如果之前没有存储过路径，就存储
                Log.i("qsd", "图片名称2"+filepath);
                SharedPreferences sharedPreferences = getSharedPreferences("useInfo", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("pic_path", filepath).commit();
            }
             Message message = new Message();
            // Messages to MineFragment.handle use what=2 with the avatar Bitmap as obj, and what=3
            // (in onClick) with the nickname String.
            message.what=2;
            message.obj=photo;
            MineFragment.handle.sendMessage(message);
        }
    }

    /**
     * Sends a multipart POST: paramStr is JSON of the phone (phone "123" gives
     * {"userPhone":"123"}) and the saved image goes under "posterFile"; every callback only logs,
     * so the user sees nothing either way.
     */
    private void upLoadBitmap() {//上传图片
        Gson gson = new Gson();
        File file = new File(filepath);
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("userPhone",phone);
        OkHttpUtils.post()
                .url(UrlString.URL + UrlString.upImage.upImage)
                .addParams("paramStr",gson.toJson(paramsMap))
                .addFile("posterFile", file.getName(), file)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        Log.e("tag", request.toString());
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("tag", e.toString());
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("qsd", response.toString());
                    }
                });
    }
    /**
     * True only when external storage is in the MEDIA_MOUNTED state.
     */
    private boolean hasSDcard() {//判断是否支持Sdcard
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    protected void startPhotoZoom(Uri mUri) {
        // A null Uri, such as a gallery result without data, ends here and no crop is started.
        if (mUri == null) {
            Log.i("tag", "The uri is not exist.");
            return;
        }
        // Storing the Uri here lets gallery images reach toRoundBitmap through tempUri as camera
        // photos do.
        tempUri = mUri;
        // Asks a crop activity for a 1:1 area scaled to 250x250, returned inline as a bitmap, and
        // its result comes back as CODE_RESULT_REQUEST.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_login://返回
                finish();
                break;
            // Edits already sent to the server through updateUser reach the local "useInfo"
            // preferences only here; the back button finishes without writing them.
            case R.id.save_info://点击完成退出
                sharedPreferences = getSharedPreferences("useInfo",MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // Uses the same "useInfo" file that setImageToHeadView writes pic_path to, so the
                // keys "nickName" and "genter" must match what SearchDB reads.
                edit.putString("nickName",nickname)
                        .putString("genter",et_sex)
                        .commit();
                Message message = new Message();
                message.what=3;
                message.obj=nickname;
                MineFragment.handle.sendMessage(message);
                finish();
                break;
            case R.id.fr_head:
              // Sheet with two choices leading to the gallery or camera flow; each one ends in
              // onActivityResult.
              new ActionSheetDialog(this)
                      .builder()
                      .setCancelable(true)
                      .setCanceledOnTouchOutside(true)
                      .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                              new ActionSheetDialog.OnSheetItemClickListener() {
                                  @Override
                                  public void onClick(int which) {
                                      choseHeadImageFromGallery();
                                  }
                              }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                      new ActionSheetDialog.OnSheetItemClickListener() {
                          @Override
                          public void onClick(int which) {
                              choseHeadImageFromCapture();
                          }
                      }).show();
                break;
            case R.id.info_name://点击弹出输入框,点击保存昵称
                AlertDialog.Builder builder = new AlertDialog.Builder(UserinfoActivity.this);
                builder.setTitle("请输入昵称");
                LinearLayout inputLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.input_edittext, null);
                builder.setView(inputLayout);
                editText = (EditText) inputLayout.findViewById(R.id.nikename);
                // Caps the nickname at 8 characters as it is typed.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                editText.setText(nickname);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's EditText is kept in a field so this listener can read it
                        // when the user confirms.
                        String input = editText.getText().toString();
                        String filtered = Utils.stringFilter(input);
                        // The input is accepted only when Utils.stringFilter returns it unchanged;
                        // otherwise a toast is shown and nickname keeps its old value.
                        if (input.equals(filtered)){
                            nickname = input;
                            name.setText(nickname);/* 将昵称放入TextView*/
                            Log.i("qsd","昵称"+nickname+et_sex+userID);
                            // Sex code from the shown text: "男" gives 1, "女" gives 0, and anything
                            // else, including "保密" or null, gives 2; so et_sex "女" sends 0.
                            updateUser(phone,nickname,"男".equals(et_sex) ? 1 : "女".equals(et_sex) ? 0 : 2);/**昵称修改数据库*/
                        }else {
                            Toast.makeText(UserinfoActivity.this,"不能输入非法字符",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.info_sex://点击弹出选项,将选项修改并保存
                // Each choice sets the label, copies it into et_sex and sends the same code that
                // the nickname dialog would derive from that text (1, 0 or 2).
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        sex.setText("男");
                                        et_sex = sex.getText().toString();
                                        updateUser(phone,nickname,1);/**性别修改数据库*/
                                        /*点击男上传到服务器*/
                                    }
                                }).addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                sex.setText("女");
                                et_sex = sex.getText().toString();
                                Log.i("qsd",et_sex+"1122"+nickname);
                                updateUser(phone,nickname,0);/**性别修改数据库*/
                            /*点击女上传到服务器*/
                            }
                        }).addSheetItem("保密", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                sex.setText("保密");
                                et_sex = sex.getText().toString();
                               updateUser(phone,nickname,2);/**性别修改数据库*/
                            /*点击保密上传到服务器*/
                            }
                        }).show();
                break;
        }
    }

        /**
         * Builds JSON from a HashMap, so key order is not fixed, e.g. "123", "Tom" and 1 give
         * userPhone "123", newNickName "Tom" and sex 1, and posts it as the form field paramStr
         * with a new OkHttpClient on each call; enqueue returns at once and the callbacks run
         * later on an OkHttp thread.
         */
        private void updateUser(String phone,String newNickName,int sex){
            Gson gson  = new Gson();
            Map<String,Object> paramsMap = new HashMap<String,Object>();
            paramsMap.put("userPhone",phone);
            paramsMap.put("newNickName",newNickName);
            paramsMap.put("sex",sex);
            /**修改用户信息的后台请求*/
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = new FormBody.Builder()
                    .add("paramStr", gson.toJson(paramsMap))
                    .build();
            final Request request = new Request.Builder()
                    .url(UrlString.URL + UrlString.upImage.upname)
                    .post(body)
                    .build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 回调在后台线程，Toast需在主线程显示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UserinfoActivity.this,"登陆失败，请检查网络是否连接",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The whole body is read and logged whatever the HTTP status; a reply does not
                    // change the screen.
                    final String str = response.body().string();
                    Log.i("qsd","qq登陆请求数据"+str);
                }
            });

        }
    }
