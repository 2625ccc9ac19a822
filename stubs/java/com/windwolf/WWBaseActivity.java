// Stands in for the windwolf library's base activity (com.windwolf.WWBaseActivity): own code written from its callers.
package com.windwolf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.windwolf.exchange.ExchangeBase;
import com.windwolf.exchange.ExchangeBean;
import com.windwolf.exchange.IExchangeListener;

public class WWBaseActivity extends Activity implements IExchangeListener {
    protected ExchangeBase exchangeBase = new ExchangeBase();
    private Dialog loadingDialog;
    private boolean dialogIsShow = true;
    private boolean autoStop = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exchangeBase.setContext(this);
    }

    public void setLoadingDialog(Dialog dialog) {
        loadingDialog = dialog;
    }

    public Dialog getLoadingDialog() {
        return loadingDialog;
    }

    /** Whether a request shows the loading dialog by itself when it starts. */
    public void setDialogIsShow(boolean show) {
        dialogIsShow = show;
    }

    /** Whether the loading dialog is up now. */
    public boolean isDialogIsShow() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /** Whether the reply dismisses the loading dialog by itself. */
    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    @Override
    public void beforeThreadRun() {
        if (dialogIsShow && loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onParseDataRun(ExchangeBean bean) {
    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        if (autoStop && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCancelLoad(String key) {
    }
}
