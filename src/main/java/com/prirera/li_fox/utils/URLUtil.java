/*
 * Builds the absolute http URLs the app requests by joining HTTP, the SERVICE_IP host, a path
 * constant and key=value fragments. WHAT and AND separate the pairs. Login, register and search
 * pass user text through URLEncoder, while ids, page numbers and tags are appended as given. The
 * article builders share the static article_param and articleUrl fields, overwriting both on every
 * call before returning articleUrl.
 */
package com.prirera.li_fox.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtil {
    // service IP
    public static final String SERVICE_IP = "portal.example";
    
    // login ip
    public static final String LOGIN_IP = "/app/login.jspx";
    
    // regest ip
    public static final String REGEST_IP = "/app/signin.jspx";
    
    // 添加预读标签ip
    public static final String ADD_PRE_READ_IP = "/app/tag/addUserCustomTag.jspx";
    // 获取所有标签ip
    public static final String GET_ALL_PRE_READ_IP = "/app/tag/getAllTags.jspx";
    // 获取预读标签ip
    public static final String GET_PRE_READ_IP = "/app/tag/getUserTag.jspx";
    
    // article ip
    public static final String ARTICLE_IP = "/content/contentInfo.jspx";
    /**
     * Scratch state written by every article builder; it holds only the most recently built URL.
     */
    private static String article_param;
    private static String articleUrl;
    
    // http头部
    public static final String HTTP = "http://";
    //javaScript服务端action
    private static final String APP_URL = "/appurl.jspx";
    
    // 上传服务端地址(头像)
    private static final String UPLOAD_IP = "/member/uploadImg.jspx";
    
    // 搜索ip
    public static final String SERACH_IP = "/app/search.jspx";
    
    //html分享页
    public static final String HTML_IP = "/mobcontent/";
    
    //评论
    public static final String GET_COMMEND_IP = "/app/comment/load.jspx";
    //提交评论
    public static final String SUBMIT_COMMEND_IP = "/comment_submit.jspx";
    //检查文章是否被收藏
    public static final String CHECK_IS_COLLECTED = "/content/checkIsCollected.jspx";
    //收藏文章
    public static final String COLLECT = "/content/collect.jspx";
    //获取用户已收藏文章
    public static final String GET_USER_COLLECTION = "/content/getUserCollection.jspx";
    
    // 参数
    public static final String USERNAME = "username=";
    public static final String PASSWORD = "password=";
    public static final String IP = "ip=";
    public static final String CHANNEL_ID = "channelId=";
    public static final String TAG_ID = "tagId=";
    public static final String COUNT = "count=";
    /**
     * pageNum= is used by the article, comment and collection URLs, while search uses pageNo=
     * instead.
     */
    public static final String PAGE_NUM = "pageNum=";
    // 推荐
    public static final String RECOMMEND = "recommend=0";
    // 标签选项
    public static final String CHANNEL_OPTION = "channelOption=1";
    public static final String TITLE = "title=";
    public static final String ORDER_BY = "orderBy=2";
    public static final String TYPE_ID = "typeId=";
    public static final String TITLE_IMG = "titleImg=";
    public static final String USER_ID = "userId=";
    public static final String CUSTOM_TAGS = "customTags=";
    public static final String PAGE_NO = "pageNo=";
    public static final String PARAM = "param=";
    public static final String CONTENT_ID = "contentId=";
    public static final String OPERATE = "operate=";
    public static final String TEXT = "text=";
    
    /**
     * WHAT opens the query string and AND joins each further pair.
     */
    public static final String WHAT = "?";
    public static final String AND = "&";
    public static final String JSPX = ".jspx";
    
    // 登录
    public static String getLoginUrl(String username, String password, String ip) {
	// Only username and password go through encode; ip is appended as given.
	return HTTP + SERVICE_IP + LOGIN_IP + WHAT + USERNAME + encode(username) + AND
		+ PASSWORD + encode(password) + AND + IP + ip;
    }
    
    // 注册
    public static String getRegestUrl(String username, String password,
	    String ip) {
	return HTTP + SERVICE_IP + REGEST_IP + WHAT + USERNAME + encode(username) + AND
		+ PASSWORD + encode(password) + AND + IP + ip;
    }
    
    // 用户名和密码编码后放进参数，& + % 等字符不会打断请求
    private static String encode(String param) {
	// URLEncoder turns spaces into + and other reserved bytes into %XX UTF-8 escapes. The raw text
	// is the fallback, but the Java platform always supports utf-8.
	try {
	    return URLEncoder.encode(param, "utf-8");
	} catch (UnsupportedEncodingException e) {
	    return param;
	}
    }
    
    // 添加预读标签
    public static String addPreReadIp(String customTags, String userId) {
	// customTags and userId are appended without encoding.
	return HTTP + SERVICE_IP + ADD_PRE_READ_IP + WHAT + CUSTOM_TAGS
		+ customTags + AND + USER_ID + userId;
    }
    
    // 获取所有预读标签
    public static String getAllPreReadId() {
	return HTTP + SERVICE_IP + GET_ALL_PRE_READ_IP;
    }

    // 获得预读标签
    public static String getPreReadIp(String userId) {
	return HTTP + SERVICE_IP + GET_PRE_READ_IP + WHAT + USER_ID + userId;
    }
    
    // 根据标签获取文章（包括次页面的第一个推荐文章）
    // 上拉
    public static String getArticleUrl(String tag_id, String channel_id,
	    String hasImage, String page_num) {
	
	// Concatenation runs left to right on Strings, so the 5 becomes text: count=5. title, typeId
	// and titleImg are sent with empty values, e.g. ...&title=&orderBy=2&typeId=&titleImg=.
	article_param = WHAT + CHANNEL_ID + channel_id + AND + TAG_ID + tag_id
		+ AND + COUNT + 5 + AND + PAGE_NUM + page_num + AND + RECOMMEND
		+ AND + CHANNEL_OPTION + AND + TITLE + AND + ORDER_BY + AND
		+ TYPE_ID + AND + TITLE_IMG;
	articleUrl = HTTP + SERVICE_IP + ARTICLE_IP + article_param;
	
	return articleUrl;
    }
    
    // 根据标签获取文章（包括次页面的第一个推荐文章）
    // 推荐文章
    public static String getRecommendArticleUrl(String tag_id, String channel_id,
	    String page_num) {
	
	// Same shape as getArticleUrl but with count=1 and typeId=3.
	article_param = WHAT + CHANNEL_ID + channel_id + AND + TAG_ID + tag_id
		+ AND + COUNT + 1 + AND + PAGE_NUM + page_num + AND + RECOMMEND
		+ AND + CHANNEL_OPTION + AND + TITLE + AND + ORDER_BY + AND
		+ TYPE_ID + 3 + AND + TITLE_IMG;
	articleUrl = HTTP + SERVICE_IP + ARTICLE_IP + article_param;
	
	return articleUrl;
    }
    
    // 获取主文章（不带标签）
    public static String getMainArticleUrl(String channelId, String pageNum) {
	
	// tagId is sent empty and typeId=4; channel and page come from the caller.
	article_param = WHAT + CHANNEL_ID + channelId + AND + TAG_ID + AND
		+ COUNT + 5 + AND + PAGE_NUM + pageNum + AND + RECOMMEND + AND
		+ CHANNEL_OPTION + AND + TITLE + AND + ORDER_BY + AND + TYPE_ID
		+ 4 + AND + TITLE_IMG;
	articleUrl = HTTP + SERVICE_IP + ARTICLE_IP + article_param;
	
	return articleUrl;
    }
    
    // 获取主文章第一个推荐文章
    public static String getMainRecommendArticleUrl(String channelId) {
	
	// The page is fixed at pageNum=1, recommend=1 is used instead of RECOMMEND's recommend=0, and
	// the URL ends with typeId=3 and titleImg=1.
	article_param = WHAT + CHANNEL_ID + channelId + AND + TAG_ID + AND
		+ COUNT + 5 + AND + PAGE_NUM + 1 + AND + "recommend=" + 1 + AND
		+ CHANNEL_OPTION + AND + TITLE + AND + ORDER_BY + AND + TYPE_ID
		+ 3 + AND + TITLE_IMG + 1;
	articleUrl = HTTP + SERVICE_IP + ARTICLE_IP + article_param;
	
	return articleUrl;
    }
    
    // 获取快讯文章
    public static String getKuaiXunArticleUrl(String page_num) {
	
	// channelId and tagId are both empty; only the page varies, with typeId=3.
	article_param = WHAT + CHANNEL_ID + AND + TAG_ID + AND + COUNT + 5
		+ AND + PAGE_NUM + page_num + AND + RECOMMEND + AND
		+ CHANNEL_OPTION + AND + TITLE + AND + ORDER_BY + AND + TYPE_ID
		+ 3 + AND + TITLE_IMG;
	articleUrl = HTTP + SERVICE_IP + ARTICLE_IP + article_param;
	
	return articleUrl;
    }
    
    // 获取原创文章
    public static String getYuanChuangArticleUrl(String page_num) {
	
	// channelId is fixed at 5, typeId is empty and titleImg=0.
	article_param = WHAT + CHANNEL_ID + 5 + AND + TAG_ID + AND + COUNT + 5
		+ AND + PAGE_NUM + page_num + AND + RECOMMEND + AND
		+ CHANNEL_OPTION + AND + TITLE + AND + ORDER_BY + AND + TYPE_ID
		+ AND + TITLE_IMG + 0;
	articleUrl = HTTP + SERVICE_IP + ARTICLE_IP + article_param;
	
	return articleUrl;
    }
    
    // 搜索
    public static String getSerachUrl(String param, String pageNo) {
	String encodedParam = null;
	try {
	    encodedParam = URLEncoder.encode(param, "utf-8");
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
	System.out.println(encodedParam);
	return HTTP + SERVICE_IP + SERACH_IP + WHAT + PARAM + encodedParam + AND
		+ PAGE_NO + pageNo + AND + COUNT + 5;
    }
    
    //html分享页
    public static String getHTMLShareUrl(String id) {
	return HTTP + SERVICE_IP + "/share" + HTML_IP+ id + JSPX;
    }
    
    //html非分享页
    public static String getHTMLUrl(String id) {
	return HTTP + SERVICE_IP + HTML_IP+ id + JSPX;
    }
    
    //评论
    public static String getCommendUrl(String contentId, String pageNo) {
	// Comments are paged by pageNum with count=10, unlike the 5 used by the other list URLs.
	return HTTP + SERVICE_IP + GET_COMMEND_IP + WHAT + CONTENT_ID + contentId + AND + PAGE_NUM + pageNo
		+ AND + COUNT +10;
    }
    
    //提交评论
    public static String submitCommendUrl(){
	return HTTP + SERVICE_IP + SUBMIT_COMMEND_IP;
    }
    
    //检查文章是否被收藏
    public static String getCheckIsCollectedUrl(String userId, String contentId) {
	return HTTP + SERVICE_IP + CHECK_IS_COLLECTED
		+ WHAT + USER_ID + userId + AND + CONTENT_ID + contentId;
    }
    
    //用户收藏文章
    public static String getCollectUrl(String userId, String contentId) {
	// Collect and uncollect hit the same path and differ only in operate=1 versus operate=0.
	return HTTP + SERVICE_IP + COLLECT
		+ WHAT + USER_ID + userId + AND + CONTENT_ID + contentId + AND
		+ OPERATE + 1;
    }
    
    //用户取消收藏
    public static String getUncollectUrl(String userId, String contentId) {
	return HTTP + SERVICE_IP + COLLECT
		+ WHAT + USER_ID + userId + AND + CONTENT_ID + contentId + AND
		+ OPERATE + 0;
    }
    
    //获取用户已经收藏的文章
    public static String getUserCollectedUrl(String userId, String tagId, String pageNum) {
	// userId, tagId and pageNum are appended as given, with count fixed at 5.
	return HTTP + SERVICE_IP + GET_USER_COLLECTION
		+ WHAT + USER_ID + userId+ AND + COUNT + 5 + AND + TAG_ID + tagId + AND + PAGE_NUM + pageNum;
    }
    
    // 上传照片url
    public static String getUploadUrl() {
	return HTTP + SERVICE_IP + UPLOAD_IP;
    }
    
    //javaScrip获取当前页二维码所需url
    public static String getAppErWeiMaURL(String userId) {
	return HTTP + "www." + SERVICE_IP + APP_URL + WHAT + "userid=" + userId
		+ AND + "source=android_app";
    }
}
