/*
 * Shows the app's version name, prefixed with "v", read from the package manager for this app's
 * own package.
 */
package com.prirera.li_fox.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.prirera.li_fox.R;

public class AboutActivity extends BaseActivity{
    
    private TextView versionTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        versionTv = (TextView) findViewById(R.id.version_tv);
        versionTv.setText("v"+getVersion());
    }
    
    /**
     * Returns PackageInfo.versionName. On any exception it prints the stack trace and returns the
     * initial empty string, so the label then reads just "v".
     */
    private String getVersion() {
        String versionName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
