/*
 * Drives the admin investor search and the article center through the running app under
 * Robolectric, checking what reaches the screen. A static block makes image URLs return raw
 * streams, as on a device, before any test runs, and each test starts from App.reset.
 * investorSearch opens the search screen and waits for its first page of ten rows. scrollToEnd
 * forces a tall layout so the list's last rows are built, which is how the screens are made to
 * fetch their next page. pans turns the loaded rows into a set so that repeated investors show up
 * as a smaller size.
 */
package com.ixlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixlevia.fragment_admin.AdminInvestorPortfolioFragment;
import com.ixlevia.fragment_admin.AdminInvestorSearchFragment;
import com.ixlevia.fragment_backend.ArticleCenterFragment;
import com.ixlevia.fragment_backend.ArticleDetailsFragment;
import com.ixlevia.fragment_backend.MainFragment;
import com.ixlevia.pojo.ApiInvestorSearch;
import com.ixlevia.pojo.ArticleCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ArticlesAdminTest {
    static {
        // As on Android, URL.getContent() hands back the stream for an image; the desktop JDK
        // would return an ImageProducer instead.
        try {
            // The factory returns null for every non-image type so those keep the JDK's own
            // handling. URLConnection accepts a factory only once per JVM and throws an Error on a
            // second call, which the catch absorbs.
            URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // another test class set it first
        }
    }

    @Before
    public void reset() {
        // Runs before every test so that no test sees state left behind by an earlier one.
        App.reset();
    }

    private AppCompatActivity investorSearch() {
        AppCompatActivity a = App.home("9000000100");
        // clickMenuItem returns false when the menu has no such item, so the assertion fails if
        // this home screen does not offer the investor search.
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_investor_search));
        App.waitForScreen(a, AdminInvestorSearchFragment.class);
        ListView lv = App.view(a, R.id.list_view);
        // Callers count on the first page holding exactly ten rows; the scroll tests then expect
        // 12 after one more page.
        App.waitFor(() -> lv.getAdapter().getCount() == 10);
        return a;
    }

    /** Lays the list out tall enough to show every row, which is what scrolling to its end does. */
    private static void scrollToEnd(ListView lv) {
        // Without requestLayout the measure and layout calls could be skipped as already done. The
        // 20000-pixel EXACTLY height makes the adapter build its last row.
        lv.requestLayout();
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
    }

    /**
     * Returns a set, so 12 rows with a repeated PAN give a size below 12.
     */
    private static Set<String> pans(ListAdapter adapter) {
        Set<String> pans = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            pans.add(((ApiInvestorSearch) adapter.getItem(i)).getPan());
        }
        return pans;
    }

    @Test
    public void adminPagesToTheLastInvestorAndOpensTheirPortfolio() {
        AppCompatActivity a = investorSearch();
        ListView lv = App.view(a, R.id.list_view);
        scrollToEnd(lv);
        // The first scroll brings page two, 10 + 2 = 12 rows.
        App.waitFor(() -> lv.getAdapter().getCount() == 12);
        // A second scroll followed by idle checks that no further page is added once the end is
        // reached.
        scrollToEnd(lv);
        App.idle();
        assertEquals(12, lv.getAdapter().getCount());
        assertEquals(12, pans(lv.getAdapter()).size());

        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("Anita Desai", App.text(first, R.id.txt_name));
        assertTrue(App.text(first, R.id.txt_aum).startsWith("Aum - "));
        lv.performItemClick(first, 0, 0);
        App.waitForScreen(a, AdminInvestorPortfolioFragment.class);
        assertEquals("Anita Desai - CDEPD3456L", App.text(a, R.id.txt_portfolio_user));
        ListView holdings = App.view(a, R.id.lv_portfolio);
        // The adapter can still be null before the holdings arrive, so it is tested for null
        // before counting.
        App.waitFor(() -> holdings.getAdapter() != null && holdings.getAdapter().getCount() == 1);
        assertEquals(View.GONE, App.view(a, R.id.txt_portfolio_status).getVisibility());
    }

    @Test
    public void keywordSearchPagesOnWithoutRepeatsAndSaysWhenNothingMatches() {
        AppCompatActivity a = investorSearch();
        ListView lv = App.view(a, R.id.list_view);
        App.type(a, R.id.txt_keyword, "kumar");
        // The debounced search replaces the list, so the wait is on the count dropping to three.
        App.waitFor(() -> lv.getAdapter().getCount() == 3);

        // Every mobile matches: page 1 of the search, then page 2 on scrolling, nothing repeated.
        App.type(a, R.id.txt_keyword, "9000000");
        App.waitFor(() -> lv.getAdapter().getCount() == 10);
        scrollToEnd(lv);
        App.waitFor(() -> lv.getAdapter().getCount() == 12);
        assertEquals(12, pans(lv.getAdapter()).size());

        App.type(a, R.id.txt_keyword, "zzz");
        App.waitForText(a, "No results found for the search.");
        assertEquals(0, lv.getAdapter().getCount());

        // Leaving before the typing pause is over: the pending search must not run without the screen.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            App.type(a, R.id.txt_keyword, "kumar");
            App.back(a, MainFragment.class);
            // Real time has to pass for a delayed search to come due; idle then runs whatever has
            // been posted by then.
            Thread.sleep(1000);
            App.idle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    @Test
    public void articlesShowPageByPageAndOpenInTheWebView() {
        AppCompatActivity a = App.home("9000000001");
        App.click(a, R.id.img_main_5);
        App.waitForScreen(a, ArticleCenterFragment.class);
        ListView lv = App.view(a, R.id.listView);
        App.waitFor(() -> lv.getAdapter().getCount() == 10);

        // The newest article's heading is long with no space in its first 90 characters.
        ArticleCenter newest = (ArticleCenter) lv.getAdapter().getItem(0);
        View row = lv.getAdapter().getView(0, null, lv);
        // Cutting at substring(0, 90) checks that the heading is cut at exactly 90 characters when
        // no space comes sooner.
        assertEquals(newest.getTitle().substring(0, 90) + "...", App.text(row, R.id.articleCenterHeading));
        assertEquals("Views : 12", App.text(row, R.id.visitedTextView).trim());
        assertEquals("Category : Portfolio Care", App.text(row, R.id.articleCenterCategory).trim());
        assertEquals("On 1 Dec 2026 by Rohit Nair", App.text(row, R.id.articleCenterInfo));
        App.waitFor(() -> newest.getBitmap() != null);

        // A row reused for another article before its picture arrives keeps the other article's picture.
        ArticleCenter second = (ArticleCenter) lv.getAdapter().getItem(1);
        lv.getAdapter().getView(1, null, lv);
        App.waitFor(() -> second.getBitmap() != null);
        // Clearing the newest article's bitmap makes the next getView for row 0 start a fresh
        // download aimed at the reused row.
        newest.setBitmap(null);
        View reused = lv.getAdapter().getView(0, null, lv);
        // The same row view is then bound to the second article while that download is still
        // pending.
        lv.getAdapter().getView(1, reused, lv);
        Bitmap secondPicture = second.getBitmap(); // a download of it still running may cache another copy
        App.waitFor(() -> newest.getBitmap() != null);
        ImageView picture = reused.findViewById(R.id.articleCenterImage);
        // assertSame checks identity, so a copy of the picture decoded again would fail here.
        assertSame(secondPicture, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        // A page that fails to load is asked for again on the next scroll.
        App.offline(() -> {
            scrollToEnd(lv);
            // Waiting for the progress bar to hide marks the failed request as finished; the count
            // stays at ten.
            App.waitFor(() -> App.view(a, R.id.progressBar).getVisibility() == View.GONE);
        });
        assertEquals(10, lv.getAdapter().getCount());
        scrollToEnd(lv);
        // With the network back, the same scroll fetches the failed page, adding four rows for 14
        // in all.
        App.waitFor(() -> lv.getAdapter().getCount() == 14);
        View last = lv.getAdapter().getView(13, null, lv);
        assertEquals("How SIPs average out market swings", App.text(last, R.id.articleCenterHeading));

        lv.performItemClick(last, 13, 0);
        App.waitForScreen(a, ArticleDetailsFragment.class);
        App.waitFor(() -> App.view(a, R.id.progressBar).getVisibility() == View.GONE);
        WebView web = App.view(a, R.id.webView1);
        // The shadow records the last loadDataWithBaseURL call, whose HTML has to carry the
        // article title as a heading.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2>How SIPs average out market swings</h2>"));
    }
}
