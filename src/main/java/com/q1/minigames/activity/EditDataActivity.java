/*
 * Fills the form from LoaclCache when the screen is created, then checks and sends it when the
 * user saves. A successful upload copies the returned account into LoaclCache, recomputes the age,
 * posts UpDataEvent and closes the screen. A failed upload shows the server's message and leaves
 * the form as it was.
 */
package com.q1.minigames.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.q1.minigames.R;
import com.q1.minigames.bean.UpDataEvent;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.libhttp.HttpCallBack;
import com.q1.minigames.manager.HttpManager;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.utils.ImgUtil;
import com.quasavan.lib.bean.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the nickname, sex and birthday of the logged-in account and uploads them; the server's
 * copy then replaces the cached profile.
 */
public class EditDataActivity extends BaseActivity {
    private EditText nickName;
    private RadioGroup sex;
    private EditText birthday;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);
        nickName = findViewById(R.id.edit_nickname);
        sex = findViewById(R.id.edit_sex);
        birthday = findViewById(R.id.edit_birthday);
        LoaclCache loaclCache = LoaclCache.getInstance();
        nickName.setText(loaclCache.getNickName());
        // Only a cached sex of "1" selects the man button; any other value, null included, selects
        // woman.
        sex.check("1".equals(loaclCache.getSex()) ? R.id.edit_man : R.id.edit_woman);
        birthday.setText(loaclCache.getBirthday());
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * An empty nickname or a birthday that is not a date is refused with a message.
     */
    private void save() {
        // Surrounding spaces are trimmed, so a nickname of only spaces counts as empty.
        String name = nickName.getText().toString().trim();
        String day = birthday.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.nickname_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty birthday is allowed and is sent as "".
        if (!day.isEmpty()) {
            try {
                // Parsing and re-formatting normalises the text. For example, "1990-2-3" becomes
                // "1990-02-03", and under the default lenient parsing "1990-13-01" rolls over to
                // "1991-01-01". Text after a valid leading date is ignored.
                day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(ImgUtil.parse(day));
            } catch (ParseException e) {
                Toast.makeText(this, R.string.birthday, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        LoaclCache loaclCache = LoaclCache.getInstance();
        // The loading dialog is dismissed in both callback branches below.
        showLoadingDialog();
        HttpManager.requestPostUserUpload(new FormBody.Builder()
                .add("nick_name", name)
                .add("sex", sex.getCheckedRadioButtonId() == R.id.edit_man ? "1" : "2")
                .add("birthday", day)
                .add("img", loaclCache.getHeadImgUrl())
                .add("token", loaclCache.getToken())
                .add("countryid", loaclCache.getCountry_id())
                .build(), new OnRequestUserUploadListener());
    }

    private class OnRequestUserUploadListener implements HttpCallBack {

        @Override
        public void onSuccess(String code, String message, String data) {
            dismissLoadingDialog();
            // data is the JSON text of the envelope's data object, which is parsed here and also
            // stored raw below.
            UserInfo userInfo = gson.fromJson(data, UserInfo.class);
            LoaclCache loaclCache = LoaclCache.getInstance();
            loaclCache.setUserJsonInfo(data);
            loaclCache.setHeadImgUrl(userInfo.getImg());
            loaclCache.setNickName(userInfo.getNick_name());
            loaclCache.setToken(userInfo.getToken());
            loaclCache.setUserInfo(userInfo);
            loaclCache.setSex(userInfo.getSex());
            loaclCache.setCountry_id(userInfo.getCountry_id());
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                // Only the first 10 characters, the "yyyy-MM-dd" part, are kept; for example,
                // "1990-05-06 00:00:00" is stored as "1990-05-06". A birthday shorter than 10
                // characters would throw here.
                loaclCache.setBirthday(userInfo.getBirthday().substring(0, 10));
                try {
                    // This stores the age for the new birthday in LoaclCache. A parse failure only
                    // prints a trace and leaves the previous age in place.
                    ImgUtil.BayAge(ImgUtil.parse(loaclCache.getBirthday()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The event is posted before finish() so that other screens reread the updated cache.
            EventBus.getDefault().post(new UpDataEvent());
            finish();
        }

        @Override
        public void onFail(String code, String message) {
            dismissLoadingDialog();
            Toast.makeText(EditDataActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
