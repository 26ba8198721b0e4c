/*
 * Robolectric tests for navigation inside BackendActivity with a logged-in user. Home tiles and
 * options menu items each open their screen, and Back returns to MainFragment after each one. The
 * floating cart button counts the saved cart and opens it, and arriving after sign-up shows the
 * registration start screen and starts PortfolioService. The tiles and items are walked by index
 * against parallel arrays of screen classes, so the arrays' orders must match.
 */
package com.ixlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.andremion.counterfab.CounterFab;
import com.ixlevia.fragment_admin.AdminInvestorSearchFragment;
import com.ixlevia.fragment_backend.ArticleCenterFragment;
import com.ixlevia.fragment_backend.CartFragment;
import com.ixlevia.fragment_backend.Category1Fragment;
import com.ixlevia.fragment_backend.DashboardFragment;
import com.ixlevia.fragment_backend.FamilyMembersFragment;
import com.ixlevia.fragment_backend.Goals1Fragment;
import com.ixlevia.fragment_backend.MainFragment;
import com.ixlevia.fragment_backend.ModelPortfolio1Fragment;
import com.ixlevia.fragment_backend.MonthlyTransactionsFragment;
import com.ixlevia.fragment_backend.PortfolioSipFragment;
import com.ixlevia.fragment_backend.ProfileCenterFragment;
import com.ixlevia.fragment_backend.RegisterStartFragment;
import com.ixlevia.fragment_backend.SmartSaver1Fragment;
import com.ixlevia.fragment_backend.Top50Fund1Fragment;
import com.ixlevia.fragment_calculator.FragmentCalculator;
import com.ixlevia.service.PortfolioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Before
    public void reset() {
        App.reset();
    }

    @Test
    public void homeTilesOpenTheirScreensAndBackReturnsHome() {
        AppCompatActivity activity = App.home("9000000001");
        int[] tiles = {R.id.img_main_1, R.id.img_main_2, R.id.img_main_3, R.id.img_main_4, R.id.img_main_5, R.id.img_main_6};
        Class<?>[] screens = {DashboardFragment.class, Goals1Fragment.class, Category1Fragment.class,
                SmartSaver1Fragment.class, ArticleCenterFragment.class, FragmentCalculator.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each tile shows its word, and a tap on the word reaches the tile.
            View tile = App.view(activity, tiles[i]);
            // The label is found inside the tile's parent by the tile's content description, which
            // ties each word to its tile.
            TextView word = App.find((View) tile.getParent(), TextView.class, tile.getContentDescription().toString());
            // A down and then an up event at the label's centre go to the parent, so the tap
            // reaches the tile only through the layout's touch handling, not through performClick
            // on the tile.
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                ((View) tile.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                        word.getX() + word.getWidth() / 2f, word.getY() + word.getHeight() / 2f, 0));
            }
            // App.idle lets pending work such as the click handler run before the screen wait
            // starts.
            App.idle();
            App.waitForScreen(activity, screens[i].asSubclass(Fragment.class));
            App.back(activity, MainFragment.class);
        }
    }

    @Test
    public void menuItemsOpenTheScreensNothingElseOpens() {
        AppCompatActivity activity = App.home("9000000001");
        int[] items = {R.id.menu_sip_holdings, R.id.menu_transactions, R.id.menu_top50, R.id.menu_model_portfolios,
                R.id.menu_profile, R.id.menu_family, R.id.menu_investor_search};
        Class<?>[] screens = {PortfolioSipFragment.class, MonthlyTransactionsFragment.class, Top50Fund1Fragment.class,
                ModelPortfolio1Fragment.class, ProfileCenterFragment.class, FamilyMembersFragment.class,
                AdminInvestorSearchFragment.class};
        // A PopupMenu supplies a Menu to fill, because the test calls the activity's menu
        // callbacks directly instead of showing an action bar.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // The skip item must stay hidden on the home screen.
        assertFalse(menu.findItem(R.id.menu_skip).isVisible());
        for (int i = 0; i < items.length; i++) {
            // onOptionsItemSelected must return true, meaning the activity handled the item
            // itself.
            assertTrue(activity.onOptionsItemSelected(menu.findItem(items[i])));
            App.waitForScreen(activity, screens[i].asSubclass(Fragment.class));
            App.back(activity, MainFragment.class);
        }
    }

    @Test
    public void fabCountsTheCartAndOpensIt() {
        // The cart is stored before home opens as one string with scheme names separated by |, so
        // two names give a count of 2. commit writes synchronously, so the activity sees the cart
        // when it starts.
        App.prefs().edit().putString("cart_schemes", "Aster Large Cap Fund - Growth|Aster Large & Mid Cap Fund - Growth").commit();
        AppCompatActivity activity = App.home("9000000001");
        CounterFab fab = App.view(activity, R.id.fab);
        assertEquals(2, fab.getCount());
        fab.performClick();
        CartFragment cart = App.waitForScreen(activity, CartFragment.class);
        // The cart screen receives the stored string unchanged as its schemes argument.
        assertEquals("Aster Large Cap Fund - Growth|Aster Large & Mid Cap Fund - Growth", cart.getArguments().getString("schemes"));
    }

    @Test
    public void afterSignUpShowsRegistrationStartAndRefreshesPortfolio() {
        App.loginAs("9000000004");
        // The registration_complete source extra is what makes BackendActivity open on the
        // registration start screen instead of home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackendActivity.class).putExtra("source", "registration_complete");
        AppCompatActivity activity = App.follow(intent);
        App.waitForScreen(activity, RegisterStartFragment.class);
        // The portfolio refresh is a started service, so it is read from the application's shadow
        // rather than the activity's.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PortfolioService.class.getName(), service.getComponent().getClassName());
    }
}
