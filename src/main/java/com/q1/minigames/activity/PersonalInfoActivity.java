/*
 * Shows the signed-in user's profile from values held in LoaclCache and lets the user open profile
 * editing, choose the app language, or log out. initView fills every view from the cache and runs
 * from both onCreate and onResume, so coming back from the edit screen shows fresh data. Picking a
 * language in the popup only stages it in the "Chcekview" preference. Confirming writes
 * "language", updates the resource configuration through changeAppLanguage, posts a MessageEvent
 * and restarts this activity in a new task. Logout clears the stored tokens and login flags, calls
 * Const.exit, opens LoginActivity and finishes this screen.
 */
package com.q1.minigames.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.bean.HotelEntity;
import com.q1.minigames.bean.MessageEvent;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.utils.Const;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.q1.minigames.utils.StepUtil;
import com.q1.minigames.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人中心页面
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout tvBack;
    RelativeLayout mInfoPen;
    TextView mInfoNice;
    TextView infoCancle,tvTest;
    TextView tvGametTime,tvPintai;
    RoundImageView tvHead;
    Button sexView;
    ImageView tvCountry;
    LinearLayout tvPerInfo;
    /**
     * Holds the dialog most recently built by showDialg; the logout dialog's buttons close it
     * through this field.
     */
    AlertDialog dialogError;
    /**
     * Country code used to pick the flag image: the cached server value when present, otherwise
     * the device locale's country.
     */
    String guoJiaID;
    /**
     * Stays null until openPop first runs, which is why onClick checks it for null before
     * dismissing.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();
        // Logs the profile event only when the screen is created, not each time it resumes.
        StepUtil.step("Clickevent_Set_profile", "");
    }

    /**
     * Rebinds every view and listener from the cache; calling it again replaces the listeners and
     * overwrites the texts and images.
     */
    private void initView() {
        tvBack = findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens H5ShareActivity and then finishes this screen, instead of only
                // popping back.
                Intent i = new Intent(PersonalInfoActivity.this, H5ShareActivity.class);
                startActivity(i);
                finish();
            }
        });
        mInfoNice =  findViewById(R.id.mInfoNice);
        mInfoNice.setText(LoaclCache.getInstance().getNickName());
        mInfoPen =  findViewById(R.id.infoPen);
        mInfoPen.setOnClickListener(this);
        infoCancle =  findViewById(R.id.infoCancle);
        tvTest= findViewById(R.id.tvTest);
        tvTest.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        infoCancle.setOnClickListener(this);
        tvHead = findViewById(R.id.tvHead);
        sexView =  findViewById(R.id.sexLayoutp);
        tvCountry =  findViewById(R.id.tvCountry);
        tvPerInfo=findViewById(R.id.tvPerInfo);
        tvPintai =  findViewById(R.id.tvPintai);
        tvGametTime = findViewById(R.id.tvGametTme);
        tvPerInfo.setOnClickListener(this);

        // The user number is shown only when it is positive; otherwise the label keeps its layout
        // text.
        if (LoaclCache.getInstance().getUserInfo() != null && LoaclCache.getInstance().getUserInfo().getUser_no() > 0)
            tvPintai.setText(LoaclCache.getInstance().getUserInfo().getUser_no() + "");

        if (LoaclCache.getInstance().getUserInfo() != null && !TextUtils.isEmpty(LoaclCache.getInstance().getUserInfo().getCreated_time())) {
            // Keeps the first ten characters, for example "YYYY-MM-DD hh:mm:ss" becomes
            // "YYYY-MM-DD"; a shorter non-empty value throws StringIndexOutOfBoundsException.
            tvGametTime.setText(LoaclCache.getInstance().getUserInfo().getCreated_time().substring(0, 10));
        }
        if (!TextUtils.isEmpty(LoaclCache.getInstance().getHeadImgUrl())) {
            // initView is called on the UI thread, so this Runnable runs at once, and Picasso then
            // loads the image asynchronously.
            runOnUiThread(new Runnable() {//运行在UI线程
                @SuppressLint("CheckResult")
                @Override
                public void run() {
                    // If the download fails, the headbackground drawable is shown in its place.
                    Picasso.with(PersonalInfoActivity.this).load(LoaclCache.getInstance().getHeadImgUrl()).error(R.drawable.headbackground).into(tvHead);
                }
            });
        } else {
            tvHead.setImageDrawable(getResources().getDrawable(R.drawable.headbackground));
        }
        // The same button shows the age as its text and the sex as its background.
        if (!TextUtils.isEmpty(LoaclCache.getInstance().getAge())) {
            sexView.setText(LoaclCache.getInstance().getAge());
        }
        if (!TextUtils.isEmpty(LoaclCache.getInstance().getSex())) {

            // Only "1" selects the menage background; any other non-empty value selects womenage.
            if (LoaclCache.getInstance().getSex().equals("1")) {
                sexView.setBackground(getResources().getDrawable(R.drawable.menage));
            } else {
                sexView.setBackground(getResources().getDrawable(R.drawable.womenage));
            }
        }
        Log.e("HttpUtil","=================1=======================");
        if (!TextUtils.isEmpty(LoaclCache.getInstance().getCountry_id())) {
            guoJiaID = LoaclCache.getInstance().getCountry_id();
            Log.e("HttpUtil","服务器guoJiaID====="+guoJiaID);
        } else {
            // Falls back to the ISO country of the default locale, for example "US" for en_US;
            // this can be empty, and then no entry is expected to match.
            guoJiaID = Locale.getDefault().getCountry();
            Log.e("HttpUtil","系统guoJiaID====="+guoJiaID);
        }

        // Scans the whole list and calls AllInfoIdList again on each access; when several entries
        // match, the last one sets the flag, and when none match the flag image stays as it was.
        for (int i = 0; i < HotelEntity.AllInfoIdList(PersonalInfoActivity.this).size(); i++) {
            if (HotelEntity.AllInfoIdList(PersonalInfoActivity.this).get(i).country_id.equals(guoJiaID)) {
                int tagurl = HotelEntity.AllInfoIdList(PersonalInfoActivity.this).get(i).tagurl;
                Log.e("HttpUtil","国家国旗名字guoJiaID===="+guoJiaID+"-------"+HotelEntity.AllInfoIdList(PersonalInfoActivity.this).get(i).tagName);
                tvCountry.setImageDrawable(getResources().getDrawable(tagurl));
            }
        }
        Log.e("HttpUtil","==============2==========================");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onCreate also calls initView, the first start runs it twice; later resumes
        // refresh the data changed on other screens.
        initView();
    }


    /**
     * 对话框弹窗方法
     *
     * @param v
     */
    public void showDialg(View v) {
        // Creates a new untitled dialog with the Quit_Dialog theme on every call and replaces the
        // earlier reference in dialogError.
        dialogError = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Quit_Dialog)).create();
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogError.setView(v);
        dialogError.show();
    }

    public void setBackgroundAlpha(float bg_alpha) {
        // Changes the alpha of this activity's whole window: 0.5 dims it while the language popup
        // is open, and the dismiss listener restores it to 1.
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.alpha = bg_alpha;
        getWindow().setAttributes(windowParams);
    }

    /**
     * 弹窗方法
     */
    public void openPop() {
        StepUtil.step("Clickevent_Language", "");
        View contentView = LayoutInflater.from(PersonalInfoActivity.this).inflate(R.layout.language_dialog, null);
        View root = findViewById(R.id.root_perinfo);
        // The popup spans the full width and wraps its content's height.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(0.5f);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Because the popup is not focusable, key events such as Back go to the activity rather
        // than to the popup.
        popupWindow.setFocusable(false);
        // Anchored on root_perinfo, centred vertically and left-aligned, with no offset.
        popupWindow.showAtLocation(root, Gravity.CENTER | Gravity.LEFT, 0, 0);
        popupWindow.setOutsideTouchable(false);
        //设置pop关闭监听，用于改变背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        final TextView tvCh = contentView.findViewById(R.id.tvCh);
        final TextView tvEn = contentView.findViewById(R.id.tvEn);
        TextView title=contentView.findViewById(R.id.title);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Highlights the saved language; if "language" is neither "zh_CN" nor "en", both options
        // keep their layout styling.
        if (SharepreferenceUtil.getString("language").equals("zh_CN")) {
            tvCh.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language));
            tvCh.setTextColor(getResources().getColor(R.color.huanse));
            tvEn.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language_normal));
            tvEn.setTextColor(getResources().getColor(R.color.black));
        } else if (SharepreferenceUtil.getString("language").equals("en")) {
            tvEn.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language));
            tvEn.setTextColor(getResources().getColor(R.color.huanse));
            tvCh.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language_normal));
            tvCh.setTextColor(getResources().getColor(R.color.black));
        }
        // Tapping an option only restyles the pair and stages the choice in "Chcekview" (1 =
        // Chinese, 2 = English); nothing is applied until confirm.
        tvCh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCh.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language));
                tvCh.setTextColor(getResources().getColor(R.color.huanse));
                tvEn.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language_normal));
                tvEn.setTextColor(getResources().getColor(R.color.black));
                SharepreferenceUtil.saveInt("Chcekview", 1);
            }
        });

        tvEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCh.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language_normal));
                tvCh.setTextColor(getResources().getColor(R.color.black));
                tvEn.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language));
                tvEn.setTextColor(getResources().getColor(R.color.huanse));
                SharepreferenceUtil.saveInt("Chcekview", 2);
            }
        });

        //取消
        RelativeLayout no=contentView.findViewById(R.id.noLayout);
        // Cancel only closes the popup; any value already staged in "Chcekview" stays saved.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });

        //确认
        RelativeLayout yes=contentView.findViewById(R.id.yesLayout);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing())
                    popupWindow.dismiss();

                // "Chcekview" persists between sessions, so confirming without tapping reapplies
                // the last staged choice. With any other value the language is left unchanged, but
                // the event and the restart still happen.
                if (SharepreferenceUtil.getInt("Chcekview")==1){
                    SharepreferenceUtil.saveString("language", "zh_CN");
                    changeAppLanguage(PersonalInfoActivity.this, Locale.SIMPLIFIED_CHINESE, true);
                }else  if (SharepreferenceUtil.getInt("Chcekview")==2){
                    SharepreferenceUtil.saveString("language", "en");
                    changeAppLanguage(PersonalInfoActivity.this, Locale.ENGLISH, true);
                }
                // Posts an empty MessageEvent so that subscribers elsewhere can react to the
                // language change.
                EventBus.getDefault().post(new MessageEvent(""));
                StepUtil.step("Clickevent_Language_OK", "");
                Intent intent = new Intent(PersonalInfoActivity.this, PersonalInfoActivity.class);
                // CLEAR_TASK together with NEW_TASK removes the task's existing activities and
                // starts this screen afresh, so its views inflate with the new locale's resources.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * 切换语言
     *
     * @param context
     * @param locale
     */
    public static void changeAppLanguage(Context context, Locale locale, boolean isRecreate) {
        // Edits the configuration of the given context's Resources in place and pushes it back
        // with updateConfiguration, using the current display metrics.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // API 17 and above use setLocale; older versions assign the public locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //使用语言环境列表
            configuration.setLocale(locale);
        } else {
            //使用传统配置方式
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, metrics);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the three views that registered this activity as their listener in
        // initView.
        switch (v.getId()) {
            case R.id.infoPen:
                Intent intent = new Intent(PersonalInfoActivity.this, EditDataActivity.class);
                startActivity(intent);
                break;

            case R.id.tvPerInfo:
                //语言选择
                openPop();
                break;

            case R.id.infoCancle:
                //退登
                if (popupWindow!= null &&popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showDialog();
                break;
        }
    }
    /**
     * 弹框显示方法
     */
    private void showDialog() {
        // Builds the logout dialog from exit_dialog and shows it through showDialg, which stores
        // it in dialogError.
        StepUtil.step("Clickevent_Logout", "");
        LayoutInflater inflater = LayoutInflater.from(PersonalInfoActivity.this);
        View v = inflater.inflate(R.layout.exit_dialog, null);
        // The view with the id positiveButton only closes the dialog; negativeButton performs the
        // logout.
        TextView cancle = v.findViewById(R.id.positiveButton);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogError != null)
                    dialogError.dismiss();
            }
        });
        TextView login = v.findViewById(R.id.negativeButton);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StepUtil.step("Clickevent_Logout_OK", "");
                // Clears the token both in preferences and in the in-memory cache, along with the
                // cached country id, so the next initView falls back to the device locale.
                SharepreferenceUtil.clean("token");
                LoaclCache.getInstance().setToken("");
                LoaclCache.getInstance().setCountry_id("");
                // Resets the login flags to 0 and the stored login and third-party tokens to empty
                // strings.
                SharepreferenceUtil.saveInt("first_login",0);
                SharepreferenceUtil.saveInt("Logo",0);
                SharepreferenceUtil.saveInt("type",0);
                SharepreferenceUtil.saveString("login_token","");
                SharepreferenceUtil.saveString("ThireToken","");
                Const.exit();
                // Starts the login screen from the application context and then finishes this
                // activity.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
                // The dialog is attached to this activity's window, so it is dismissed explicitly
                // after finish.
                if (dialogError != null)
                    dialogError.dismiss();
            }
        });
        showDialg(v);
    }

}
