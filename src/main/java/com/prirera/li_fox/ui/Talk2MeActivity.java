/*
 * Feedback screen: onSubmit shows a success toast and closes the activity, without reading any
 * input.
 */
package com.prirera.li_fox.ui;

import android.os.Bundle;
import android.view.View;

import com.prirera.li_fox.R;
import com.prirera.li_fox.utils.ToastUtil;

public class Talk2MeActivity extends BaseActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.talk2me);
    }
    
    public void onSubmit(View view) {
	ToastUtil.showShortToast(this, "提交成功！");
	finish();
    }
}
