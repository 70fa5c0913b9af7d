/*
 * Shows the picture at the image string extra in an ImageView, loaded by Picasso with empty_image
 * displayed until it arrives. The article screen's test starts it this way.
 */
package com.prirera.li_fox.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.prirera.li_fox.R;
import com.squareup.picasso.Picasso;

/**
 * 显示文章中点击的图片
 */
public class ShowWebviewImageActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webview_image);
		ImageView iv = (ImageView) findViewById(R.id.dragImageView1);
		Picasso.with(this).load(getIntent().getStringExtra("image")).placeholder(R.drawable.empty_image).into(iv);
	}
}
