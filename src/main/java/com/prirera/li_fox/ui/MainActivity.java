/*
 * Runs the app's home screen: three swipeable article lists in a ViewPager, a left sliding menu of
 * pre-read tags and actions, and a right menu with the avatar and account buttons. Each network
 * request is a ConnectHTTPClientThread that posts its JSON reply to the single handler. The
 * message's what code (100 to 800, plus 1 and -1 for uploads) decides which list or field the
 * parsed result fills. onCreate must inflate the pager pages before initAllView, because
 * initListView looks up each page's XListView and records it in xList, whose order the handler and
 * index rely on. Each onResume reads the login state from HelperUtil and, if logged in, logs in
 * again, fetches the user's pre-read tags and rebuilds the left menu. Avatar changes go from
 * camera or gallery to a square crop, a PNG file and an upload whose reply repeats the login.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.prirera.li_fox.R;
import com.prirera.li_fox.adapter.Article1Adapter;
import com.prirera.li_fox.adapter.Article2Adapter;
import com.prirera.li_fox.adapter.ArticleDataAdapter;
import com.prirera.li_fox.adapter.ListAdapter;
import com.prirera.li_fox.bean.Article;
import com.prirera.li_fox.bean.ArticleJsonData;
import com.prirera.li_fox.bean.LoginAndRegestBean;
import com.prirera.li_fox.bean.PreReadBean;
import com.prirera.li_fox.bean.PreReadDataBean;
import com.prirera.li_fox.bean.Tag;
import com.prirera.li_fox.bean.User;
import com.prirera.li_fox.connect.ConnectHTTPClientThread;
import com.prirera.li_fox.connect.ConnectHTTPClientUploadThread;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.utils.NetWorkUtil;
import com.prirera.li_fox.utils.ToastUtil;
import com.prirera.li_fox.utils.URLUtil;
import com.prirera.li_fox.view.roundheadimagevview.CircularImage;
import com.prirera.li_fox.view.xlistview.XListView;
import com.prirera.li_fox.view.xlistview.XListView.IXListViewListener;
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
 * One instance handles pull-to-refresh and load-more for all three lists, list clicks, right-menu
 * button clicks and tab radio changes.
 */
public class MainActivity extends BaseActivity implements IXListViewListener,
		OnItemClickListener, OnClickListener, OnCheckedChangeListener {
	/**
	 * Only read by onKeyDown; while it is false the back key uses the press-twice-to-exit rule.
	 */
	private boolean bool;
	private PagerAdapter pagerAdapter;
	private Button settingBtn;
	private ListView mainLv;// 主页面的listView
	private ListView preReadLv;// 稍后阅读的listView
	private ListView menuLv;// 菜单的listView
	private Button vipBtn, collectBtn, serachBtn, exitBtn;
	private ListAdapter aAdapter;
	private List<Tag> listTag;
	private SlidingMenu slidingMenu;
	private String tagId;
	private View leftMenu;
	private View rightMenu;
	private List<Tag> menuList, mainList;
	/**
	 * Pager pages in pager order: 0 viewpoint, 1 data, 2 business. The same list object is handed
	 * to MyPagerAdapter, so pages added after the adapter is built still show up in the pager.
	 */
	private List<View> views = new ArrayList<View>();
	private XListView xlv;
	private boolean isLogin;// 是否登陆
	private ViewPager viewPager;
	private RadioGroup rg;
	private RadioButton rb1, rb2, rb3;
	// 刷新时pageNO的标记
	private String pageNo, viewPointPagerNum, businessPagerNum, dataPagerNum;
	/**
	 * Banner image views for the viewpoint and business lists; each recommend reply clears them
	 * and adds exactly one ImageView.
	 */
	private List<View> viewPointAdvPics = new ArrayList<View>();
	private List<View> businessAdvPics = new ArrayList<View>();
	/**
	 * XListViews in the order initAllView registers them: 0 viewpoint, 1 business, 2 data. This
	 * differs from the pager order in views, and the handler codes and index use this order.
	 */
	private List<XListView> xList = new ArrayList<XListView>();
	private List<ViewPager> viewPagerList = new ArrayList<ViewPager>();
	/**
	 * Every list adapter created so far; onRefreshWindow calls notifyDataSetChanged on each one
	 * after any data change.
	 */
	private List<BaseAdapter> adapterList = new ArrayList<BaseAdapter>();
	private List<PagerAdapter> pagerAdapterList = new ArrayList<PagerAdapter>();
	/**
	 * Article lists backing the three XListViews. After every reset the viewpoint and business
	 * lists get a blank Article at position 0; the data list does not.
	 */
	private List<Article> viewPointArticleList = new ArrayList<Article>(),
			businessArticleList = new ArrayList<Article>(),
			dataArticleList = new ArrayList<Article>();
	/**
	 * Recommended articles for the viewpoint and business banners; only element 0's title image is
	 * loaded.
	 */
	private List<Article> viewPointRecommendArticleList = new ArrayList<Article>(),
			businessRecommendArticleList = new ArrayList<Article>();
	private Article1Adapter adapter;
	private View dialogView;
	private AlertDialog dialog;
	private String userName, userId;
	private String imagePath;
	private CircularImage headIv;
	private ImageView headBgIv;
	private TextView nameTv;
	private LinearLayout exitLl;
	// 当前正在刷新的列表下标
	int index = -1;
	// 头像
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; code 0 is
	 * used separately for LoginActivity.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private static final int PHOTO_REQUEST_START_PHOTO_BOOK = 4;
	/**
	 * myCaptureFile is the PNG written for upload; cacheFile is where the camera app is asked to
	 * save its shot, and it is read back when PHOTO_REQUEST_TAKEPHOTO returns.
	 */
	private File myCaptureFile, cacheFile;
	/**
	 * Pre-read tags from the last 700 reply, cleared and refilled on each reply before HelperUtil
	 * stores them.
	 */
	private List<PreReadBean> listPre = new ArrayList<PreReadBean>();
	/**
	 * Read by the activity-level onItemClick and passed to the adapter built for code 800.
	 */
	private List<Article> list = new ArrayList<Article>();
	/**
	 * Filled from a code 800 reply; the ImageView at position i in advViewList shows the title
	 * image of article i.
	 */
	private List<Article> advList = new ArrayList<Article>();
	private List<View> advViewList = new ArrayList<View>();
	/**
	 * Tag values set on each page and copied to its XListView; onRefresh and onLoadMore compare
	 * the view's tag against them to pick which feed to fetch.
	 */
	public static final String VIEW_POINT = "viewpoint", BUSINESS = "business",
			DATA = "data";

	/**
	 * Marks which xList position is being refreshed, so the next matching feed reply calls onLoad
	 * for it.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Created on the activity's thread, so replies are handled there. msg.what names the request
	 * and msg.obj holds the response text; a null obj skips all parsing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson = new Gson();
			if (msg.obj != null) {
				// A lenient JsonReader over the reply, used by code 800 and codes 100 to 500. Each
				// message reads it at most once because the codes do not overlap.
				JsonReader reader = new JsonReader(new StringReader(
						msg.obj.toString()));
				reader.setLenient(true);
				if (msg.obj != null) {
					String json = msg.obj.toString();

					// Login reply, where code "0" means success. The user's fields are copied, the
					// avatar URL is the image host plus the relative path, and the pre-read tags
					// are then requested as code 700.
					if (msg.what == 600) {
						LoginAndRegestBean lb = new Gson().fromJson(json,
								LoginAndRegestBean.class);
						if ("0".equals(lb.getCode())) {
							user = lb.getUser();
							userId = user.getUserId();
							userName = user.getUsername();
							imagePath = "http://images.example"
									+ user.getAvatarUrl();
							exitLl.setVisibility(View.VISIBLE);
							if (imagePath == null || "".equals(imagePath)) {
								headIv.setImageResource(R.drawable.head);
								headBgIv.setVisibility(View.INVISIBLE);
							} else {
								nameTv.setText(user.getUsername());
								headBgIv.setImageResource(R.drawable.me_head_bg);
								headBgIv.setVisibility(View.VISIBLE);
								// Picasso shows the head drawable until the download finishes,
								// then fills the round head view, with the ring background visible
								// behind it.
								Picasso.with(MainActivity.this).load(imagePath)
										.placeholder(R.drawable.head)
										.into(headIv);
							}
							// Chained request: the user's pre-read tags are fetched only after a
							// successful login, and the reply comes back as code 700.
							new ConnectHTTPClientThread(URLUtil
									.getPreReadIp(user.getUserId()),
									700, handler)
									.start();
						}
					} else if (msg.what == 700) {
						// Replaces the stored logged-in pre-read tags with the server's list, then
						// rebuilds the left menu, whose initList reads them back from HelperUtil.
						PreReadDataBean prb = new Gson().fromJson(json,
								PreReadDataBean.class);
						listPre.clear();
						listPre.addAll(prb.getTags());
						HelperUtil.setloginPreRead(MainActivity.this, listPre);
						initLeftMenuView();
					} else if (msg.what == 800) {
						if (msg.obj != null) {
							// Both lists are cleared together so advList and advViewList stay the
							// same length.
							advViewList.clear();
							advList.clear();
							ArticleJsonData ajd = gson.fromJson(reader,
									ArticleJsonData.class);
							advList.addAll(ajd.getContents());
							for (Article article : advList) {
								ImageView iv = new ImageView(MainActivity.this);
								iv.setScaleType(ScaleType.FIT_XY);
								advViewList.add(iv);
								Picasso.with(MainActivity.this)
										.load("http://images.example"
												+ article.getTitleImage())
										.placeholder(R.drawable.empty_image)
										.into(iv);
							}
							Article1Adapter adapter = new Article1Adapter(
									MainActivity.this, list, advViewList,
									advList, userId);
						} else {
							ToastUtil.showShortToast(MainActivity.this,
									"网络连接异常！");
						}
					} else if (msg.what == -1) {
						// Upload replies, started with code 1 in sentPicToNext. -1 reports
						// failure. 1 reports success and logs in again with the stored password,
						// so the 600 reply reloads the new avatar path.
						ToastUtil.showShortToast(MainActivity.this, "上传失败！");
					} else if (msg.what == 1) {
						ToastUtil.showShortToast(MainActivity.this, "上传成功！");
						// 登陆
						new ConnectHTTPClientThread(URLUtil.getLoginUrl(user
								.getUsername(), HelperUtil.autoLoginData(MainActivity.this).getPassword(), "127.0.0.1"),
								600, handler).start();
					}
				} else
					ToastUtil.showShortToast(MainActivity.this, "网络连接异常！");

				// Feed replies: 100, 200 and 500 append a page to the viewpoint, business and data
				// lists and keep the next page number for onLoadMore; 300 and 400 rebuild the two
				// banners and their adapters.
				switch (msg.what) {
				// 获取见解数据
				case 100:
					if (msg.obj != null) {
						System.out.println("" + msg.obj);
						ArticleJsonData ajd = gson.fromJson(reader,
								ArticleJsonData.class);
						// Appends rather than replaces, so load-more adds pages; pull-to-refresh
						// clears the list in onRefresh before its request goes out.
						viewPointArticleList.addAll(ajd.getContents());
						viewPointPagerNum = ajd.getNextPageNo();
						System.out.println(msg.obj);
						onRefreshWindow();
						// If this list is the one being refreshed, onLoad ends its spinners and
						// sets the time label; otherwise only the spinners stop. The size check
						// keeps the get within xList.
						if (index == 0) {
							onLoad(0);
						} else if (xList.size() > 0) {
							xList.get(0).stopRefresh();
							xList.get(0).stopLoadMore();
						}
					} else {
						ToastUtil.showShortToast(MainActivity.this, "网络连接异常！");
					}
					break;
				case 200:
					if (msg.obj != null) {
						System.out.println("" + msg.obj);
						ArticleJsonData ajd = gson.fromJson(reader,
								ArticleJsonData.class);
						businessArticleList.addAll(ajd.getContents());
						businessPagerNum = ajd.getNextPageNo();
						onRefreshWindow();
						// Business is xList position 1, even though its page is pager position 2.
						if (index == 1) {
							onLoad(1);
						} else if (xList.size() > 1) {
							xList.get(1).stopRefresh();
							xList.get(1).stopLoadMore();
						}
					} else
						ToastUtil.showShortToast(MainActivity.this, "网络连接异常！");
					break;
				case 300:
					if (msg.obj != null) {
						System.out.println("" + msg.obj);
						// Viewpoint banner: always exactly one ImageView, loaded with the first
						// recommended article's title image when there is one, otherwise left
						// without an image.
						viewPointAdvPics.clear();
						viewPointRecommendArticleList.clear();
						ArticleJsonData ajd = gson.fromJson(reader,
								ArticleJsonData.class);
						if (ajd.getContents() != null)
							viewPointRecommendArticleList.addAll(ajd
									.getContents());
						ImageView iv = new ImageView(MainActivity.this);
						iv.setScaleType(ScaleType.FIT_XY);
						viewPointAdvPics.add(iv);
						if (viewPointRecommendArticleList != null
								&& viewPointRecommendArticleList.size() != 0) {
							Picasso.with(MainActivity.this)
									.load("http://images.example"
											+ viewPointRecommendArticleList
													.get(0).getTitleImage())
									.placeholder(R.drawable.empty_image)
									.into(iv);
						}
						// The viewpoint XListView gets no adapter until this reply arrives; the
						// adapter receives the article list, the banner view and the recommend
						// list together.
						if (xList.size() > 0) {
							Article1Adapter adapter = new Article1Adapter(
									MainActivity.this, viewPointArticleList,
									viewPointAdvPics,
									viewPointRecommendArticleList, userId);
							xList.get(0).setAdapter(adapter);
							adapterList.add(adapter);// 列表增减后随其他适配器一起刷新
						}
					} else {
						ToastUtil.showShortToast(MainActivity.this, "网络连接异常！");
					}
					// Runs after success or failure alike: every adapter is notified and, if a
					// list is marked as refreshing, its refresh state ends.
					onRefreshWindow();
					if (index != -1 && index < xList.size())
						onLoad(index);
					break;
				case 400:
					if (msg.obj != null) {
						businessAdvPics.clear();
						businessRecommendArticleList.clear();
						ArticleJsonData ajd = gson.fromJson(reader,
								ArticleJsonData.class);
						if (ajd.getContents() != null)
							businessRecommendArticleList.addAll(ajd
									.getContents());
						ImageView iv = new ImageView(MainActivity.this);
						iv.setScaleType(ScaleType.FIT_XY);
						businessAdvPics.add(iv);
						if (businessRecommendArticleList != null
								&& businessRecommendArticleList.size() != 0) {
							Picasso.with(MainActivity.this)
									.load("http://images.example"
											+ businessRecommendArticleList.get(
													0).getTitleImage())
									.placeholder(R.drawable.empty_image)
									.into(iv);
						}
						// Business counterpart of code 300, using Article2Adapter on xList
						// position 1.
						if (xList.size() > 1) {
							Article2Adapter adapter = new Article2Adapter(
									MainActivity.this, businessArticleList,
									businessAdvPics,
									businessRecommendArticleList, userId);
							xList.get(1).setAdapter(adapter);
							adapterList.add(adapter);
						}
					} else {
						ToastUtil.showShortToast(MainActivity.this, "网络连接异常！");
					}
					onRefreshWindow();
					if (index != -1 && index < xList.size())
						onLoad(index);
					break;
				case 500:
					if (msg.obj != null) {
						System.out.println("" + msg.obj);
						ArticleJsonData ajd = gson.fromJson(reader,
								ArticleJsonData.class);
						// The data list has no placeholder row and already has the
						// ArticleDataAdapter set in initListView, so a notify is enough to show
						// the new rows.
						dataArticleList.addAll(ajd.getContents());
						dataPagerNum = ajd.getNextPageNo();
						onRefreshWindow();
						if (index == 2) {
							onLoad(2);
						} else if (xList.size() > 2) {
							xList.get(2).stopRefresh();
							xList.get(2).stopLoadMore();
						}
					} else
						ToastUtil.showShortToast(MainActivity.this, "网络连接异常！");
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;

	/**
	 * Set by a successful login reply or a LoginActivity result; null until one of these arrives.
	 */
	public String getLoginUserId() {
		return userId;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Order matters here: pages are inflated and given to the pager, then getAllData starts the
	 * five requests, then initAllView wires each page's XListView into xList.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 引入layout
		leftMenu = View.inflate(this, R.layout.list, null);
		rightMenu = View.inflate(this, R.layout.right_menu, null);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		rb1 = (RadioButton) findViewById(R.id.radio0);
		rb2 = (RadioButton) findViewById(R.id.radio1);
		rb3 = (RadioButton) findViewById(R.id.radio2);
		rg.setOnCheckedChangeListener(this);
		// 初始化viewpager使用的数据
		viewPointArticleList.add(new Article());
		businessArticleList.add(new Article());
		// 设置滑动参数
		slidingMenu = new SlidingMenu(this);// 创建菜单
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);// 设置是左滑还是右滑，还是左右
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置触摸屏幕的模式
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Menu width is 290 dp converted to pixels: at density 2.0 that is 580 + 0.5 = 580.5,
		// which rounds to 581.
		int menu_w = Math.round(290 * getResources().getDisplayMetrics().density + 0.5f);
		slidingMenu.setBehindWidth(menu_w);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// 设置左右两侧的菜单界面
		slidingMenu.setMenu(leftMenu);
		slidingMenu.setSecondaryMenu(rightMenu);
		// 结束滑动参数

		// 给viewpager设置adapter
		pagerAdapter = new MyPagerAdapter(views);

		// 初始化viewpage中的view
		initViewpager();
		getAllData();
		initAllView();
		// Keeps the radio tabs in step with swipes: the selected page's button is checked and
		// coloured 0xffbf2c41, the other two black. Page 1 holds the data list, so rb2 stands for
		// data.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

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
	}

	/**
	 * Rebuilds both menus from stored state each time the screen returns. If logged in and online,
	 * it then logs in again with the stored credentials, and the 600 reply fills in the name and
	 * avatar.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 如果已经登陆的情况下
		isLogin = HelperUtil.getLoginStatus(this);
		initLeftMenuView();
		initRightMenu();
		// initRightMenu must run first, because it looks up headIv and nameTv, which are used
		// here.
		if (!isLogin) {
			headIv.setImageResource(R.drawable.head);
			nameTv.setText("请登录");
		} else {
			if (NetWorkUtil.isNetworkConnected(this)) {
				User user = HelperUtil.autoLoginData(this);
				if (user != null)
					new ConnectHTTPClientThread(URLUtil.getLoginUrl(
							user.getUsername(), user.getPassword(),
							"127.0.0.1"), 600, handler)
							.start();
			}
		}
	}

	/**
	 * Resets the three lists and starts all five feed requests at page 1. Each request runs on its
	 * own thread, and each code's branch in the handler fills only its own list or banner.
	 */
	public void getAllData() {
		viewPointArticleList.clear();
		businessArticleList.clear();
		dataArticleList.clear();
		viewPointArticleList.add(new Article());
		businessArticleList.add(new Article());
		new ConnectHTTPClientThread(URLUtil.getMainArticleUrl(
		// 见解（想）的tag
		"2", "1"), 100, handler).start();
		new ConnectHTTPClientThread(URLUtil.getMainArticleUrl(
		// 业务（能）的tag
		"4", "1"), 200, handler).start();
		new ConnectHTTPClientThread(URLUtil.getMainRecommendArticleUrl("2"),
				300, handler).start();
		new ConnectHTTPClientThread(URLUtil.getMainRecommendArticleUrl("4"),
				400, handler).start();
		new ConnectHTTPClientThread(URLUtil.getMainArticleUrl(
		// 线上（干）的tag
		"3", "1"), 500, handler).start();
	}

	// viewpager的adapter
	private final class MyPagerAdapter extends PagerAdapter {
		/**
		 * Holds the activity's views list itself, so getCount follows pages added after
		 * construction.
		 */
		private List<View> views = null;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * Removes the page only while the position is in range, so a shorter list does not throw.
		 */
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

		/**
		 * Inserts the page at child index 0 and returns the view itself as the key, which
		 * isViewFromObject matches by identity. Out-of-range positions return null.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			if (views.size() > position) {
				((ViewPager) container).addView(views.get(position), 0);
				return views.get(position);
			}
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps no pager state when the activity is recreated.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	// 初始化viewpager里面的view
	private void initViewpager() {
		// Pager order is viewpoint, data, business; initViewPointView, initDataView and
		// initBusinessView index these positions directly.
		views.add(View.inflate(this, R.layout.view_point, null));// 见解
		views.add(View.inflate(this, R.layout.data, null));// 线上(干)
		views.add(View.inflate(this, R.layout.business, null));// 业务（能）
		viewPager.setAdapter(pagerAdapter);
	}

	// 初始化viewpager下的所有view
	private void initAllView() {
		// 见解页面
		initViewPointView();
		// 能页面
		initBusinessView();
		// 干页面
		initDataView();
	}

	// 初始化见解页面
	private void initViewPointView() {
		views.get(0).setTag(VIEW_POINT);
		initListView(views.get(0), viewPointArticleList);
		// Each init method sets index to its xList position. After initAllView the value 2
		// remains, so the first 500 reply calls onLoad(2).
		index = 0;
	}

	// 初始化业务页面
	private void initBusinessView() {
		views.get(2).setTag(BUSINESS);
		initListView(views.get(2), businessArticleList);
		index = 1;
	}

	// 初始化线上页面
	private void initDataView() {
		views.get(1).setTag(DATA);
		initListView(views.get(1), dataArticleList);
		index = 2;
	}

	// 初始化页面里面的xlistview
	private void initListView(View parentView, final List<Article> list) {
		// The first three calls register a new XListView. Any later call reuses the one at xList
		// position index, so index must already name the list being set up.
		if (xList.size() < 3) {
			xlv = (XListView) parentView.findViewById(R.id.view_xlv);
			xList.add(xlv);
		} else
			xlv = xList.get(index);
		// Copying the page tag lets onRefresh and onLoadMore tell the lists apart by the view
		// passed in.
		xlv.setTag(parentView.getTag());
		xlv.setPullLoadEnable(true);
		xlv.setPullRefreshEnable(true);
		xlv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent(MainActivity.this,
						ArticleWebviewActivity.class);
				// Clicked position p opens element p - 1 of the captured list, e.g. position 3
				// opens element 2.
				intent.putExtra("id", list.get(position - 1).getId());
				intent.putExtra("name", list.get(position - 1).getTitle());
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});
		int i = 0;
		String time = null;
		// Only the data page gets its adapter here; the viewpoint and business adapters are
		// created when the 300 and 400 replies arrive.
		if (parentView == views.get(1)) {
			ArticleDataAdapter dataAdapter = new ArticleDataAdapter(this, list);
			adapterList.add(dataAdapter);
			xlv.setAdapter(dataAdapter);
			if (i != 0) {
				xlv.setRefreshTime(time);
			}

		} else if (parentView == views.get(0)) {
			if (i != 0) {
				xlv.setRefreshTime(time);
			}
		} else if (parentView == views.get(2)) {
			if (i != 0) {
				xlv.setRefreshTime(time);
			}
		}
		// The activity serves all three lists as their listener and tells them apart by tag.
		xlv.setXListViewListener(this);
	}

	// 初始化右侧控件
	private void initRightMenu() {
		// Called on every onResume, so the button listeners and the avatar dialog are set up again
		// each time.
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

	/**
	 * Rows of the avatar dialog, cleared before refilling so repeated initHeadImageView calls do
	 * not duplicate them.
	 */
	private List<String> listDialog = new ArrayList<String>();
	/**
	 * Folder on external storage for camera shots, crop output and the PNG written for upload.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			"li_fox_cache");

	// 初始化头像
	private void initHeadImageView() {
		// A new dialog on each call; onsetHead shows it with dialogView as its content.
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
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent;
				// Row 0 takes a photo into a new timestamped file in tempFile; row 1 picks from
				// the gallery. Both return through onActivityResult and go on to cropping.
				switch (position) {
				case 0:
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// mkdir creates only the last folder level, whereas startPhotoZoom and
					// sentPicToNext use mkdirs.
					if (!tempFile.exists()) {
						tempFile.mkdir(); //新建文件夹(目录)
					}
					cacheFile = new File(tempFile,
							getPhotoFileName());
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
					startActivityForResult(intent,
							PHOTO_REQUEST_TAKEPHOTO);
					break;
				case 1:
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
					startActivityForResult(intent,
							PHOTO_REQUEST_START_PHOTO_BOOK);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
	}

	// 初始化左侧控件
	private void initLeftMenuView() {
		// Rebuilt after login, logout and each pre-read reply. initList chooses the logged-in or
		// anonymous tags by isLogin's current value, before isLogin is re-read below.
		mainLv = (ListView) leftMenu.findViewById(R.id.main_list);
		preReadLv = (ListView) leftMenu.findViewById(R.id.pre_read_list);
		menuLv = (ListView) leftMenu.findViewById(R.id.menu_list);
		initList();
		isLogin = HelperUtil.getLoginStatus(this);
		// aAdapter is reassigned three times and ends up referring to the adapter of the main
		// list.
		aAdapter = new ListAdapter(this, listTag);
		preReadLv.setAdapter(aAdapter);
		aAdapter = new ListAdapter(this, menuList);
		menuLv.setAdapter(aAdapter);
		aAdapter = new ListAdapter(this, mainList);
		mainLv.setAdapter(aAdapter);
		mainLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long l) {
				// The single home row only toggles the sliding menu.
				slidingMenu.toggle();
			}
		});
		preReadLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(MainActivity.this,
						TabHostActivity.class);
				// Opens the tag's own feed with the current login details; the position maps
				// straight into listTag, with no offset.
				intent.putExtra("tagId", listTag.get(position).getId());
				intent.putExtra("userId", userId);
				intent.putExtra("imagePath", imagePath);
				intent.putExtra("userName", userName);
				intent.putExtra("isLogin", isLogin);
				startActivity(intent);
			}
		});
		menuLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = null;
				// Positions follow menuList in initList: 0 subscribe, 1 personal centre, 2 logout.
				// Case 0 breaks out of the switch and goes on to startActivity; cases 1 and 2
				// return before it.
				switch (position) {
				// 添加
				case 0:
					intent = new Intent(MainActivity.this,
							AddPreReadActivity.class);
					if (user != null) {
						intent.putExtra("userId", userId);
					}
					// Joins the current tag ids and drops the trailing comma: ids 3, 5, 9 give
					// 3,5,9, and then 3,5,9. With no tags, no ids extra is sent.
					StringBuilder sb = new StringBuilder();
					for (Tag pb : listTag) {
						sb.append(pb.getId()).append(",");
					}
					if (sb.length() != 0)
						intent.putExtra("ids", sb.toString().substring(0,
								sb.lastIndexOf(",")));
					break;
				case 1:
					slidingMenu.toggle();
					// Closes the left menu and opens the right one, which holds the account
					// controls.
					slidingMenu.showSecondaryMenu();
					return;
				// 登出
				case 2:
					if (isLogin) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainActivity.this);
						builder.setMessage("是否退出？");
						builder.setTitle("提示");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Logout clears the stored login and pre-read tags and
										// flips isLogin to false. It then resets the header to its
										// signed-out look and rebuilds the left menu, which then
										// shows the anonymous tags.
										HelperUtil
												.logout(MainActivity.this);
										HelperUtil.setloginPreRead(
												MainActivity.this,
												new ArrayList<PreReadBean>());
										isLogin = !isLogin;
										headIv.setImageResource(R.drawable.head);
										headBgIv.setVisibility(View.GONE);
										nameTv.setText("请登录");
										exitLl
												.setVisibility(View.GONE);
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
					return;
				default:
					break;
				}
				startActivity(intent);
			}
		});
	}

	// 初始化左侧list的内容
	private void initList() {
		// listTag is rebuilt from whichever stored pre-read list matches isLogin; each PreReadBean
		// becomes a Tag with the same id and name.
		listTag = new ArrayList<Tag>();
		Tag tag;
		if (isLogin) {
			for (PreReadBean preReadBean : HelperUtil
					.getloginPreRead(MainActivity.this)) {
				tag = new Tag();
				tag.setId(preReadBean.getId());
				tag.setName(preReadBean.getName());
				listTag.add(tag);
			}
		} else {
			for (PreReadBean preReadBean : HelperUtil
					.getUnloginPreRead(MainActivity.this)) {
				tag = new Tag();
				tag.setId(preReadBean.getId());
				tag.setName(preReadBean.getName());
				listTag.add(tag);
			}
		}
		// Fixed rows whose order the menuLv click switch depends on; their ids are all "0" and are
		// not read by the clicks.
		menuList = new ArrayList<Tag>();
		menuList.add(new Tag("0", "订阅"));
		menuList.add(new Tag("0", "个人中心"));
		menuList.add(new Tag("0", "退出"));
		mainList = new ArrayList<Tag>();
		mainList.add(new Tag("0", "首页"));
	}

	/**
	 * Restarts the touched list from page 1. The list is cleared, and for viewpoint and business
	 * the placeholder is added back. index is marked so the reply ends the refresh, and the time
	 * is saved under the list's name. Any tag other than the two named ones goes to the data
	 * branch.
	 */
	@Override
	public void onRefresh(View v) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);
		String name;
		if (VIEW_POINT.equals(v.getTag())) {
			viewPointArticleList.clear();
			viewPointArticleList.add(new Article());
			name = VIEW_POINT;
			index = 0;
			new ConnectHTTPClientThread(URLUtil.getMainArticleUrl(
			// 见解（想）的tag
					"2", "1"), 100, handler)
					.start();
		} else if (BUSINESS.equals(v.getTag())) {
			businessArticleList.clear();
			businessArticleList.add(new Article());
			name = BUSINESS;
			index = 1;
			new ConnectHTTPClientThread(URLUtil.getMainArticleUrl(
			// 业务（能）的tag
					"4", "1"), 200, handler).start();
		} else {
			index = 2;
			name = DATA;
			dataArticleList.clear();
			new ConnectHTTPClientThread(URLUtil.getMainArticleUrl(
			// 线上（干）的tag
					"3", "1"), 500, handler).start();
		}
		// Notifying now shows the cleared list at once, before the new page arrives.
		onRefreshWindow();
		HelperUtil.setRefreshTime(this, name, time, tagId);
	}

	/**
	 * Requests the page number saved from the list's last reply, using the same code as a refresh,
	 * so the handler appends the new page.
	 */
	@Override
	public void onLoadMore(View v) {
		if (VIEW_POINT.equals(v.getTag())) {
			index = 0;
			new ConnectHTTPClientThread(URLUtil.getMainArticleUrl(
			// 见解（想）的tag
					"2", viewPointPagerNum), 100,
					handler).start();
		} else if (BUSINESS.equals(v.getTag())) {
			index = 1;
			new ConnectHTTPClientThread(URLUtil.getMainArticleUrl(
			// 业务（能）的tag
					"4", businessPagerNum), 200,
					handler).start();
		} else {
			index = 2;
			new ConnectHTTPClientThread(URLUtil.getMainArticleUrl(
			// 线上（干）的tag
					"3", dataPagerNum), 500, handler)
					.start();
		}
	}

	/**
	 * Reads the activity-level list, the one handed to the code 800 adapter, with the same p - 1
	 * offset as the page lists.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ArticleWebviewActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("name", list.get(position - 1).getTitle());
		intent.putExtra("id", list.get(position - 1).getId());
		startActivity(intent);
	}

	/**
	 * Public click method that toggles the sliding menu; the view argument is not used.
	 */
	public void onOpenSlidingMenu(View v) {
		slidingMenu.toggle();
	}

	/**
	 * Opens the right-hand menu directly.
	 */
	public void onSerach(View v) {
		slidingMenu.showSecondaryMenu();
	}

	@Override
	public void onClick(View v) {
		// Collect needs a login; without one it opens LoginActivity with request code 0, and
		// onActivityResult fills in the user fields from its result.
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
			Intent intent = new Intent(this, SettingActivity.class);
			// SettingActivity receives the user id under the key id, not userId.
			intent.putExtra("id", userId);
			startActivity(intent);
			break;
		case R.id.vip_btn:
			intent = new Intent(this, VipActivity.class);
			startActivity(intent);
			break;
		case R.id.serach_btn:
			intent = new Intent(this, SerachActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		case R.id.exit_btn:
			// Same logout confirmation as menu row 2.
			if (isLogin) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否退出？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								HelperUtil.logout(MainActivity.this);
								HelperUtil.setloginPreRead(MainActivity.this,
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
	 * Produces IMG_ followed by the date and the time to the second, then .png; two calls within
	 * the same second give the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	/**
	 * Asks a crop activity for a 1:1 crop scaled to 300 by 300 pixels. With return-data set, the
	 * bitmap comes back in the result extras under data, and the reply arrives as
	 * PHOTO_REQUEST_CUT.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪结果写到缓存目录的新文件，不覆盖相册里的原图
		tempFile.mkdirs();
		intent.putExtra("output", Uri.fromFile(new File(tempFile, getPhotoFileName())));
		System.out.println(uri + "");
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
		System.out.println("sdfsdf");
	}
	/**
	 * Takes the cropped bitmap from the crop result. If the bitmap is missing, the default head is
	 * shown and nothing is uploaded.
	 */
	private void sentPicToNext(Intent picdata) {
	      Bundle bundle = picdata.getExtras();  
	      if (bundle != null) {
	    	  Bitmap photo = bundle.getParcelable("data");  
	    	  if (photo == null) {
	    		  headIv.setImageResource(R.drawable.head);
			} else {
				headIv.setImageBitmap(photo);
				headBgIv.setImageResource(R.drawable.me_head_bg);  
				//生成文件
			      try {
				      //压缩图片 
			    	  Date date = new Date(System.currentTimeMillis());
			    	  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			    	  tempFile.mkdirs();
			    	  // The file name is the user id followed by a date and time stamp, so each
			    	  // upload writes a new file.
			    	  myCaptureFile = new File(tempFile, userId + dateFormat.format(date) + ".png");
					  BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					  // The stream is flushed and closed in a finally block before the upload
					  // thread reads the file by its path.
					  photo.compress(Bitmap.CompressFormat.PNG, 20, bos);
				      try {
					      bos.flush();
				      } finally {
					      bos.close();
				      }
					  Map<String, String> params = new HashMap<String, String>();
					  params.put("userId", userId);
					  // The upload sends userId as a form field along with the file; its reply
					  // returns to the handler as code 1 or -1.
					  new ConnectHTTPClientUploadThread(URLUtil.getUploadUrl(), 1, handler, params, myCaptureFile.getAbsolutePath()).start();
				      System.gc();
			      } catch (FileNotFoundException e) {
					e.printStackTrace(); 
			      } catch (IOException e) {
					e.printStackTrace();
				  } 
			}
	      }  
	}
	
	/**
	 * Checks the stored login status rather than isLogin; signed-out users go to LoginActivity
	 * with request code 0.
	 */
	public void onsetHead(View v) {
		if (!HelperUtil.getLoginStatus(this)) {
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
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
		// Any result other than RESULT_OK is ignored before data is read.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
		case 0:
			// Login result: fills in the user fields and avatar from the extras, then fetches the
			// pre-read tags as code 700.
			userId = data.getStringExtra("userId");
			imagePath = data.getStringExtra("imagePath");
			headBgIv.setImageResource(R.drawable.me_head_bg);
			headBgIv.setVisibility(View.VISIBLE);
			userName = data.getStringExtra("userName");
			nameTv.setText(userName);
			exitLl.setVisibility(View.VISIBLE);
			Picasso.with(MainActivity.this).load(imagePath)
					.placeholder(R.drawable.head).into(headIv);
			new ConnectHTTPClientThread(
					URLUtil.getPreReadIp(this.userId),
					700,
					handler).start();
			break;
		case PHOTO_REQUEST_TAKEPHOTO: // 当选择拍照时调用
			// The camera wrote to cacheFile, so cropping starts from that file rather than from
			// data.
			startPhotoZoom(Uri.fromFile(cacheFile));
	      	break;  
	    case PHOTO_REQUEST_GALLERY: // 当选择从本地获取图片时  
	      // 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同  
	      if (data != null)  
	    	  startPhotoZoom(data.getData());  
	      break;  
	    case PHOTO_REQUEST_CUT: // 返回的结果  
	      if (data != null)  
	    	  sentPicToNext(data);  
	      break;  
	    // Gallery picks started from the avatar dialog return here and go on to cropping.
	    case PHOTO_REQUEST_START_PHOTO_BOOK:  
	      if (data != null)
	    	  startPhotoZoom(data.getData());  
	      break;  
		}	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Press back twice within 2000 ms to quit. A press at t shows the toast; a second press at
		// t + 1500 exits; one at t + 2500 shows the toast again and starts a new window.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !bool) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the whole process once this activity is finishing.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// radio0, radio1 and radio2 select pager pages 0, 1 and 2, that is viewpoint, data and
		// business.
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
	 * Called when the reply for the list being refreshed arrives; index here is an xList position,
	 * not a pager position.
	 */
	private void onLoad(int index) {
		xList.get(index).stopRefresh();
		xList.get(index).stopLoadMore();
		xList.get(index).setRefreshTime("刚刚");
	}

	// 刷新viewpager会有的内容(即除广告外的布局)
	private void onRefreshWindow() {
		// Each adapter reads the shared article lists, so notifying them all redraws every list
		// after any change.
		for (BaseAdapter adapter : adapterList) {
			adapter.notifyDataSetChanged();
		}
		for (PagerAdapter adapter : pagerAdapterList) {
			adapter.notifyDataSetChanged();
		}
	}
}
