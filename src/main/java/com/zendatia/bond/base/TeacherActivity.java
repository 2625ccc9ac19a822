/*
 * While the screen is in the foreground, listens for the ACTION_SMART_BOOK broadcast and opens
 * SmartBookActivity with the book and user id it carries. The receiver is created and registered
 * in each onResume and unregistered in onPause, so registrations stay balanced across lifecycle
 * cycles.
 */
package com.zendatia.bond.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.zendatia.bond.activity.home.teacher.SmartBookActivity;
import com.zendatia.bond.bean.SmartBook;

public class TeacherActivity extends BaseActivity {

    private TeacherOrderReceiver mTeacherOrderReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();


        mTeacherOrderReceiver = new TeacherOrderReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("ACTION_SMART_BOOK");
        // Only senders holding the named permission reach this receiver; the null handler makes
        // onReceive run on the main thread.
        registerReceiver(mTeacherOrderReceiver, mIntentFilter, "com.zendatia.bond.permission.JPUSH_MESSAGE", null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mTeacherOrderReceiver != null){
            unregisterReceiver(mTeacherOrderReceiver);
        }
    }

    @Override
    protected void initUi() {

    }

    private class TeacherOrderReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("ACTION_SMART_BOOK")){
                // The book extra is cast to SmartBook and passed on unchanged, together with
                // user_id, to the new screen.
                SmartBook mSmartBook = (SmartBook)intent.getExtras().get("book");
                Log.e(action,"mSmartBook==>" + mSmartBook);
                String id = intent.getStringExtra("user_id");
                Intent i = new Intent(TeacherActivity.this,SmartBookActivity.class);
                i.putExtra("book", mSmartBook);
                i.putExtra("user_id",id);
                startActivity(i);
            }
        }
    }
}
