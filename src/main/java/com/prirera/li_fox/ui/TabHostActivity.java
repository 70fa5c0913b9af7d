/*
 * Hosts the main reading screen: a three-page ViewPager of pull-to-refresh article lists kept in
 * step with a row of radio tabs, set between a left tag menu and a right account menu in a
 * SlidingMenu. onCreate builds the menus, restores login state from intent extras or HelperUtil,
 * and calls getAllData, which starts five worker threads whose JSON replies come back to handler
 * by message code. The handler parses the replies with Gson into shared article lists and notifies
 * every registered adapter. The index field and xList tie each reply or pull gesture to one list
 * so its indicators can be stopped. Login, head-image capture, crop and upload all return through
 * onActivityResult, keyed by request code.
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
import com.prirera.li_fox.bean.User;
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
 * Acts as its own tab listener, as the pull listener of all three XListViews, and as the click
 * listener of the right-menu buttons, so each callback must tell its source apart by checked id,
 * view tag or view id.
 */
public class TabHostActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener,
		View.OnClickListener {

	/**
	 * Request codes for the avatar flow: 1 is the camera shot, 3 the crop and 4 the gallery pick,
	 * while onActivityResult also handles 0 for login results from LoginActivity and
	 * ArticleWebviewActivity.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private static final int PHOTO_REQUEST_START_PHOTO_BOOK = 4;

	private SlidingMenu slidingMenu;
	private ViewPager viewPager;
	private View leftMenu;
	private View rightMenu;
	/**
	 * Page views in ViewPager order: position 0 is the view point layout, 1 the data layout and 2
	 * the business layout.
	 */
	private List<View> views = new ArrayList<View>();
	private PagerAdapter pagerAdapter;
	private RadioGroup rg;
	private RadioButton rb1, rb2, rb3;
	private XListView xlv;
	/**
	 * Each article list is shared by reference with its list adapter, so replies and refreshes
	 * change the rows in place and are shown after onRefreshWindow notifies the adapters.
	 */
	private List<Article> viewPointArticleList = new ArrayList<Article>();
	private List<Article> businessArticleList = new ArrayList<Article>();
	private List<Article> dataArticleList = new ArrayList<Article>();

	private List<Tag> listTag;
	private List<PreReadBean> listPre = new ArrayList<PreReadBean>();
	private List<Tag> menuList;
	private List<Tag> mainList;
	private ListAdapter aAdapter;

	private List<String> listDialog = new ArrayList<String>();

	private CircularImage headIv;

	private String userId;
	private String imagePath;
	private String userName;
	private boolean isLogin;

	private Button settingBtn;
	private Button vipBtn;
	private Button collectBtn;
	private Button serachBtn;
	private Button exitBtn;

	private ListView mainLv;

	private ListView preReadLv;
	private ListView menuLv;
	private TextView nameTv;
	private LinearLayout exitLl;

	private AlertDialog dialog;
	/**
	 * Camera output file, kept in a field because the capture result arrives later in
	 * onActivityResult, which hands this same file to the crop step.
	 */
	private File cacheFile;
	/**
	 * Cache directory under external storage used for camera shots, crop output and the PNG that
	 * sentPicToNext uploads.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			"li_fox_cache");
	/**
	 * Next page numbers taken from the latest reply of each tab; onLoadMore sends them back to
	 * fetch the following page.
	 */
	private String viewPointPagerNum;
	private String businessPagerNum;
	private String dataPagerNum;
	/**
	 * Banner views for the two recommended strips; each 300 or 400 reply clears its list and puts
	 * one newly built ImageView in it.
	 */
	private List<View> viewPointAdvPics = new ArrayList<View>();
	private List<View> businessAdvPics = new ArrayList<View>();
	// 0,表示观点页,1,表示商业页,2,表示数据页
	int index = -1;

	/**
	 * Lists registered in the order view point, business, data, so index 0, 1 and 2 match the
	 * field index above. These are not the pager positions, where the data layout is page 1 and
	 * the business layout is page 2.
	 */
	private List<XListView> xList = new ArrayList<XListView>();
	private List<ViewPager> viewPagerList = new ArrayList<ViewPager>();
	/**
	 * Grows with every adapter that initListView or a 300 or 400 reply creates, and earlier
	 * adapters stay in it, so onRefreshWindow notifies them as well.
	 */
	private List<BaseAdapter> adapterList = new ArrayList<BaseAdapter>();
	private List<PagerAdapter> pagerAdapterList = new ArrayList<PagerAdapter>();

	private List<Article> viewPointRecommendArticleList = new ArrayList<Article>();
	private List<Article> businessRecommendArticleList = new ArrayList<Article>();
	/**
	 * These three names serve both as the view tags that onRefresh and onLoadMore compare and as
	 * the keys for the stored refresh times.
	 */
	public static final String VIEW_POINT = "viewpoint";
	public static final String BUSINESS = "business";
	public static final String DATA = "data";
	private String tagId;
	private ImageView headBgIv;

	/**
	 * Lets other code choose which list the next reply stops; the value must stay within xList or
	 * the handler skips onLoad.
	 */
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
		// initSlidingMenu must run before the login block below, because it inflates the right
		// menu and fills headBgIv, nameTv, exitLl and headIv through initRightMenu.
		setContentView(R.layout.tabhost);
		initSlidingMenu();
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		rb1 = (RadioButton) findViewById(R.id.radio0);
		rb2 = (RadioButton) findViewById(R.id.radio1);
		rb3 = (RadioButton) findViewById(R.id.radio2);
		rg.setOnCheckedChangeListener(this);

		viewPointArticleList.add(new Article());
		businessArticleList.add(new Article());

		userId = getIntent().getStringExtra("userId");
		imagePath = getIntent().getStringExtra("imagePath");
		userName = getIntent().getStringExtra("userName");
		// Without an isLogin extra, the stored login status decides whether the user counts as
		// logged in.
		isLogin = getIntent().getBooleanExtra("isLogin", HelperUtil.getLoginStatus(this));
		// 调用者没带登录时，以保存的登录为准
		if (isLogin && userName == null) {
			User user = HelperUtil.autoLoginData(this);
			userName = user.getUsername();
			userId = user.getUserId();
		}

		if (isLogin) {
			 headBgIv.setImageResource(R.drawable.me_head_bg);
			nameTv.setText(userName);
			exitLl.setVisibility(View.VISIBLE);

			Picasso.with(this).load(imagePath).placeholder(R.drawable.head)
					.into(headIv);
		} else {
			exitLl.setVisibility(View.GONE);
		}

		// The adapter holds the views list itself, so the pages that initViewpager adds next are
		// counted without a new adapter.
		pagerAdapter = new MyPagerAdapter(views);

		tagId = getIntent().getStringExtra("tagId");
		// 初始化viewpager中的view
		initViewpager();

		// Requests start before initAllView registers the lists, so replies can come back while
		// xList is still short; the handler checks xList.size() before it touches a list.
		getAllData();

		// 初始化listview和listItem；
		initAllView();

		// Keeps the radio tabs in step when the user swipes: the selected page's button is checked
		// and given the accent colour, the other two turn black.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Checking a button also fires onCheckedChanged, which sets the same page again
				// and repeats the colours, so both paths end in the same state.
				switch (position) {
				case 0:
					rb1.setChecked(true);
					rb2.setChecked(false);
					rb3.setChecked(false);

					rb1.setTextColor(0xFFBF2C41);
					rb2.setTextColor(Color.BLACK);
					rb3.setTextColor(Color.BLACK);
					break;

				case 1:
					rb1.setChecked(false);
					rb2.setChecked(true);
					rb3.setChecked(false);

					rb2.setTextColor(0xFFBF2C41);
					rb1.setTextColor(Color.BLACK);
					rb3.setTextColor(Color.BLACK);
					break;
				case 2:
					rb1.setChecked(false);
					rb2.setChecked(false);
					rb3.setChecked(true);

					rb3.setTextColor(0xFFBF2C41);
					rb2.setTextColor(Color.BLACK);
					rb1.setTextColor(Color.BLACK);
					break;
				default:
					break;
				}

			}
		});
		// Starts on the view point page; a position outside 0 to 2 would leave the tabs untouched
		// in the switch below.
		viewPager.setCurrentItem(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding both menus on each resume picks up login or tag changes made in other
		// screens; it also creates a new avatar dialog each time.
		initLeftMenuView();
		initRightMenu();
	}

	/**
	 * Inflates both side menus, wires them, then attaches the SlidingMenu to the activity content
	 * with the left menu as primary and the right menu as secondary.
	 */
	private void initSlidingMenu() {
		leftMenu = View.inflate(this, R.layout.list, null);
		rightMenu = View.inflate(this, R.layout.right_menu, null);

		// At this first call isLogin is still false, since onCreate reads it later, so the left
		// menu starts from the logged-out tag list until onResume rebuilds it.
		initLeftMenuView();
		initRightMenu();

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);// 设置靠边模式
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置触摸屏幕的模式
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);

		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置留下多少屏幕
		final float density = getResources().getDisplayMetrics().density;
		// Converts 290 dp to pixels; with density 2.0 this is round(580 + 0.5) = 581 pixels.
		slidingMenu.setBehindWidth(Math.round(290 * density + 0.5f));
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(leftMenu);
		slidingMenu.setSecondaryMenu(rightMenu);

	}

	/**
	 * Reloads all three tabs for the current tagId. Each list is cleared first, and adapters are
	 * notified so the empty state shows before replies arrive.
	 */
	public void getAllData() {
		viewPointArticleList.clear();
		businessArticleList.clear();
		dataArticleList.clear();
		// The view point and business lists each start again with one blank Article before reply
		// rows are appended; the data list starts empty.
		viewPointArticleList.add(new Article());
		businessArticleList.add(new Article());
		onRefreshWindow();
		// Reply codes pair with requests: 100 view point articles, 200 business articles, 300 and
		// 400 their recommended items, 500 data articles, each first page.
		new ConnectHTTPClientThread(URLUtil.getArticleUrl(tagId, "2", "1", "1"),
				100, handler).start();
		new ConnectHTTPClientThread(URLUtil.getArticleUrl(tagId, "4", "1", "1"),
				200, handler).start();
		new ConnectHTTPClientThread(URLUtil.getRecommendArticleUrl(tagId, "2",
				"1"), 300, handler).start();
		new ConnectHTTPClientThread(URLUtil.getRecommendArticleUrl(tagId, "4",
				"1"), 400, handler).start();
		new ConnectHTTPClientThread(URLUtil.getArticleUrl(tagId, "3", "0", "1"),
				500, handler).start();
	}

	/**
	 * Adds the pages in the order view point, data, business; initAllView and initListView rely on
	 * these positions.
	 */
	private void initViewpager() {
		views.add(View.inflate(this, R.layout.view_point, null));
		views.add(View.inflate(this, R.layout.data, null));
		views.add(View.inflate(this, R.layout.business, null));
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * The calls run in the order view point, business, data so that xList gets entries 0, 1, 2 in
	 * that order; index is left at 2 afterwards.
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
	 * Registers or reuses the XListView of one page, binds item clicks to the given list and, for
	 * the data page only, attaches an adapter; it also restores the stored refresh time.
	 */
	private void initListView(View parentView, final List<Article> list) {
		// The first three calls find the view in parentView and append it; after that the list is
		// taken from xList at the current index instead.
		if (xList.size() < 3) {
			xlv = (XListView) parentView.findViewById(R.id.view_xlv);
			xList.add(xlv);
		} else {
			xlv = xList.get(index);
		}
		// The page tag is copied onto the list because onRefresh and onLoadMore get the list
		// itself and read this tag to pick the tab.
		xlv.setTag(parentView.getTag());
		xlv.setPullLoadEnable(true);
		xlv.setPullRefreshEnable(true);

		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent intent = new Intent(TabHostActivity.this,
						ArticleWebviewActivity.class);
				// Rows are looked up at position minus one, so the row reported at position 1
				// opens element 0 of list.
				intent.putExtra("id", list.get(position - 1).getId());
				intent.putExtra("name", list.get(position - 1).getTitle());
				intent.putExtra("userId", userId);
				// 文章里的登录经 onActivityResult 的 0 回到这里
				startActivityForResult(intent, 0);

			}
		});
		// Only the data page gets its adapter here; the view point and business adapters are
		// attached later by the 300 and 400 replies.
		if (parentView == views.get(1)) {
			ArticleDataAdapter dataAdapter = new ArticleDataAdapter(this, list);
			adapterList.add(dataAdapter);
			xlv.setAdapter(dataAdapter);
			// Refresh times are stored per tab name and tagId by onRefresh; nothing is set when
			// none was stored.
			String time = HelperUtil.getRefreshTime(this, DATA, tagId);
			if (time != null) {
				xlv.setRefreshTime(time);
			}
		} else if (parentView == views.get(0)) {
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
		xlv.setXListViewListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio buttons map to pager positions 0, 1 and 2, so radio1 shows the data layout and
		// radio2 the business layout.
		switch (checkedId) {
		case R.id.radio0:
			viewPager.setCurrentItem(0);
			rb1.setTextColor(0xFFBF2C41);
			rb2.setTextColor(Color.BLACK);
			rb3.setTextColor(Color.BLACK);
			break;
		case R.id.radio1:
			viewPager.setCurrentItem(1);

			rb2.setTextColor(0xFFBF2C41);
			rb1.setTextColor(Color.BLACK);
			rb3.setTextColor(Color.BLACK);

			break;
		case R.id.radio2:
			viewPager.setCurrentItem(2);

			rb2.setTextColor(Color.BLACK);
			rb1.setTextColor(Color.BLACK);
			rb3.setTextColor(0xFFBF2C41);

			break;
		default:
			break;
		}

	}

	/**
	 * Created with the activity on the main thread, so every case below runs on the UI thread even
	 * though the worker threads post to it; a message with a null obj is ignored as a whole.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson = new Gson();
			if (msg.obj != null) {
				// Lenient mode lets Gson accept JSON that a strict reader would reject; the 100 to
				// 500 cases parse from this reader.
				JsonReader jsonReader = new JsonReader(new StringReader(msg.obj.toString()));
				jsonReader.setLenient(true);
				if (msg.obj != null) {
					String json = msg.obj.toString();
					PreReadDataBean prb = null;
					switch (msg.what) {
					case 0:
						// Codes 0 and 1 move the first or second pager in viewPagerList to page
						// arg1.
						viewPagerList.get(0).setCurrentItem(msg.arg1);
						break;
					case 1:
						viewPagerList.get(1).setCurrentItem(msg.arg1);
						break;
					case 100:
						if (msg.obj != null) {
							System.out.println("" + msg.obj);
							ArticleJsonData ajd = gson.fromJson(jsonReader,
									ArticleJsonData.class);
							// Rows are appended, so a refresh (which cleared the list) shows page
							// one and a load-more adds the next page below.
							viewPointArticleList.addAll(ajd.getContents());
							viewPointPagerNum = ajd.getNextPageNo();
							System.out.println(msg.obj);

							// Adapters are refreshed before the pull indicators are stopped on the
							// view point list, which this reply belongs to. Its time reads 刚刚 only
							// when index names it, as the last page refreshed or loaded.
							onRefreshWindow();

							if (index == 0) {
								onLoad(0);
							} else if (xList.size() > 0) {
								xList.get(0).stopRefresh();
								xList.get(0).stopLoadMore();
							}
						} else {
							ToastUtil.showShortToast(TabHostActivity.this, "网络连接异常！");
						}
						break;

					case 200:
						if (msg.obj != null) {
							System.out.println("" + msg.obj);
							ArticleJsonData ajd = gson.fromJson(jsonReader,
									ArticleJsonData.class);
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
							ToastUtil.showShortToast(TabHostActivity.this, "网络连接异常！");
						}
						break;

					case 300:
						if (msg.obj != null) {
							System.out.println("" + msg.obj);
							// Each recommended reply rebuilds its banner list and recommended list
							// from scratch rather than appending.
							viewPointAdvPics.clear();
							viewPointRecommendArticleList.clear();
							ArticleJsonData ajd = gson.fromJson(jsonReader,
									ArticleJsonData.class);
							viewPointRecommendArticleList.addAll(ajd.getContents());
							viewPointRecommendArticleList.addAll(ajd.getContents());

							// One ImageView banner is made, showing the title image of the first
							// recommended article, or the placeholder when the reply has none.
							ImageView iv = new ImageView(TabHostActivity.this);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							viewPointAdvPics.add(iv);
							if (viewPointRecommendArticleList.size() != 0) {
								// The image address is the fixed host followed by the article's
								// titleImage path.
								Picasso.with(TabHostActivity.this)
										.load("http://news-site.example"
												+ viewPointRecommendArticleList.get(0)
														.getTitleImage())
										.placeholder(R.drawable.empty_image)
										.into(iv);
							}
							// The adapter is only attached once the view point list is registered.
							// Each response replaces the previous adapter with a new one built on
							// the same lists, and onRefreshWindow notifies it with the others.
							if (xList.size() > 0) {
								Article1Adapter adapter = new Article1Adapter(
										TabHostActivity.this, viewPointArticleList,
										viewPointAdvPics, viewPointRecommendArticleList,
										userId);
								xList.get(0).setAdapter(adapter);
								adapterList.add(adapter);
							}
						} else {
							ToastUtil.showShortToast(TabHostActivity.this, "网络连接异常！");
						}
						// After any 300 reply the list named by index has its indicators stopped
						// and its time set to 刚刚, if index is within xList.
						onRefreshWindow();

						if (index != -1 && index < xList.size()) {
							onLoad(index);
						}
						break;

					case 400:
						if (msg.obj != null) {
							businessAdvPics.clear();
							businessRecommendArticleList.clear();
							ArticleJsonData ajd = gson.fromJson(jsonReader,
									ArticleJsonData.class);
							businessRecommendArticleList.addAll(ajd.getContents());
							businessRecommendArticleList.addAll(ajd.getContents());
							ImageView iv = new ImageView(TabHostActivity.this);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							businessAdvPics.add(iv);
							if (businessRecommendArticleList != null &&businessRecommendArticleList.size()!=0) {
								Picasso.with(TabHostActivity.this)
										.load("http://news-site.example"
												+ businessRecommendArticleList.get(0)
														.getTitleImage())
										.placeholder(R.drawable.empty_image)
										.into(iv);
							}

							if (xList.size() > 1) {
								Article2Adapter adapter = new Article2Adapter(
										TabHostActivity.this, businessArticleList,
										businessAdvPics, businessRecommendArticleList,
										userId);
								xList.get(1).setAdapter(adapter);
								adapterList.add(adapter);
							}
						} else {
							ToastUtil.showShortToast(TabHostActivity.this, "网络连接异常！");
						}
						onRefreshWindow();

						if (index != -1 && index < xList.size()) {
							onLoad(index);
						}
						break;

					// Unlike 100 and 200, the data list has no blank first row, so its rows start
					// at element 0.
					case 500:
						if (msg.obj != null) {
							System.out.println("" + msg.obj);
							ArticleJsonData ajd = gson.fromJson(jsonReader,
									ArticleJsonData.class);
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
							ToastUtil.showShortToast(TabHostActivity.this, "网络连接异常！");
						}
						break;
					// Pre-read tags fetched after a login replace the stored login tag list, and
					// the left menu is rebuilt from it.
					case 600:
						prb = new Gson().fromJson(json, PreReadDataBean.class);
						listPre.clear();
						listPre.addAll(prb.getTags());
						HelperUtil.setloginPreRead(TabHostActivity.this, listPre);
						initLeftMenuView();
						break;
					case 900:
						// Code 900 comes from the upload thread started in sentPicToNext; -1 is
						// the failure code.
						ToastUtil.showShortToast(TabHostActivity.this, "上传成功！");
						break;
					case -1:
						ToastUtil.showShortToast(TabHostActivity.this, "上传失败！");
						break;
					default:
						break;
					}
				} else {
					ToastUtil.showShortToast(TabHostActivity.this, "网络连接异常！");
				}
			}
		}
	};

	/**
	 * Notifies every adapter in both lists, so any change to the shared article lists becomes
	 * visible in one call.
	 */
	private void onRefreshWindow() {
		for (BaseAdapter adapter : adapterList) {
			adapter.notifyDataSetChanged();
		}
		for (PagerAdapter adapter : pagerAdapterList) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Serves the fixed page views; the bounds checks let removal and creation skip positions
	 * beyond the list.
	 */
	private final class MyPagerAdapter extends PagerAdapter {
		private List<View> views = null;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (views.size() > position) {
				((ViewPager) container).removeView(views.get(position));
			}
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
			// The page view itself doubles as the key object, which is why isViewFromObject
			// compares by identity.
			if (views.size() > position) {
				((ViewPager) container).addView(views.get(position), 0);
			} else {
				return null;
			}
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * No pager state is saved, so restoreState has nothing to restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	/**
	 * Looks up the right-menu buttons and labels and routes their clicks to onClick; it runs again
	 * on every resume, replacing the field references.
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

		// The head views and the avatar dialog are set up here, so headIv and headBgIv exist once
		// this returns.
		initHeadImageView();
	}

	private void initHeadImageView() {
		// A fresh dialog and dialog view replace the previous ones; onsetHead shows whatever pair
		// is current.
		dialog = new AlertDialog.Builder(this).create();
		dialogView = View.inflate(this, R.layout.dialog_view, null);

		headIv = (CircularImage) rightMenu.findViewById(R.id.head_iv);
		headBgIv = (ImageView) rightMenu.findViewById(R.id.head_bg_iv);

		ListView lv = (ListView) dialogView.findViewById(R.id.listView1);
		listDialog.clear();
		listDialog.add("拍照");
		listDialog.add("从相册选择");

		lv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, listDialog));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Row 0 takes a photo into a new cache file, row 1 picks from the gallery; both
				// results go through onActivityResult to the crop step.
				switch (position) {
				case 0:
					Intent cameraintent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// mkdir only creates the last directory level; the crop and save steps below
					// use mkdirs instead.
					if (!tempFile.exists()) {
						tempFile.mkdir();
					}
					cacheFile = new File(tempFile, getPhotoFileName());
					cameraintent
							.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
					startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);

					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent,
							PHOTO_REQUEST_START_PHOTO_BOOK);
					break;
				default:
					break;
				}
				// The dialog closes after any row, before the launched activity returns.
				dialog.dismiss();
			}
		});
	}

	/**
	 * Rebuilds the three left lists from initList and wires their clicks; called at startup, on
	 * resume, after logout and after a 600 reply.
	 */
	private void initLeftMenuView() {
		mainLv = (ListView) leftMenu.findViewById(R.id.main_list);

		preReadLv = (ListView) leftMenu.findViewById(R.id.pre_read_list);
		menuLv = (ListView) leftMenu.findViewById(R.id.menu_list);

		initList();
		// Each assignment replaces the previous one, so after this block aAdapter refers only to
		// the main list's adapter.
		aAdapter = new ListAdapter(this, listTag);
		preReadLv.setAdapter(aAdapter);
		aAdapter = new ListAdapter(this, menuList);
		menuLv.setAdapter(aAdapter);

		aAdapter = new ListAdapter(this, mainList);
		mainLv.setAdapter(aAdapter);

		mainLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TabHostActivity.this,
						MainActivity.class);
				// CLEAR_TOP brings back an existing MainActivity by finishing the activities above
				// it in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		preReadLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Choosing a tag reloads all three tabs for it and then closes the menu.
				tagId = listTag.get(position).getId();
				getAllData();
				slidingMenu.toggle();

			}

		});
		menuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent intent = null;
				// menuList holds three rows, so positions 0 to 2 cover every row the user can tap.
				switch (position) {
				case 0:

					intent = new Intent(TabHostActivity.this,
							AddPreReadActivity.class);
					intent.putExtra("userId", userId);
					// Tag ids are joined with commas and the last comma dropped: ids 3 and 7 give
					// "3,7". With no tags the ids extra is left out.
					StringBuilder sb = new StringBuilder();
					for (Tag tag : listTag) {
						sb.append(tag.getId()).append(",");
					}
					if (sb.length() != 0) {
						
					intent.putExtra(
							"ids",
							sb.toString().substring(0,
									sb.lastIndexOf(",")));
					}// 传递用户Id参数,传递预读标签Id参数

					break;
				case 1:
					// This case and the logout case return early so the startActivity at the end
					// is skipped.
					slidingMenu.toggle();
					slidingMenu.showSecondaryMenu();
					return;
				case 2:
					// When not logged in, tapping the logout row does nothing.
					if (isLogin) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								TabHostActivity.this);
						builder.setMessage("是否退出？");
						builder.setTitle("提示");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										HelperUtil
												.logout(TabHostActivity.this);
										HelperUtil
												.setloginPreRead(
														TabHostActivity.this,
														new ArrayList<PreReadBean>());
										// This branch runs only while isLogin is true, so the flip
										// always logs out.
										isLogin = !isLogin;

										headIv.setImageResource(R.drawable.head);

										headBgIv.setVisibility(View.GONE);
										
										
										nameTv.setText("请登录");
										exitLl.setVisibility(View.GONE);
										// Rebuilding the left menu now reads the logged-out tag
										// list.
										initLeftMenuView();
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();

									}
								});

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

	/**
	 * Rebuilds listTag from the stored tag list chosen by isLogin, copying id and name of each
	 * entry; the other two menus are fixed.
	 */
	private void initList() {
		listTag = new ArrayList<Tag>();
		if (isLogin) {
			for (PreReadBean preReadBean : HelperUtil
					.getloginPreRead(TabHostActivity.this)) {
				Tag tag = new Tag();
				tag.setId(preReadBean.getId());
				tag.setName(preReadBean.getName());
				listTag.add(tag);
			}
			System.out.println(listTag.size() + "ss");
		} else {
			for (PreReadBean preReadBean : HelperUtil
					.getUnloginPreRead(TabHostActivity.this)) {
				Tag tag = new Tag();
				tag.setId(preReadBean.getId());
				tag.setName(preReadBean.getName());
				listTag.add(tag);
			}
		}
		menuList = new ArrayList<Tag>();
		menuList.add(new Tag("0", "订阅"));
		menuList.add(new Tag("0", "个人中心"));
		menuList.add(new Tag("0", "退出"));

		mainList = new ArrayList<Tag>();
		mainList.add(new Tag("0", "首页"));
	}

	// 打开侧滑菜单
	public void onOpenSlidingMenu(View v) {
		// Layout click handler that opens or closes the left menu.
		slidingMenu.toggle();
	}

	public void onSerach(View v) {
		slidingMenu.showSecondaryMenu();
	}

	@Override
	public void onClick(View v) {
		// Collect needs a login; without one, the login screen opens for result 0, which updates
		// this screen on return.
		switch (v.getId()) {
		case R.id.collect_btn:
			if (isLogin) {
				Intent intent = new Intent(this, CollectActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.setting_btn:
			// The intent declared in this case is in scope for the whole switch, so the later
			// cases assign it without declaring it again.
			Intent intent = new Intent(this, SettingActivity.class);
			intent.putExtra("id", userId);
			startActivity(intent);
			break;
		case R.id.vip_btn:
			intent = new Intent(this, VipActivity.class);// 开通Vip账号
			startActivity(intent);
			break;
		case R.id.serach_btn:
			intent = new Intent(this, SerachActivity.class);// 搜索
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		case R.id.exit_btn:
			if (isLogin) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否退出？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								HelperUtil.logout(TabHostActivity.this);
								HelperUtil.setloginPreRead(
										TabHostActivity.this,
										new ArrayList<PreReadBean>());
								isLogin = !isLogin;

								headIv.setImageResource(R.drawable.head);

								headBgIv.setVisibility(View.GONE);
								
								nameTv.setText("请登录");
								exitLl.setVisibility(View.GONE);
								initLeftMenuView();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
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

	/**
	 * Names a file IMG_ followed by the date and time down to the second, plus .png; two shots in
	 * the same second get the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	private View dialogView;

	private void startPhotoZoom(Uri uri) {
		// Asks an external crop activity for a square 300 by 300 result; the result comes back
		// with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪结果写到缓存目录的新文件，不覆盖相册里的原图
		tempFile.mkdirs();
		intent.putExtra("output", Uri.fromFile(new File(tempFile, getPhotoFileName())));
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		// return-data asks for the cropped bitmap in the result extras under "data", which
		// sentPicToNext reads.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private File myCaptureFile;

	/**
	 * Saves the cropped bitmap as userId plus a timestamp under tempFile and uploads it with the
	 * userId parameter. The upload result is posted to handler with code 900. A missing bitmap
	 * restores the default head image.
	 */
	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if (photo == null) {
				headIv.setImageResource(R.drawable.head);
			} else {

				try {
					Date date = new Date(
							System.currentTimeMillis());
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					tempFile.mkdirs();
					// The file name is the userId followed by the timestamp digits and .png, so a
					// user's successive uploads do not overwrite each other.
					myCaptureFile = new File(tempFile, userId
							+ dateFormat.format(date) + ".png");
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(myCaptureFile));

					// PNG is lossless, so the quality value 20 has no effect on the output.
					photo.compress(Bitmap.CompressFormat.PNG, 20, bos);

					// The stream is closed in finally so the file handle is freed even if flush
					// throws; an IOException then skips the upload.
					try {
						bos.flush();
					} finally {
						bos.close();
					}

					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", userId);
					new ConnectHTTPClientUploadThread(URLUtil.getUploadUrl(),
							900, handler, params, myCaptureFile.getAbsolutePath())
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
		// The saved login status is checked here rather than isLogin; without a login the login
		// screen opens for result 0.
		if (!HelperUtil.getLoginStatus(this)) {
			Intent intent = new Intent(TabHostActivity.this, LoginActivity.class);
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
		// A cancelled or failed result of any request code is ignored.
		if (resultCode != RESULT_OK) {
			return;
		} else {
			switch (requestCode) {
			case 0:
				// Code 0 carries a completed login from LoginActivity or ArticleWebviewActivity;
				// the right menu shows the user and the user's tags are requested with code 600.
				userId = data.getStringExtra("userId");
				imagePath = data.getStringExtra("imagePath");

				headBgIv.setImageResource(R.drawable.me_head_bg);
				headBgIv.setVisibility(View.VISIBLE);
				
				userName = data.getStringExtra("userName");
				nameTv.setText(userName);
				isLogin = true;
				exitLl.setVisibility(View.VISIBLE);
				Picasso.with(this).load(imagePath).placeholder(R.drawable.head)
						.into(headIv);

				new ConnectHTTPClientThread(URLUtil.getPreReadIp(userId), 600,
						handler).start();
				break;
			case PHOTO_REQUEST_TAKEPHOTO:
				// The camera wrote to cacheFile through EXTRA_OUTPUT, so that file, not the result
				// intent, is what gets cropped.
				startPhotoZoom(Uri.fromFile(cacheFile));
				break;
			// Codes 2 and 4 are handled the same way: the picked image's URI goes to the crop
			// step.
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
			default:
				break;
			}
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh(View v) {
		// The time saved below uses the pattern year-month-day hours:minutes:seconds, and
		// initListView shows it again for the same tab and tagId.
		Date date = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);
		String name = null;
		// The list's tag picks the tab; any tag other than view point or business counts as the
		// data tab.
		if (VIEW_POINT.equals(v.getTag())) {
			viewPointArticleList.clear();
			viewPointArticleList.add(new Article());
			name = VIEW_POINT;
			index = 0;
			new ConnectHTTPClientThread(URLUtil.getArticleUrl(tagId, "2", "1",
					"1"), 100, handler).start();
		} else if (BUSINESS.equals(v.getTag())) {
			businessArticleList.clear();
			businessArticleList.add(new Article());
			name = BUSINESS;
			index = 1;
			new ConnectHTTPClientThread(URLUtil.getArticleUrl(tagId, "4", "1",
					"1"), 200, handler).start();
		} else {
			// index names the tab being refreshed, so the matching reply stops this list's
			// indicators through onLoad.
			index = 2;
			name = DATA;
			dataArticleList.clear();
			new ConnectHTTPClientThread(URLUtil.getArticleUrl(tagId, "3", "0",
					"1"), 500, handler).start();
		}
		onRefreshWindow();
		HelperUtil.setRefreshTime(this, name, time, tagId);
	}

	@Override
	public void onLoadMore(View v) {
		// Load-more requests the page number saved from that tab's previous reply and sets index
		// so the reply stops this list.
		if (VIEW_POINT.equals(v.getTag())) {
			index = 0;
			new ConnectHTTPClientThread(URLUtil.getArticleUrl(tagId, "2", "1",
					viewPointPagerNum), 100, handler).start();
		} else if (BUSINESS.equals(v.getTag())) {
			index = 1;
			new ConnectHTTPClientThread(URLUtil.getArticleUrl(tagId, "4", "1",
					businessPagerNum), 200, handler).start();
		} else {
			index = 2;
			new ConnectHTTPClientThread(URLUtil.getArticleUrl(tagId, "3", "0",
					dataPagerNum), 500, handler).start();
		}
	}

	// 停止刷新的方法
	private void onLoad(int index) {
		// index must be within xList; callers check this, or rely on the handler having already
		// registered the list.
		xList.get(index).stopRefresh();
		xList.get(index).stopLoadMore();
		xList.get(index).setRefreshTime("刚刚");
	}
}
