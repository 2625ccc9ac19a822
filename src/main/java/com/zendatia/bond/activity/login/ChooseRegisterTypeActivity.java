/*
 * Shows a screen where the user picks whether to register as a student or a teacher, then passes
 * that choice on to RegisteredActivity. initUi inflates the layout and attaches one shared click
 * listener to the back area and the two choice views. The listener switches on the view id to
 * either close this screen or start registration with an "action" extra.
 */
package com.zendatia.bond.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseActivity;

public class ChooseRegisterTypeActivity extends BaseActivity {

    private RelativeLayout back_rl;
    private TextView student_login_img,teacher_login_img;
    private String action;
    /**
     * One listener serves all three views, so each clickable view needs its own case here; an id
     * with no case is ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_rl:
                    finish();
                    break;
                case R.id.student_login_img:
                    // The action string is the only value that tells RegisteredActivity which kind
                    // of account to create; a teacher tap sends "register_teacher" instead.
                    action = "register_student";
                    student_login_img.setSelected(false);
                    teacher_login_img.setSelected(false);
                    Intent intent = new Intent(ChooseRegisterTypeActivity.this,RegisteredActivity.class);
                    intent.putExtra("action", action);
                    startActivity(intent);
                    break;
                case R.id.teacher_login_img:
                    action = "register_teacher";
                    teacher_login_img.setSelected(true);
                    student_login_img.setSelected(true);
                    Intent teacherIntent = new Intent(ChooseRegisterTypeActivity.this,RegisteredActivity.class);
                    teacherIntent.putExtra("action", action);
                    startActivity(teacherIntent);
                    break;
            }
        }
    };

    @Override
    protected void initUi() {
        setContentView(R.layout.choose_register_type_layout);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        student_login_img = (TextView) findViewById(R.id.student_login_img);
        teacher_login_img = (TextView) findViewById(R.id.teacher_login_img);

        back_rl.setOnClickListener(mOnClickListener);
        student_login_img.setOnClickListener(mOnClickListener);
        teacher_login_img.setOnClickListener(mOnClickListener);
    }
}
