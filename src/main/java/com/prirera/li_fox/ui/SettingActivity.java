/*
 * Settings screen with two lists that share one click listener, told apart by the clicked list's
 * view id. The single row of the first list empties the li_fox_cache folder on external storage.
 * Rows of the second list, by position, show a fixed up-to-date toast or open the feedback, QR
 * card and about screens. The user id arrives under the "id" extra and is passed unchanged to the
 * QR card screen.
 */
package com.prirera.li_fox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.adapter.SettingAdapter;
import com.prirera.li_fox.utils.ToastUtil;

import java.io.File;

public class SettingActivity extends BaseActivity implements
	AdapterView.OnItemClickListener {
    private ListView settingLv;
    private SettingAdapter adapter;
    private String[] settingDatas = { "清理缓存" };
    private ListView otherSettingLv;
    private SettingAdapter otherAdapter;
    private String[] otherSettingDatas = { "检查版本更新", "意见反馈", "利狐网二维码名片", "关于" };
    private String userId;
    private File tempFile = new File(Environment.getExternalStorageDirectory(),
	    "li_fox_cache");
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.setting);
	
	userId = getIntent().getStringExtra("id");
	
	settingLv = (ListView) findViewById(R.id.setting_lv);
	otherSettingLv = (ListView) findViewById(R.id.other_setting_lv);
	
	adapter = new SettingAdapter(SettingActivity.this, settingDatas);
	settingLv.setAdapter(adapter);
	settingLv.setOnItemClickListener(SettingActivity.this);
	
	otherAdapter = new SettingAdapter(SettingActivity.this, otherSettingDatas);
	otherSettingLv.setAdapter(otherAdapter);
	otherSettingLv.setOnItemClickListener(SettingActivity.this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> patrentView, View view,
	    int position, long id) {
	// Both ListViews report to this activity, so the sender's id picks the branch.
	switch (patrentView.getId()) {
	    case R.id.setting_lv:
		// 清除缓存
		if (tempFile.exists() && tempFile.isDirectory()) {
		    // Only the folder's direct children are deleted; File.delete fails on a non-empty
		    // subdirectory, so nested content stays.
		    for (File subFile : tempFile.listFiles()) {
			subFile.delete();
		    }
		}
		adapter.notifyDataSetChanged();// 更改页面
		break;
	    case R.id.other_setting_lv:
		// Positions follow otherSettingDatas order: 0 version check, 1 feedback, 2 QR card, 3
		// about.
		switch (position) {
		    case 0:
			// 检查版本更新
			ToastUtil.showShortToast(SettingActivity.this, "当前已经是最新版本！");
			break;
		    case 1:
			// 意见反馈
			Intent intent = new Intent(SettingActivity.this,
				Talk2MeActivity.class);
			startActivity(intent);
			break;
		    case 2:
			// 利狐网二维码名片
			Intent erWeiMaIntent = new Intent(SettingActivity.this,
				ShowErWeiMaActivity.class);
			erWeiMaIntent.putExtra("id", userId);
			startActivity(erWeiMaIntent);
			break;
		    case 3:
			// 关于
			Intent aboutIntent = new Intent(SettingActivity.this,
				AboutActivity.class);
			startActivity(aboutIntent);
			break;
		}
		break;
	    default:
		break;
	}
    }
}
