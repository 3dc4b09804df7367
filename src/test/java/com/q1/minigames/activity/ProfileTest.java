/*
 * Tests the profile screen and the edit screen for a logged-in account on the local game server.
 * setUp logs in through the game screen, keeps the server's record for that account, and registers
 * the test with EventBus to collect the message and update events. Each test then checks what the
 * screens show, the stored preferences and locale, the screens they start, and what reaches the
 * account on the server.
 */
package com.q1.minigames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.Host;
import com.q1.minigames.R;
import com.q1.minigames.bean.MessageEvent;
import com.q1.minigames.bean.UpDataEvent;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.utils.SharepreferenceUtil;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private GameServer server;
    private Map<String, Object> account;
    /**
     * Receives events in the order they are posted; tests check the latest entry.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(MessageEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(UpDataEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // Starting the game screen with the login intent fills LoaclCache with the session token
        // that the next line uses to find the account.
        Robolectric.buildActivity(H5ShareActivity.class, Host.login()).setup();
        account = server.accounts.get(LoaclCache.getInstance().getToken());
        // Registered after login, so only events from the test itself are collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is process-wide, so the test unregisters to stop this instance from
        // receiving events in later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * Gives the resource id the drawable was loaded from, so images can be compared by id.
     */
    private static int resource(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void showsTheAccountWithTheFlagOfItsCountry() {
        ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        PersonalInfoActivity profile = controller.get();
        assertEquals(account.get("nick_name"), profile.mInfoNice.getText().toString());
        assertEquals(String.valueOf(account.get("user_no")), profile.tvPintai.getText().toString());
        // The screen shows only the first ten characters of the creation time, the date part.
        assertEquals(((String) account.get("created_time")).substring(0, 10), profile.tvGametTime.getText().toString());
        assertEquals(R.drawable.menage, resource(profile.sexView.getBackground()));
        assertEquals(R.drawable.headbackground, resource(profile.tvHead.getDrawable()));
        // This account's country is shown as the US flag.
        assertEquals(R.drawable.flag_us, resource(profile.tvCountry.getDrawable()));

        LoaclCache.getInstance().setCountry_id("CN");
        // Pause and resume make the screen read the changed country again.
        controller.pause().resume();
        assertEquals(R.drawable.china, resource(profile.tvCountry.getDrawable()));

        // With no saved country the locale's flag shows.
        LoaclCache.getInstance().setCountry_id("");
        // Restored in finally so a failing resume cannot leave the Japanese locale in place for
        // later tests.
        Locale.setDefault(Locale.JAPAN);
        try {
            controller.pause().resume();
        } finally {
            Locale.setDefault(Locale.US);
        }
        assertEquals(R.drawable.flag_jp, resource(profile.tvCountry.getDrawable()));

        profile.tvBack.performClick();
        // Back goes to the game screen and finishes the profile.
        assertEquals(H5ShareActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void theLanguagePopupSwitchesBetweenChineseAndEnglish() {
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        profile.tvPerInfo.performClick();
        assertTrue(profile.popupWindow.isShowing());
        TextView english = profile.popupWindow.getContentView().findViewById(R.id.tvEn);
        // The current language, English, is the one highlighted in the huanse color.
        assertEquals(profile.getResources().getColor(R.color.huanse), english.getCurrentTextColor());
        // noLayout closes the popup without changing the language.
        profile.popupWindow.getContentView().findViewById(R.id.noLayout).performClick();
        assertFalse(profile.popupWindow.isShowing());

        String[] languages = {"zh_CN", "en"};
        // Each choice is paired with the preference value and language code it must produce.
        int[] choices = {R.id.tvCh, R.id.tvEn};
        for (int i = 0; i < 2; i++) {
            profile.tvPerInfo.performClick();
            profile.popupWindow.getContentView().findViewById(choices[i]).performClick();
            profile.popupWindow.getContentView().findViewById(R.id.yesLayout).performClick();
            assertEquals(languages[i], SharepreferenceUtil.getString("language"));
            assertEquals(i == 0 ? "zh" : "en", profile.getResources().getConfiguration().locale.getLanguage());
            assertTrue(events.get(events.size() - 1) instanceof MessageEvent);
            Intent restart = shadowOf(profile).getNextStartedActivity();
            assertEquals(PersonalInfoActivity.class.getName(), restart.getComponent().getClassName());
            // The screen restarts itself on a new, cleared task, so it is rebuilt under the new
            // locale.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
            PersonalInfoActivity restarted = Robolectric.buildActivity(PersonalInfoActivity.class, restart).setup().get();
            // The rebuilt screen shows the logout label in the chosen language.
            assertEquals(i == 0 ? "退出登录" : "Log out", restarted.infoCancle.getText().toString());
        }
    }

    @Test
    public void logoutClosesEveryScreenAndLeavesNoLogin() {
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        profile.infoCancle.performClick();
        // In this dialog the positive button only closes the dialog and keeps the session.
        profile.dialogError.findViewById(R.id.positiveButton).performClick();
        assertFalse(profile.dialogError.isShowing());
        assertFalse(profile.isFinishing());

        profile.infoCancle.performClick();
        // The negative button confirms the logout.
        profile.dialogError.findViewById(R.id.negativeButton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The static WebView's context is the game screen from setUp, which is finished along with
        // the profile.
        assertTrue(H5ShareActivity.mWebview.getContext() instanceof H5ShareActivity);
        assertTrue(((H5ShareActivity) H5ShareActivity.mWebview.getContext()).isFinishing());
        assertTrue(profile.isFinishing());
        // The token, login type and first-login flag all go back to their empty values.
        assertEquals("", SharepreferenceUtil.getString("login_token"));
        assertEquals(0, SharepreferenceUtil.getInt("type"));
        assertEquals(0, SharepreferenceUtil.getInt("first_login"));
    }

    @Test
    public void editedProfileIsUploadedAndShown() throws Exception {
        ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        PersonalInfoActivity profile = controller.get();
        profile.mInfoPen.performClick();
        Intent pen = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditDataActivity.class.getName(), pen.getComponent().getClassName());
        // Paused while the edit screen is in front, then resumed later to show the changes.
        controller.pause();

        EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class, pen).setup().get();
        EditText name = edit.findViewById(R.id.edit_nickname);
        // A nickname of only a space counts as empty and is rejected, and the screen stays open.
        name.setText(" ");
        edit.findViewById(R.id.edit_save).performClick();
        assertEquals(edit.getString(R.string.nickname_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        name.setText("Neo");
        // Choosing woman is uploaded as sex "2".
        edit.<android.widget.RadioGroup>findViewById(R.id.edit_sex).check(R.id.edit_woman);
        edit.<EditText>findViewById(R.id.edit_birthday).setText("2000-1-2");
        edit.findViewById(R.id.edit_save).performClick();
        Host.waitFor(edit::isFinishing);
        assertEquals("Neo", account.get("nick_name"));
        assertEquals("2", account.get("sex"));
        // The single-digit month and day come back zero-padded on the server.
        assertEquals("2000-01-02", account.get("birthday"));
        assertTrue(events.get(events.size() - 1) instanceof UpDataEvent);
        // The age comes from the saved birthday, so this is a lower bound that stays true in later
        // years.
        assertTrue(Integer.parseInt(LoaclCache.getInstance().getAge()) >= 26);

        // Resuming refreshes the profile from the edited values.
        controller.resume();
        assertEquals("Neo", profile.mInfoNice.getText().toString());
        assertEquals(R.drawable.womenage, resource(profile.sexView.getBackground()));
        assertEquals(LoaclCache.getInstance().getAge(), profile.sexView.getText().toString());
        // Saving the edit starts no further screen from the profile.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }
}
