/*
 * Checks the shared helpers against their edge cases on Robolectric's application context. They
 * cover cache-size totals and clearing over nested folders, size and speed formatting at each unit
 * boundary, resource ids looked up by name, the age that ImgUtil stores in LoaclCache, and
 * preference reads after saving and cleaning.
 */
package com.q1.minigames;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.manager.DataCleanManager;
import com.q1.minigames.utils.ImgUtil;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.quasavan.lib.utils.CommonUtils;
import com.quasavan.lib.utils.FileUtils;
import com.quasavan.lib.utils.ResourcesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * The Robolectric application context, used for the cache and files directories and for
     * resource lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Creates any missing parent folders, then writes the given number of zero bytes, so a file's
     * size is exactly that count.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void cacheSizeCoversTheWholeTreeAndClearingEmptiesIt() throws Exception {
        File cache = context.getCacheDir();
        write(new File(cache, "a.bin"), 1000);
        write(new File(cache, "sub/deeper/b.bin"), 1048);
        // 1000 + 1048 = 2048 bytes, counted across the nested sub/deeper folders.
        assertEquals(2048, DataCleanManager.getFolderSize(cache));
        // A folder that does not exist counts as 0 bytes instead of failing.
        assertEquals(0, DataCleanManager.getFolderSize(new File(cache, "missing")));
        // 2048 / 1024 = 2, printed with two decimals as "2.00KB".
        assertEquals("2.00KB", DataCleanManager.getTotalCacheSize(context));
        DataCleanManager.clearAllCache(context);
        // Once cleared, the size drops below 1024 and prints in bytes with one decimal.
        assertEquals("0.0Byte", DataCleanManager.getTotalCacheSize(context));
    }

    @Test
    public void sizesAndSpeedsAreFormattedAtTheirEdges() {
        // 1536 / 1024 = 1.5, so the second value switches to KB with two decimals.
        assertEquals("512.0Byte", DataCleanManager.getFormatSize(512));
        assertEquals("1.50KB", DataCleanManager.getFormatSize(1536));
        assertEquals("1.00MB", DataCleanManager.getFormatSize(1024 * 1024));
        assertEquals("1.50GB", DataCleanManager.getFormatSize(1.5 * 1024 * 1024 * 1024));
        assertEquals("2.00TB", DataCleanManager.getFormatSize(2.0 * 1024 * 1024 * 1024 * 1024));

        // FileUtils moves up a unit only above 1024: exactly 1024 stays "1024.0B", and 1025 / 1024
        // ≈ 1.001 prints "1.00KB".
        assertEquals("1024.0B", FileUtils.friendlyFileSize(1024));
        assertEquals("1.00KB", FileUtils.friendlyFileSize(1025));
        assertEquals("1.50MB", FileUtils.friendlyFileSize(1.5 * 1024 * 1024));
        assertEquals("3.00GB", FileUtils.friendlyFileSize(3.0 * 1024 * 1024 * 1024));
        assertEquals("2.00KB/s", FileUtils.friendlySpeed(2048));
        // Values under 1 come out with no leading zero.
        assertEquals(".50", CommonUtils.reservedTwoDecimal(0.5));
        assertEquals("3.14", CommonUtils.formatPrice(3.14159));
        // A null file and a directory both report 0.
        assertEquals(0, FileUtils.getFileSize(null));
        assertEquals(0, FileUtils.getFileSize(context.getFilesDir()));
    }

    @Test
    public void resourcesAreFoundByName() {
        assertEquals(R.layout.dialog_download_tips, ResourcesUtil.getLayout(context, "dialog_download_tips"));
        assertEquals(R.id.tv_totle, ResourcesUtil.getResources(context, "tv_totle"));
        assertEquals(R.string.gameid, ResourcesUtil.getString(context, "gameid"));
        assertEquals(R.drawable.china, ResourcesUtil.getDrawable(context, "china"));
        // An unknown name gives 0 rather than an exception.
        assertEquals(0, ResourcesUtil.getResources(context, "no_such_view"));
    }

    @Test
    public void theAgeCountsOnlyBirthdaysAlreadyReachedThisYear() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar birthday = Calendar.getInstance();
        // A birthday exactly twenty years ago today counts as reached, giving "20".
        birthday.add(Calendar.YEAR, -20);
        ImgUtil.BayAge(ImgUtil.parse(day.format(birthday.getTime())));
        assertEquals("20", LoaclCache.getInstance().getAge());
        // One day later, this year's birthday is still ahead, so the age drops to "19".
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        ImgUtil.BayAge(ImgUtil.parse(day.format(birthday.getTime())));
        assertEquals("19", LoaclCache.getInstance().getAge());
    }

    @Test
    public void storedSettingsReadEmptyWhenMissingOrCleaned() {
        // A missing key reads as the empty string, and reads the same again after clean.
        assertEquals("", SharepreferenceUtil.getString("token"));
        SharepreferenceUtil.saveString("token", "t");
        assertEquals("t", SharepreferenceUtil.getString("token"));
        SharepreferenceUtil.clean("token");
        assertEquals("", SharepreferenceUtil.getString("token"));
    }
}
