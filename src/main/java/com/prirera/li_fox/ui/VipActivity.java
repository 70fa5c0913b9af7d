/*
 * Shows the vip layout; onCreate only inflates it.
 */
package com.prirera.li_fox.ui;

import android.os.Bundle;

import com.prirera.li_fox.R;

public class VipActivity extends BaseActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.vip);
    }
}
