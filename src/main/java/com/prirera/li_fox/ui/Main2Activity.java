/*
 * Hosts a three-page article reader inside a sliding menu, with subscribed tags on the left and
 * account actions on the right. Each page's list is filled by worker threads that each get a URL,
 * a message code and the shared handler. handleMessage routes each reply by that code into one of
 * the article lists, swaps or notifies adapters, and stops that list's pull indicators. The index
 * field records which list was last initialized, refreshed or loaded, and it decides whether a
 * reply also stamps that list's time. Avatar changes run through camera or gallery, then crop,
 * then save and upload, chained through onActivityResult.
 */
package com.prirera.li_fox.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.adapter.Article1Adapter;
import com.prirera.li_fox.adapter.Article2Adapter;
import com.prirera.li_fox.adapter.ArticleDataAdapter;
import com.prirera.li_fox.adapter.ListAdapter;
import com.prirera.li_fox.bean.Article;
import com.prirera.li_fox.bean.ArticleJsonData;
import com.prirera.li_fox.bean.PreReadBean;
import com.prirera.li_fox.bean.PreReadDataBean;
import com.prirera.li_fox.bean.Tag;
import com.prirera.li_fox.connect.ConnectHTTPClientThread;
import com.prirera.li_fox.connect.ConnectHTTPClientUploadThread;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.utils.ToastUtil;
import com.prirera.li_fox.utils.URLUtil;
import com.prirera.li_fox.view.roundheadimagevview.CircularImage;
import com.prirera.li_fox.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to the tab radio group, to pull refresh and load more on each XListView, and to the
 * right menu buttons.
 */
public class Main2Activity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the login
	 * screen uses the literal 0, which none of these takes.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private static final int PHOTO_REQUEST_START_PHOTO_BOOK = 4;

	private AlertDialog dialog;
	private View dialogView;
	private ImageView headBgIv;
	private CircularImage headIv;
	private TextView nameTv;
	private Button settingBtn;
	private Button vipBtn;
	private Button collectBtn;
	private Button serachBtn;
	private Button exitBtn;
	private LinearLayout exitLl;

	private RadioButton rb1, rb2, rb3;

	/**
	 * The three page roots in pager order: viewpoint at 0, data at 1, business at 2.
	 * MyPagerAdapter reads this same list.
	 */
	private List<View> views = new ArrayList<View>();

	private SlidingMenu slidingMenu;
	private View leftMenu;
	private View rightMenu;

	private ListView mainLv;
	private ListView preReadLv;
	private ListView menuLv;
	private ListAdapter aAdapter;

	private RadioGroup rg;
	private XListView xlv;
	/**
	 * Logged-in user id, taken from the launching intent or a login result and passed on to
	 * detail, search, collect and upload.
	 */
	private String userId;
	private boolean isLogin;
	private List<PreReadBean> listPre = new ArrayList<PreReadBean>();
	private List<String> listDialog = new ArrayList<String>();
	/**
	 * Directory on external storage that holds camera shots, crop output and the saved avatar; it
	 * is created only when a photo path needs it.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), "li_fox_cache");
	/**
	 * File the camera writes to; it is set just before the camera starts and read back when
	 * PHOTO_REQUEST_TAKEPHOTO returns.
	 */
	private File cacheFile;
	private File myCaptureFile;
	private String imagePath;
	private String userName;

	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	// 首页左右菜单List
	private List<Tag> listTag;
	private List<Tag> menuList;
	private List<Tag> mainList;
	private List<View> viewPointAdvPics = new ArrayList<View>();
	private List<View> businessAdvPics = new ArrayList<View>();

	public static final String VIEW_POINT = "viewpoint";
	public static final String BUSINESS = "business";
	public static final String DATA = "data";
	/**
	 * Position in xList of the list last initialized, refreshed or loaded, or -1 before any; after
	 * initAllView it is 2. Handler cases read it to decide which list's time reads 刚刚.
	 */
	int index = -1;
	/**
	 * Holds the page lists in the order initListView first saw them: viewpoint at 0, business at
	 * 1, data at 2, which differs from the order in views.
	 */
	private List<XListView> xList = new ArrayList<XListView>();
	private List<ViewPager> viewPagerList = new ArrayList<ViewPager>();
	/**
	 * Every adapter ever set on a page list; onRefreshWindow notifies all of them.
	 */
	private List<BaseAdapter> adapterList = new ArrayList<BaseAdapter>();
	private List<PagerAdapter> pagerAdapterList = new ArrayList<PagerAdapter>();
	private List<Article> viewPointArticleList = new ArrayList<Article>();
	private List<Article> businessArticleList = new ArrayList<Article>();
	private List<Article> dataArticleList = new ArrayList<Article>();
	private List<Article> viewPointRecommendArticleList = new ArrayList<Article>();
	private List<Article> businessRecommendArticleList = new ArrayList<Article>();
	/**
	 * Next page numbers from the latest reply for each list, used by onLoadMore; each stays null
	 * until its first reply arrives.
	 */
	private String viewPointPagerNum;
	private String businessPagerNum;
	private String dataPagerNum;
	private String tagId;
	public void setIndex(int index) {
		this.index = index;
	}

	public String getLoginUserId() {
		return userId;
	}

	public String getImagePath() {
		return imagePath;
	}
	
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost);
		// Must run before the login check below, since it binds headBgIv, nameTv, exitLl and
		// headIv from the right menu.
		initSlidingMenu();
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		rb1 = (RadioButton) findViewById(R.id.radio0);
		rb2 = (RadioButton) findViewById(R.id.radio1);
		rb3 = (RadioButton) findViewById(R.id.radio2);
		rg.setOnCheckedChangeListener(this);
		// Each of these two lists starts with one blank Article ahead of any loaded item;
		// getAllData and onRefresh put it back after clearing.
		viewPointArticleList.add(new Article());
		businessArticleList.add(new Article());
		userId = getIntent().getStringExtra("userId");
		imagePath = getIntent().getStringExtra("imagePath");
		userName = getIntent().getStringExtra("userName");
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		// Shows the logged-in header: background, name, exit row, and the avatar loaded by Picasso
		// with the default head as placeholder.
		if(isLogin){
			headBgIv.setImageResource(R.drawable.me_head_bg);
			nameTv.setText(userName);
			exitLl.setVisibility(View.VISIBLE);
			Picasso.with(this).load(imagePath).placeholder(R.drawable.head).into(headIv);
		}else{
			exitLl.setVisibility(View.GONE);
		}
		// The adapter is created before initViewpager fills views and reads that same list, so its
		// count becomes three.
		pagerAdapter = new MyPagerAdapter(views);
		tagId = getIntent().getStringExtra("tagId");
		initViewpager();
		// Starts all five requests before initAllView; adapterList is still empty at this point,
		// so the onRefreshWindow inside it does nothing yet.
		getAllData();
		initAllView();
		// Keeps the radio buttons in step when the user swipes: the chosen page's button is
		// checked and drawn in the highlight color, and the others in black.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					rb1.setChecked(true);
					rb2.setChecked(false);
					rb3.setChecked(false);
					rb1.setTextColor(0xffbf2c41);
					rb2.setTextColor(Color.BLACK);
					rb3.setTextColor(Color.BLACK);
					break;
				case 1:
					rb1.setChecked(false);
					rb2.setChecked(true);
					rb3.setChecked(false);
					rb2.setTextColor(0xffbf2c41);
					rb1.setTextColor(Color.BLACK);
					rb3.setTextColor(Color.BLACK);
					break;
				case 2:
					rb1.setChecked(false);
					rb2.setChecked(false);
					rb3.setChecked(true);
					rb3.setTextColor(0xffbf2c41);
					rb2.setTextColor(Color.BLACK);
					rb1.setTextColor(Color.BLACK);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		viewPager.setCurrentItem(0);
	}

	/**
	 * Rebuilds both menus on each resume, so the left menu picks up pre-read tags changed
	 * elsewhere and reads them with the current isLogin.
	 */
	protected void onResume() {
		super.onResume();
		initLeftMenuView();
		initRightMenu();
	}

	private void initSlidingMenu() {
		leftMenu = View.inflate(this, R.layout.list, null);
		rightMenu = View.inflate(this, R.layout.right_menu, null);
		// This first call runs while isLogin is still false, so the left menu shows the
		// not-logged-in tags until onResume rebuilds it.
		initLeftMenuView();
		initRightMenu();
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Converts 290 dp to pixels: at density 2.0, 290 × 2.0 + 0.5 = 580.5, which rounds to 581.
		slidingMenu.setBehindWidth(Math.round(290f * getResources().getDisplayMetrics().density + 0.5f));
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(leftMenu);
		slidingMenu.setSecondaryMenu(rightMenu);
	}

	/**
	 * 获取所有新闻类型的数据
	 */
	public void getAllData() {
		// Resets all three lists, restores the blank head Article on viewpoint and business, and
		// repaints before any reply comes. The five requests reply with codes 100 (viewpoint), 200
		// (business), 300 and 400 (their recommendation banners) and 500 (data), all for the
		// current tagId.
		viewPointArticleList.clear();
		businessArticleList.clear();
		dataArticleList.clear();
		viewPointArticleList.add(new Article());
		businessArticleList.add(new Article());
		onRefreshWindow();
		new ConnectHTTPClientThread(URLUtil.getArticleUrl(tagId, "2",
				"1", "1"), 100, handler).start();
		new ConnectHTTPClientThread(URLUtil.getArticleUrl(tagId, "4",
				"1", "1"), 200, handler).start();
		new ConnectHTTPClientThread(
				URLUtil.getRecommendArticleUrl(tagId, "2", "1"), 300, handler).start();

		new ConnectHTTPClientThread(
				URLUtil.getRecommendArticleUrl(tagId, "4","1"), 400, handler)
				.start();
		new ConnectHTTPClientThread(URLUtil.getArticleUrl(tagId, "3",
				"0", "1"), 500, handler).start();
	}
	
	/**
	 * Inflates the pages in pager order: viewpoint, data, business.
	 */
	private void initViewpager() {
		views.add(View.inflate(this, R.layout.view_point, null));
		views.add(View.inflate(this, R.layout.data, null));
		views.add(View.inflate(this, R.layout.business, null));
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * The call order fixes the xList order: viewpoint, business, data.
	 */
	private void initAllView() {
		initViewPointView();
		initBusinessView();
		initDataView();
	}

	private void initViewPointView() {
		views.get(0).setTag(VIEW_POINT);
		initListView(views.get(0), viewPointArticleList);
		index = 0;
	}

	private void initBusinessView() {
		views.get(2).setTag(BUSINESS);
		initListView(views.get(2), businessArticleList);
		index = 1;
	}

	private void initDataView() {
		views.get(1).setTag(DATA);
		initListView(views.get(1), dataArticleList);
		index = 2;
	}

	/**
	 * 初始化各个内容V下的ListView部分
	 * 
	 * @param parentView
	 *            父容器
	 * @param list
	 *            集合
	 */
	private void initListView(View parentView, final List<Article> list) {

		// The first three calls each take their page's own XListView and append it, so xList
		// positions follow call order, not pager order; later calls reuse the entry at index.
		if (xList.size() < 3) {
			xlv = (XListView) parentView.findViewById(R.id.view_xlv);
			xList.add(xlv);
		} else {
			xlv = xList.get(index);
		}
		// The page tag (viewpoint, business or data) is copied onto the list, since onRefresh and
		// onLoadMore receive the list and tell the pages apart by it.
		xlv.setTag(parentView.getTag());
		xlv.setPullLoadEnable(true);
		xlv.setPullRefreshEnable(true);
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions are offset by one: a tap at position 3 opens list.get(2).
				Intent intent = new Intent(Main2Activity.this, ArticleWebviewActivity.class);
				intent.putExtra("id", list.get(position - 1).getId());
				intent.putExtra("name", list.get(position - 1).getTitle());
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});

		// Only the data page gets its adapter here; viewpoint and business get theirs when the
		// recommendation replies 300 and 400 arrive.
		if (parentView == views.get(1)) {

			ArticleDataAdapter dataAdapter = new ArticleDataAdapter(this, list);
			adapterList.add(dataAdapter);
			xlv.setAdapter(dataAdapter);
			// The saved refresh time is looked up by page key and tagId; without one, the list
			// keeps its own default text.
			String time = HelperUtil.getRefreshTime(this, DATA, tagId);
			if (time != null) {
				xlv.setRefreshTime(time);
			}
		} else {
			if (parentView == views.get(0)) {

				String time = HelperUtil.getRefreshTime(this, VIEW_POINT, tagId);
				if (time != null) {
					xlv.setRefreshTime(time);
				}

			} else if (parentView == views.get(2)) {

				String time = HelperUtil.getRefreshTime(this, BUSINESS, tagId);
				if (time != null) {
					xlv.setRefreshTime(time);
				}

			}

		}
		xlv.setXListViewListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio0:
			viewPager.setCurrentItem(0);
			rb1.setTextColor(0xffbf2c41);
			rb2.setTextColor(Color.BLACK);
			rb3.setTextColor(Color.BLACK);
			break;
		case R.id.radio1:
			viewPager.setCurrentItem(1);
			rb2.setTextColor(0xffbf2c41);
			rb1.setTextColor(Color.BLACK);
			rb3.setTextColor(Color.BLACK);
			break;
		case R.id.radio2:
			viewPager.setCurrentItem(2);
			rb2.setTextColor(Color.BLACK);
			rb1.setTextColor(Color.BLACK);
			rb3.setTextColor(0xffbf2c41);
			break;

		default:
			break;
		}

	}

	/**
	 * Serves the shared views list as pager pages, using each view itself as the page key.
	 */
	private final class MyPagerAdapter extends PagerAdapter {

		private List<View> views = null;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * The size check skips positions past the end of the list instead of throwing.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			if (views.size() > position)
				((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Out-of-range positions yield null and add nothing.
			if (views.size() > position) {
				((ViewPager) container).addView(views.get(position), 0);
				return views.get(position);
			}
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches by identity because instantiateItem returns the page view itself.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * 刷新所有页面
	 */
	private void onRefreshWindow() {
		// Notifies every adapter collected so far, including ones since replaced on their list.
		for (BaseAdapter adapter : adapterList) {
			adapter.notifyDataSetChanged();
		}
		for (PagerAdapter adapter : pagerAdapterList) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebinds the right menu's buttons and header fields; it runs on creation and on every resume,
	 * so the fields refer to the current right menu views.
	 */
	private void initRightMenu() {
		settingBtn = (Button) rightMenu.findViewById(R.id.setting_btn);
		vipBtn = (Button) rightMenu.findViewById(R.id.vip_btn);
		collectBtn = (Button) rightMenu.findViewById(R.id.collect_btn);
		serachBtn = (Button) rightMenu.findViewById(R.id.serach_btn);
		exitBtn = (Button) rightMenu.findViewById(R.id.exit_btn);
		nameTv = (TextView) rightMenu.findViewById(R.id.name_tv);
		exitLl = (LinearLayout) rightMenu.findViewById(R.id.exit_ll);
		settingBtn.setOnClickListener(this);
		vipBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		serachBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		initHeadImageView();
	}

	private void initHeadImageView() {
		// A fresh dialog is made on each call; onsetHead shows it with dialogView.
		dialog = new AlertDialog.Builder(this).create();
		dialogView = View.inflate(this, R.layout.dialog_view, null);
		headIv = (CircularImage) rightMenu.findViewById(R.id.head_iv);
		headBgIv = (ImageView) rightMenu.findViewById(R.id.head_bg_iv);

		ListView lv = (ListView) dialogView.findViewById(R.id.listView1);
		// Cleared first because this runs again on each resume; without it, the two choices would
		// be added again every time.
		listDialog.clear();
		listDialog.add("拍照");
		listDialog.add("从相册选择");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listDialog);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				switch (position) {
				case 0:
					Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Creates the cache directory if needed, then names a new file for the shot.
					// cacheFile must stay set until the result returns, because onActivityResult
					// crops from it.
					if (!tempFile.exists()) {
						tempFile.mkdir();
					}
					cacheFile = new File(tempFile, getPhotoFileName());
					Uri uri = Uri.fromFile(cacheFile);
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
					break;
				case 1:
					// Gallery picks return under PHOTO_REQUEST_START_PHOTO_BOOK and go straight to
					// cropping.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					startActivityForResult(intent, PHOTO_REQUEST_START_PHOTO_BOOK);

					break;
				default:
					break;
				}

				dialog.dismiss();
			}
		});
	}

	/**
	 * Rebuilds all three left menu lists from initList and sets new adapters and click listeners;
	 * aAdapter ends up holding the main list's adapter.
	 */
	private void initLeftMenuView() {
		mainLv = (ListView) leftMenu.findViewById(R.id.main_list);
		preReadLv = (ListView) leftMenu.findViewById(R.id.pre_read_list);
		menuLv = (ListView) leftMenu.findViewById(R.id.menu_list);

		initList();

		aAdapter = new ListAdapter(this, listTag);
		preReadLv.setAdapter(aAdapter);

		aAdapter = new ListAdapter(this, menuList);
		menuLv.setAdapter(aAdapter);

		aAdapter = new ListAdapter(this, mainList);
		mainLv.setAdapter(aAdapter);

		mainLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity
				// in the task and brings that instance forward.
				Intent intent = new Intent(Main2Activity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		preReadLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Switches the subscribed tag, reloads all three pages for it, and closes the
				// menu.
				tagId = listTag.get(position).getId();
				getAllData();
				slidingMenu.toggle();
			}

		});
		menuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				Intent intent = null;
				// Each case either sets intent for the startActivity at the end or returns early.
				switch (position) {
				case 0:
					intent = new Intent(Main2Activity.this, AddPreReadActivity.class);
					intent.putExtra("userId", userId);
					// 传已有的数据
					StringBuilder sb = new StringBuilder();
					// Joins tag ids with commas and drops the trailing one: ids 5 and 9 give 5,9,
					// and then 5,9. With no tags, no ids extra is sent.
					for (Tag pb : listTag) {
						sb.append(pb.getId()).append(",");
					}
					if (sb.length() != 0)
						intent.putExtra("ids", sb.toString().substring(0, sb.lastIndexOf(",")));
					break;

				case 1:
					// Closes the left menu and then opens the right one; the return skips the
					// startActivity below.
					slidingMenu.toggle();
					slidingMenu.showSecondaryMenu();
					return;

				case 2:
					// 如果已经登录的话，要提示用户退出登录
					if (isLogin) {
						AlertDialog.Builder builder = new AlertDialog.Builder(Main2Activity.this);
						// 设置对话框正文
						builder.setMessage("是否退出？");
						builder.setTitle("提示");
						// 确定按钮
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clears the stored login pre-read list and flips isLogin to false
								// before rebuilding the left menu, so initList then reads the
								// not-logged-in tags.
								HelperUtil.logout(Main2Activity.this);
								HelperUtil.setloginPreRead(Main2Activity.this, new ArrayList<PreReadBean>());
								isLogin = !isLogin;
								headIv.setImageResource(R.drawable.head);
								headBgIv.setVisibility(View.GONE);
								nameTv.setText("请登录");
								exitLl.setVisibility(View.GONE);
								initLeftMenuView();
							}
						});
						// 取消
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						// 开启显示
						builder.create().show();
					}
					return;

				default:
					break;
				}
				startActivity(intent);
			}
		});
	}

	private void initList() {
		// listTag comes from the logged-in or the not-logged-in stored pre-read list, chosen by
		// isLogin.
		listTag = new ArrayList<Tag>();

		if (isLogin) {
			for (PreReadBean preReadBean : HelperUtil.getloginPreRead(this)) {
				Tag tag = new Tag();
				tag.setId(preReadBean.getId());
				tag.setName(preReadBean.getName());
				listTag.add(tag);
			}
			System.out.println(listTag.size() + "ss");
		} else {
			for (PreReadBean preReadBean : HelperUtil.getUnloginPreRead(this)) {
				Tag tag = new Tag();
				tag.setId(preReadBean.getId());
				tag.setName(preReadBean.getName());
				listTag.add(tag);
			}
		}

		menuList = new ArrayList<Tag>();
		// The order must match the case numbers in the menuLv listener: 0 subscribe, 1 personal
		// center, 2 exit.
		menuList.add(new Tag("0", "订阅"));
		menuList.add(new Tag("0", "个人中心"));
		menuList.add(new Tag("0", "退出"));

		mainList = new ArrayList<Tag>();
		mainList.add(new Tag("0", "首页"));

	}

	public void onOpenSlidingMenu(View v) {
		slidingMenu.toggle();
	}

	/**
	 * Opens the right menu; the search screen itself starts from serach_btn.
	 */
	public void onSerach(View v) {
		slidingMenu.showSecondaryMenu();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_btn:
			Intent intent;
			// Without login, LoginActivity starts under request 0, and onActivityResult applies
			// its result to the header.
			if (isLogin) {
				intent = new Intent(this, CollectActivity.class);
				intent.putExtra("userId", userId);
				this.startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				this.startActivityForResult(intent, 0);
			}
			break;
		case R.id.setting_btn:
			intent = new Intent(this, SettingActivity.class);
			this.startActivity(intent);
			break;
		case R.id.vip_btn:
			intent = new Intent(this, VipActivity.class);
			this.startActivity(intent);
			break;
		case R.id.serach_btn:
			intent = new Intent(this, SerachActivity.class);
			intent.putExtra("userId", userId);
			this.startActivity(intent);
			break;
		case R.id.exit_btn:
			// Only a logged-in user gets the confirm dialog; its confirm button runs the same
			// logout steps as the left menu's exit entry.
			if (isLogin) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Main2Activity.this);
				// 设置对话框正文
				builder.setMessage("是否退出？");
				builder.setTitle("提示");
				// 确定按钮
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						HelperUtil.logout(Main2Activity.this);
						HelperUtil.setloginPreRead(Main2Activity.this, new ArrayList<PreReadBean>());
						isLogin = !isLogin;
						headIv.setImageResource(R.drawable.head);
						headBgIv.setVisibility(View.GONE);
						nameTv.setText("请登录");
						exitLl.setVisibility(View.GONE);
						initLeftMenuView();
					}
				});
				// 取消
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			break;

		default:
			break;
		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quotes make IMG literal, so names read IMG_, eight date digits, an underscore and
		// six 24-hour time digits, then .png. Two calls in the same second give the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪结果写到缓存目录的新文件，不覆盖相册里的原图
		tempFile.mkdirs();
		intent.putExtra("output", Uri.fromFile(new File(tempFile, getPhotoFileName())));
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// Asks for the cropped bitmap in the result extras under data, which sentPicToNext reads
		// when PHOTO_REQUEST_CUT returns.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 保存裁剪后的头像并上传
	 * 
	 * @param picdata
	 */
	private void sentPicToNext(Intent picdata) {
		// A result without extras does nothing; a null bitmap resets the avatar to the default
		// image.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if (photo == null) {
				headIv.setImageResource(R.drawable.head);
			} else {
				try {
					Date date = new Date(System.currentTimeMillis());
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
					tempFile.mkdirs();
					// The name is userId followed by the date and time to the second, then .png.
					myCaptureFile = new File(tempFile, userId + dateFormat.format(date) + ".png");
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					// PNG is lossless, so Bitmap.compress ignores the quality value 20.
					photo.compress(Bitmap.CompressFormat.PNG, 20, bos);
					// 先写完文件再上传
					try {
						bos.flush();
					} finally {
						bos.close();
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", userId);
					// The upload result comes back to the handler with what code 900, or -1 on failure.
					new ConnectHTTPClientUploadThread(URLUtil.getUploadUrl(), 900,handler, params, myCaptureFile.getAbsolutePath())
							.start();
					System.gc();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onsetHead(View v) {
		// Reads the stored login status rather than isLogin. When not logged in, it opens
		// LoginActivity with request 0 instead of the avatar dialog.
		if (!HelperUtil.getLoginStatus(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 0);
		} else {
			dialog.setTitle("更换头像");
			dialog.setView(dialogView);
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Case 0 is the login result: it fills the header from the returned extras, marks
				// the user logged in, and asks for the user's pre-read tags, which come back as
				// code 600.
				userId = data.getStringExtra("userId");
				imagePath = data.getStringExtra("imagePath");
				headBgIv.setImageResource(R.drawable.me_head_bg);
				headBgIv.setVisibility(View.VISIBLE);
				userName = data.getStringExtra("userName");
				nameTv.setText(userName);
				isLogin = true;
				exitLl.setVisibility(View.VISIBLE);
				Picasso.with(this).load(imagePath).placeholder(R.drawable.head).into(headIv);
				new ConnectHTTPClientThread(URLUtil.getPreReadIp(userId), 600, handler).start();
				break;
			case PHOTO_REQUEST_TAKEPHOTO:
				// Crops the file the camera wrote to cacheFile.
				startPhotoZoom(Uri.fromFile(cacheFile));
				break;
			case PHOTO_REQUEST_GALLERY:
				if (data != null)
					startPhotoZoom(data.getData());
				break;
			case PHOTO_REQUEST_CUT:
				if (data != null)
					sentPicToNext(data);
				break;
			case PHOTO_REQUEST_START_PHOTO_BOOK:
				if (data != null)
					startPhotoZoom(data.getData());
				break;
			}
		}
	}

	@Override
	public void onRefresh(View v) {
		// The list's tag picks which list to reload. That list is cleared (viewpoint and business
		// get their blank head Article back), index is set to its xList position, and page 1 is
		// fetched with the same code getAllData uses. Any other tag counts as data.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);
		String name = "";
		if (VIEW_POINT.equals(v.getTag())) {
			viewPointArticleList.clear();
			viewPointArticleList.add(new Article());
			name = VIEW_POINT;
			index = 0;
			new ConnectHTTPClientThread(URLUtil.getArticleUrl(
					tagId, "2", "1", "1"), 100, handler).start();
		} else if (BUSINESS.equals(v.getTag())) {
			businessArticleList.clear();
			businessArticleList.add(new Article());
			name = BUSINESS;
			index = 1;
			new ConnectHTTPClientThread(URLUtil.getArticleUrl(
					tagId, "4", "1", "1"), 200, handler).start();
		} else {
			index = 2;
			name = DATA;
			dataArticleList.clear();
			new ConnectHTTPClientThread(URLUtil.getArticleUrl(
					tagId, "3", "0", "1"), 500, handler).start();
		}
		// Repaints at once so the cleared list shows, then stores the time under the page key and
		// tagId for initListView to read back.
		onRefreshWindow();
		HelperUtil.setRefreshTime(this, name, time, tagId);
	}

	@Override
	public void onLoadMore(View v) {
		// Fetches the page number stored from that list's last reply; the reply appends to the
		// list rather than replacing it.
		if (VIEW_POINT.equals(v.getTag())) {
			index = 0;
			new ConnectHTTPClientThread(URLUtil.getArticleUrl(
					tagId, "2", "1", viewPointPagerNum), 100, handler)
					.start();
		} else if (BUSINESS.equals(v.getTag())) {
			index = 1;
			new ConnectHTTPClientThread(URLUtil.getArticleUrl(
					tagId, "4", "1", businessPagerNum), 200, handler)
					.start();
		} else {
			index = 2;
			new ConnectHTTPClientThread(URLUtil.getArticleUrl(
					tagId, "3", "0", dataPagerNum), 500, handler)
					.start();
		}
	}

	/**
	 * 停止刷新加载更多
	 */
	private void onLoad(int index) {
		// index must be below xList.size(); callers in the handler check this where it may not
		// hold.
		this.xList.get(index).stopRefresh();
		this.xList.get(index).stopLoadMore();
		this.xList.get(index).setRefreshTime("刚刚");
	}

	/**
	 * A Handler built without a Looper binds to the thread creating the activity, so replies are
	 * handled on the UI thread and may touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson = new Gson();
			// Any message with a null obj is dropped before the switch, whatever its code.
			if(msg.obj != null){
				// One lenient reader per message; each case that parses consumes it once, while
				// case 600 parses the json string instead.
				JsonReader reader = new JsonReader(new StringReader(msg.obj.toString()));
				reader.setLenient(true);
				if(msg.obj != null){
					String json = msg.obj.toString();
					switch (msg.what) {
					case 0:
						viewPagerList.get(0).setCurrentItem(msg.arg1);
						break;
					case 1:
						viewPagerList.get(1).setCurrentItem(msg.arg1);
						break;
					case 100: // 新闻观点
						if(msg.obj != null){
							System.out.println(msg.obj + "");
							ArticleJsonData ajd = gson.fromJson(reader, ArticleJsonData.class);
							// Appends after what is already there, so a load-more reply extends
							// the list and a refresh reply follows the blank head entry.
							viewPointArticleList.addAll(ajd.getContents());
							viewPointPagerNum = ajd.getNextPageNo();
							System.out.println(msg.obj);
							onRefreshWindow();
							// Stops the indicators of the viewpoint list, which this reply belongs to.
							// Its time reads 刚刚 only when index names it.
							if (index == 0) {
								onLoad(0);
							} else if (xList.size() > 0) {
								xList.get(0).stopRefresh();
								xList.get(0).stopLoadMore();
							}
						} else {
							ToastUtil.showShortToast(Main2Activity.this, "网络连接异常！");
						}
						break;
					case 200:// 商业洞察
						if(msg.obj != null){
							System.out.println(msg.obj + "");
							ArticleJsonData ajd = gson.fromJson(reader, ArticleJsonData.class);
							businessArticleList.addAll(ajd.getContents());
							businessPagerNum = ajd.getNextPageNo();
							onRefreshWindow();
							if (index == 1) {
								onLoad(1);
							} else if (xList.size() > 1) {
								xList.get(1).stopRefresh();
								xList.get(1).stopLoadMore();
							}
						} else {
							ToastUtil.showShortToast(Main2Activity.this, "网络连接异常！");
						}
						break;
					case 300:
						if(msg.obj != null){
							System.out.println(msg.obj + "");
							viewPointAdvPics.clear();
							viewPointRecommendArticleList.clear();
							ArticleJsonData ajd = gson.fromJson(reader, ArticleJsonData.class);
							viewPointRecommendArticleList.addAll(ajd.getContents());
							viewPointRecommendArticleList.addAll(ajd.getContents());
							// The banner gets a single ImageView showing the first recommended
							// item's title image; with no items, it stays blank.
							ImageView iv = new ImageView(Main2Activity.this);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							viewPointAdvPics.add(iv);
							if (viewPointRecommendArticleList.size() != 0) {
								Picasso.with(Main2Activity.this)
										.load("http://news-site.example"
												+ viewPointRecommendArticleList.get(0).getTitleImage()).placeholder(R.drawable.empty_image).into(iv);
							}
							// Replaces the adapter on xList entry 0, the viewpoint list, and
							// onRefreshWindow notifies it with the others. Recommended items feed
							// the banner; the regular articles stay in viewPointArticleList.
							if (xList.size() > 0) {
								Article1Adapter adapter = new Article1Adapter(Main2Activity.this, viewPointArticleList,
										viewPointAdvPics, viewPointRecommendArticleList, userId);
								xList.get(0).setAdapter(adapter);
								adapterList.add(adapter);
							}
						} else {
							ToastUtil.showShortToast(Main2Activity.this, "网络连接异常！");
						}
						// After the adapter swap, stops the indicators of whichever list index
						// names and stamps its time 刚刚.
						onRefreshWindow();
						if (index != -1 && index < xList.size())
							onLoad(index);
						break;
					case 400:
						if(msg.obj != null){
							businessAdvPics.clear();
							businessRecommendArticleList.clear();
							ArticleJsonData ajd = gson.fromJson(reader, ArticleJsonData.class);
							businessRecommendArticleList.addAll(ajd.getContents());
							businessRecommendArticleList.addAll(ajd.getContents());
							ImageView iv = new ImageView(Main2Activity.this);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							businessAdvPics.add(iv);
							if (businessRecommendArticleList.size() != 0) {
								Picasso.with(Main2Activity.this).load(
										"http://news-site.example"
												+ businessRecommendArticleList.get(0).getTitleImage()).placeholder(R.drawable.empty_image).into(iv);
							}
							if (xList.size() > 1) {
								// Mirrors case 300 for the business list at xList position 1,
								// using Article2Adapter.
								Article2Adapter adapter = new Article2Adapter(Main2Activity.this, businessArticleList,
										businessAdvPics, businessRecommendArticleList, userId);
								xList.get(1).setAdapter(adapter);
								adapterList.add(adapter);
							}
						} else {
							ToastUtil.showShortToast(Main2Activity.this, "网络连接异常！");
						}
						onRefreshWindow();
						if (index != -1 && index < xList.size())
							onLoad(index);
						break;
					case 500: // 数据中心
						if(msg.obj != null){
							System.out.println(msg.obj + "");
							ArticleJsonData ajd = gson.fromJson(reader, ArticleJsonData.class);
							// The data list has no blank head entry, so its items start at
							// position 0 of the list.
							dataArticleList.addAll(ajd.getContents());
							dataPagerNum = ajd.getNextPageNo();
							onRefreshWindow();
							if (index == 2) {
								onLoad(2);
							} else if (xList.size() > 2) {
								xList.get(2).stopRefresh();
								xList.get(2).stopLoadMore();
							}
						} else {
							ToastUtil.showShortToast(Main2Activity.this, "网络连接异常！");
						}
						break;
					case 600:
						// Replaces the cached pre-read tags with the reply's, stores them as the
						// logged-in list, and rebuilds the left menu so the new tags show.
						PreReadDataBean prb = new Gson().fromJson(json, PreReadDataBean.class);
						listPre.clear();
						listPre.addAll(prb.getTags());
						HelperUtil.setloginPreRead(Main2Activity.this, listPre);
						initLeftMenuView();
						break;
					case 900:
						// Upload results from sentPicToNext are reported by toast only.
						ToastUtil.showShortToast(Main2Activity.this, "上传成功！");
						break;
					case -1:
						ToastUtil.showShortToast(Main2Activity.this, "上传失败！");
						break;
					default:
						break;
					}
				} else {
					ToastUtil.showShortToast(Main2Activity.this, "网络连接异常！");
				}
			}
		}

	};
}
