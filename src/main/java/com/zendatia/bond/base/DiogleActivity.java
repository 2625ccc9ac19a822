/*
 * Gives screens the same shared setup as BaseActivity without the status-bar handling or an initUi
 * hook; this class is not abstract. onCreate only creates the loading dialog and hands it to
 * WWBaseActivity, registers the finish-all receiver and builds the image options. The receiver is
 * unregistered in onDestroy, and JPush is told about each resume and pause. httpPost checks the
 * network, then sends through the inherited exchangeBase or, with no connection, closes the dialog
 * and reports this through showToast.
 */
package com.zendatia.bond.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zendatia.bond.R;
import com.zendatia.bond.widget.LoadingProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.windwolf.WWBaseActivity;
import com.windwolf.common.utils.NetWorkUtils;
import com.windwolf.exchange.ExchangeBean;

public class DiogleActivity extends WWBaseActivity {
    private LoadingProgressDialog mLoadingProgressDialog;
    private mBroadcastReceiver broadcase;
    /**
     * Same action string as in BaseActivity, so a single broadcast finishes screens of both
     * classes.
     */
    public String ACTION_FINISH_ALL_ACTIVITY = "ACTION_FINISH_ALL_ACTIVITY";

    /* DisplayImageOptions 类是对UIL图片的配置器*/
    public DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showDialog and dissmissDialog use this dialog directly, so they rely on onCreate having
        // reached this line.
        mLoadingProgressDialog = LoadingProgressDialog.createDialog(this);
        setLoadingDialog(mLoadingProgressDialog);
        broadcase = new mBroadcastReceiver();
        IntentFilter loadfilter = new IntentFilter();
        loadfilter.addAction(ACTION_FINISH_ALL_ACTIVITY);
        registerReceiver(broadcase, loadfilter);
        initLoadImage();
    }

    public class mBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_FINISH_ALL_ACTIVITY)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcase);
        super.onDestroy();
    }
    /**
     * 初始化图片加载方式
     */
    public void initLoadImage() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_hand_default_big)// 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_hand_default_big)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_hand_default_big)// 设置图片加载/解码过程中错误时候显示的图片
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(20))// 设置图片的显示方式为圆角效果

                .build();// 构建完成
    }

    public void showDialog() {
        mLoadingProgressDialog.show();
    }

    public void dissmissDialog() {
        mLoadingProgressDialog.dismiss();
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }


    /**
     * Request type "3" and the optional json body follow the same route as in BaseActivity.
     */
    public void httpPost(String url, String action, String json) {
        if (NetWorkUtils.isNetworkConnected(this)) {
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl(url);
            exchangeBean.setAction(action);
            Log.d("json", "json==>>" + json);
            if (json != null) {
                exchangeBean.setPostContent(json);
            }
            exchangeBase.setRequestType("3");
            exchangeBase.start(this, exchangeBean);
        } else {
            dissmissDialog();
            // showToast builds the same short toast that BaseActivity creates inline.
            showToast("当前网络不可用,请检查网络后重试");
        }
    }


    /**
     * Only JPush is notified here; unlike BaseActivity, this class does not pass itself to
     * IMHelper.
     */
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

}
