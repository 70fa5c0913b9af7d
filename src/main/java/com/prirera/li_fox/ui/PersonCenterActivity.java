/*
 * Drives the personal-center screen: it shows the avatar and login state passed in as userId and
 * imagePath extras, reports and clears the size of a cache directory on external storage, and lets
 * the user replace the avatar. Replacing the avatar runs as a chain of activity results: a dialog
 * list starts the camera or gallery, onActivityResult forwards either image to a square crop, and
 * the cropped bitmap is written into the cache directory and uploaded on a background thread whose
 * outcome reaches the handler as message 1 or -1. Login goes through LoginActivity with
 * LOGIN_REQUEST, and its result shows the logged-in views again; logout hides them. The other
 * click methods open other screens, passing userId along.
 */
package com.prirera.li_fox.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.bean.PreReadBean;
import com.prirera.li_fox.connect.ConnectHTTPClientUploadThread;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.utils.ToastUtil;
import com.prirera.li_fox.utils.URLUtil;
import com.prirera.li_fox.view.roundheadimagevview.CircularImage;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonCenterActivity extends BaseActivity{

	/**
	 * Sections shown only to a logged-in user; setVisibility hides both and the LOGIN_REQUEST
	 * result shows them again.
	 */
	private LinearLayout yuanChuangLl, zhiKuLl;
	private TextView cacheTv;
	/**
	 * Byte total that cacheSize adds each cached file's length into before formatting it.
	 */
	private int length = 0;
	/**
	 * Cache directory under the external storage root. It receives camera shots, crop output and
	 * upload files, and it is the directory that cacheSize measures and on2CleanCache empties. It
	 * may not exist yet, so the dialog click handler creates it before the camera writes into it.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), "li_fox_cache");
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; each
	 * value must stay distinct.
	 */
	private final static int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private final static int PHOTO_REQUEST_CUT = 3;// 结果
	private final static int PHOTO_REQUEST_START_PHOTO_BOOK = 4;
	private final static int LOGIN_REQUEST = 5;// 登陆

	private AlertDialog dialog;
	private ListView lv;
	private View dialogView;
	private CircularImage headIv;
	private String userId;
	/**
	 * Target file of the last camera capture. It is set in the dialog handler before the camera
	 * starts and read back when PHOTO_REQUEST_TAKEPHOTO returns, because the camera was told to
	 * write to this file through EXTRA_OUTPUT.
	 */
	private File cacheFile;
	private List<String> list = new ArrayList<String>();
	private String imagePath;
	private ImageView headBgIv;
	private TextView loginOrExitTv;
	/**
	 * PNG written by sentPicToNext and handed to the upload thread by its absolute path.
	 */
	private File myCaptureFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center);
		// The code below treats a non-empty imagePath as the logged-in state for the first layout;
		// userId is only forwarded to other screens and to the upload.
		userId = getIntent().getStringExtra("userId");
		imagePath = getIntent().getStringExtra("imagePath");

		cacheTv = (TextView) findViewById(R.id.cache_data_tv);

		// The dialog is created once and reused; onsetHead attaches dialogView to it each time it
		// is shown.
		dialog = new AlertDialog.Builder(this).create();
		dialogView = View.inflate(this, R.layout.dialog_view, null);

		loginOrExitTv = (TextView) findViewById(R.id.login_or_exit_tv);

		lv = (ListView) dialogView.findViewById(R.id.listView1);
		headIv = (CircularImage) findViewById(R.id.head_iv);
		headBgIv = (ImageView) findViewById(R.id.head_bg_iv);

		zhiKuLl = (LinearLayout) findViewById(R.id.zhi_ku_ll);
		yuanChuangLl = (LinearLayout) findViewById(R.id.yuan_chuang_ll);

		// cacheSize runs once here, so the label shows the directory size at creation; only
		// on2CleanCache changes it afterwards, to 0KB.
		cacheTv.setText(cacheSize());
		if (imagePath != null && !"".equals(imagePath)) {
			headBgIv.setImageResource(R.drawable.me_head_bg);
			Picasso.with(this).load(imagePath).placeholder(R.drawable.head).into(headIv);

			loginOrExitTv.setText("退出");

		} else {
			headBgIv.setImageResource(R.drawable.head);
			// Logged out: the avatar and both logged-in sections are hidden, and the background
			// shows the default head drawable.
			headIv.setVisibility(View.INVISIBLE);
			setVisibility();

			loginOrExitTv.setText("登陆");
		}

		// The order of this list gives the positions the click switch tests: 0 starts the camera,
		// 1 the gallery picker.
		list.add("拍照");
		list.add("从相册选择");
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!tempFile.exists()) {
					tempFile.mkdir();
				}
				switch (position) {
				case 0:
					Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Each capture gets a new timestamped name, so earlier shots in the cache are
					// kept.
					cacheFile = new File(tempFile, getPhotoFileName());
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
					startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// A gallery pick comes back under PHOTO_REQUEST_START_PHOTO_BOOK, with the
					// chosen image's Uri in the result data.
					startActivityForResult(intent, PHOTO_REQUEST_START_PHOTO_BOOK);
					break;

				default:
					break;
				}
				// The dialog closes after any position, including the default branch.
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * 设置原创和智库布局为不显示
	 */
	private void setVisibility() {
		yuanChuangLl.setVisibility(View.INVISIBLE);
		zhiKuLl.setVisibility(View.INVISIBLE);
	}

	/**
	 * 获取缓存大小
	 */
	private String cacheSize() {
		// Only direct children are summed; for a nested directory File.length is added, not the
		// size of its contents.
		if (tempFile.exists() && tempFile.isDirectory()) {
			File[] files = tempFile.listFiles();
			for (File file : files) {
				length += file.length();
			}
		}
		// Above 1024 KB the size is shown in MB, rounded to two decimals. For example, 3,145,728
		// bytes gives 3072 KB, which is over the limit, so 3145728 / 1048576 = 3.0, times 100 and
		// rounded = 300, divided by 100.0 gives "3.0MB". Exactly 1,048,576 bytes gives 1024, which
		// is not above the limit, so it shows "1024KB".
		if (length / 1024 > 1024) {
			return Math.round((float) length / (1024 * 1024) * 100) / 100.0 + "MB";
		}
		// Integer division truncates: for example, 512,000 bytes becomes "500KB", and anything
		// under 1024 bytes shows as "0KB".
		return length / 1024 + "KB";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 如果是调用相机拍照时，取消了拍照就不剪切
		case PHOTO_REQUEST_TAKEPHOTO:
			// A cancelled capture returns a code other than RESULT_OK, so no crop starts and the
			// cache file stays unused.
			if (resultCode == RESULT_OK)
				startPhotoZoom(Uri.fromFile(cacheFile));
			break;

		// 如果是直接从相册获取
		case PHOTO_REQUEST_START_PHOTO_BOOK:
			// A cancelled pick returns null data, which ends the chain here.
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case PHOTO_REQUEST_GALLERY:
			if (data != null)
				startPhotoZoom(data.getData());
			break;

		case PHOTO_REQUEST_CUT:
			// The crop result carries the bitmap in its extras because startPhotoZoom asks for
			// return-data.
			if (data != null)
				sentPicToNext(data);
			break;
		case LOGIN_REQUEST:
			// LoginActivity's result supplies userId and imagePath, and every view hidden for the
			// logged-out state is shown again; a null result leaves the screen logged out.
			if (data != null) {
				userId = data.getStringExtra("userId");
				imagePath = data.getStringExtra("imagePath");
				headBgIv.setImageResource(R.drawable.me_head_bg);
				headIv.setVisibility(View.VISIBLE);
				Picasso.with(this).load(imagePath).placeholder(R.drawable.head).into(headIv);
				yuanChuangLl.setVisibility(View.VISIBLE);
				zhiKuLl.setVisibility(View.VISIBLE);
				loginOrExitTv.setText("退出");
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * 以当前系统时间生成照片文件名
	 * 
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is a literal prefix and the rest is the time to the second, so two names
		// made within the same second are equal.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	/**
	 * 开始剪切照片
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 剪切
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪结果写到缓存目录的新文件，不覆盖相册里的原图
		intent.putExtra("output", Uri.fromFile(new File(tempFile, getPhotoFileName())));
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		// With return-data set, the cropper puts the 300 by 300 square bitmap under the "data"
		// extra that sentPicToNext reads.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 将剪切的头像显示到主页，并且上传到服务器
	 * @param picdata
	 */
	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			// If the "data" bitmap is missing, the avatar is reset to the default drawable and
			// nothing is saved or uploaded.
			Bitmap photo = bundle.getParcelable("data");
			if (photo == null) {
				headIv.setImageResource(R.drawable.head);
			} else {
				headIv.setImageBitmap(photo);// 控件显示照片
				try {

					Date date = new Date(System.currentTimeMillis());
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
					// The file name is userId, then the time to the second, then .png, so each
					// upload normally writes a new file into the cache directory.
					myCaptureFile = new File(tempFile, userId + dateFormat.format(date) + ".png");
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

					// PNG is lossless, so the quality value 20 does not change the output.
					photo.compress(Bitmap.CompressFormat.PNG, 20, bos);// (0 - 100)压缩文件
					// 将处理过的图片Bitmap对象写到指定路径
					try {
						// The stream is flushed and closed before the upload thread starts, so the
						// thread gets a complete file.
						bos.flush();
					} finally {
						bos.close();
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", userId);
					// The upload runs off the main thread; the handler below turns messages 1 and
					// -1 into the success or failure toast.
					new ConnectHTTPClientUploadThread(URLUtil.getUploadUrl(), 1,
							handler, params, myCaptureFile.getAbsolutePath()).start();

					// 回收bitmap空间
					System.gc();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// A write failure ends the attempt with a failure toast, and no upload thread
					// is started.
					ToastUtil.showShortToast(this, "上传失败！");
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(this, "上传失败！");
				}

			}

		}
	}

	/**
	 * @param v
	 * 跳转到文章-首页
	 */
	public void on2Article(View v) {
		Intent intent = new Intent(this, TabHostActivity.class);
		// CLEAR_TOP finishes any activities above an existing TabHostActivity in the task instead
		// of stacking a new copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Logged-in and logged-out users have separate stored subscription lists. The first
		// entry's id becomes the opening tag, and an empty list shows a toast instead of opening
		// the screen.
		if (HelperUtil.getLoginStatus(this)) {
			if (HelperUtil.getloginPreRead(this).size() == 0) {
				ToastUtil.showShortToast(this, "无定阅内容，请返回订阅页面！");
				return;
			}
			intent.putExtra("userId", userId);
			intent.putExtra("imagePath", imagePath);
			intent.putExtra("tagId", HelperUtil.getloginPreRead(this).get(0).getId());
		} else {
			if (HelperUtil.getUnloginPreRead(this).size() == 0) {
				ToastUtil.showShortToast(this, "无定阅内容，请返回订阅页面！");
				return;
			}
			intent.putExtra("tagId", HelperUtil.getUnloginPreRead(this).get(0).getId());
		}
		startActivity(intent);
	}

	/**
	 * @param v
	 * 跳转到原创
	 */
	public void on2YuanChuang(View v) {
		Intent intent = new Intent(this, OtherArticleActivity.class);
		// The key extra picks what OtherArticleActivity shows; on2KuaiXun opens the same screen
		// with "k".
		intent.putExtra("key", "y");
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	/**
	 * @param v
	 * 跳转到智库
	 */
	public void on2ZhiKu(View v) {
		Intent intent = new Intent(this, CollectActivity.class);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	/**
	 * @param v
	 * 跳转到快讯
	 */
	public void on2KuaiXun(View v) {
		Intent intent = new Intent(this, OtherArticleActivity.class);
		intent.putExtra("key", "k");
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	/**
	 * @param v
	 * 清除缓存大小
	 */
	public void on2CleanCache(View v) {
		if (tempFile.exists() && tempFile.isDirectory()) {
			File[] files = tempFile.listFiles();
			// Only the files directly inside are deleted, and the directory stays for later
			// captures. Delete results are ignored, and the label is set to 0KB either way.
			for (File file : files) {
				file.delete();
			}
		}
		cacheTv.setText("0KB");
	}

	/**
	 * @param v
	 * 弹出对话框，更换头像
	 */
	public void onsetHead(View v) {
		// Changing the avatar needs a login; without one the login screen opens, and its result is
		// handled under LOGIN_REQUEST.
		if (!HelperUtil.getLoginStatus(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, LOGIN_REQUEST);
		} else {
			dialog.setTitle("更换头像");
			dialog.setView(dialogView);
			dialog.show();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @param v
	 * 登陆或者退出
	 */
	public void on2LoginOrExit(View v) {
		if (HelperUtil.getLoginStatus(this)) {
			// Logout returns the views to the state onCreate uses when no imagePath is passed, and
			// stores an empty logged-in subscription list.
			HelperUtil.logout(this);

			setVisibility();
			loginOrExitTv.setText("登陆");
			headBgIv.setImageResource(R.drawable.head);
			headIv.setVisibility(View.INVISIBLE);
			HelperUtil.setloginPreRead(this, new ArrayList<PreReadBean>());
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, LOGIN_REQUEST);
		}

	}

	// 上传结果：1 成功，-1 失败
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showShortToast(PersonCenterActivity.this, "上传成功！");
				break;
			case -1:
				ToastUtil.showShortToast(PersonCenterActivity.this, "上传失败！");
				break;
			default:
				break;
			}
		};
	};
	

}
