/*
 * Sets up the signed-in part of the app around one container, frame_content_backend, whose screen
 * is swapped by the first screen chosen in onCreate, the cart button and the options menu. Screens
 * opened after the first go through open, which adds each one to the back stack, while the first
 * screen is placed without a back-stack entry. The stored user, read as JSON from the
 * "UserPreference" preferences, is needed to start PortfolioService. The same preferences hold the
 * pipe-separated cart, which drives the counter on the button and the arguments handed to the cart
 * screen.
 */
package com.ixlevia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.andremion.counterfab.CounterFab;
import com.google.gson.Gson;
import com.ixlevia.fragment_admin.AdminInvestorSearchFragment;
import com.ixlevia.fragment_backend.CartFragment;
import com.ixlevia.fragment_backend.FamilyMembersFragment;
import com.ixlevia.fragment_backend.MainFragment;
import com.ixlevia.fragment_backend.ModelPortfolio1Fragment;
import com.ixlevia.fragment_backend.MonthlyTransactionsFragment;
import com.ixlevia.fragment_backend.PortfolioSipFragment;
import com.ixlevia.fragment_backend.ProfileCenterFragment;
import com.ixlevia.fragment_backend.RegisterStartFragment;
import com.ixlevia.fragment_backend.Top50Fund1Fragment;
import com.ixlevia.pojo.Users;
import com.ixlevia.service.PortfolioService;

/**
 * Hosts every screen after login in frame_content_backend. Opens on the home screen, or on the
 * registration start after sign-up (extra "source" = "registration_complete"). The cart button
 * opens the cart, and the options menu opens the screens that have no other way in.
 */
public class BackendActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backend);
        final SharedPreferences sharedpreferences = getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        // The empty default makes Gson return null when no user has been stored, which is why the
        // service call below is guarded.
        Users user = new Gson().fromJson(sharedpreferences.getString("User", ""), Users.class);
        if (user != null) {
            PortfolioService.startActionPortfolio(this, user.getMobile());
        }
        // On recreation the fragment manager restores the shown screen itself, so adding one here
        // again would put a second copy on top.
        if (savedInstanceState == null) {
            boolean afterSignUp = "registration_complete".equals(getIntent().getStringExtra("source"));
            // Placed without addToBackStack, so Back from this first screen leaves the activity.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_backend,
                    afterSignUp ? new RegisterStartFragment() : new MainFragment()).commit();
        }
        String cart = sharedpreferences.getString("cart_schemes", "");
        CounterFab fab = findViewById(R.id.fab);
        // The badge counts pipe-separated cart entries: "A|B|C" splits into 3. The empty case is
        // handled apart because splitting "" yields one empty element and would show 1.
        fab.setCount(cart.isEmpty() ? 0 : cart.split("\\|").length);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The cart is read again at click time rather than captured in onCreate, so
                // entries saved since then reach the cart screen.
                bundle.putString("schemes", sharedpreferences.getString("cart_schemes", ""));
                Fragment cartFragment = new CartFragment();
                cartFragment.setArguments(bundle);
                open(cartFragment);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_backend, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Skip is offered only while a registration step shows; each step handles it.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frame_content_backend);
        // The test is on the simple class name, so a registration step named without the
        // RegisterStep prefix would lose the Skip item.
        menu.findItem(R.id.menu_skip).setVisible(current != null && current.getClass().getSimpleName().startsWith("RegisterStep"));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sip_holdings: open(new PortfolioSipFragment()); return true;
            case R.id.menu_transactions: open(new MonthlyTransactionsFragment()); return true;
            case R.id.menu_top50: open(new Top50Fund1Fragment()); return true;
            case R.id.menu_model_portfolios: open(new ModelPortfolio1Fragment()); return true;
            case R.id.menu_profile: open(new ProfileCenterFragment()); return true;
            case R.id.menu_family: open(new FamilyMembersFragment()); return true;
            case R.id.menu_investor_search: open(new AdminInvestorSearchFragment()); return true;
            // Unmatched items, menu_skip among them, return the superclass result so the framework
            // can offer them to the shown fragment, where the registration steps handle Skip.
            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Every screen opened this way gets a back-stack entry, so each Back press undoes one open.
     */
    private void open(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_backend, fragment)
                .addToBackStack(null).commit();
    }
}
