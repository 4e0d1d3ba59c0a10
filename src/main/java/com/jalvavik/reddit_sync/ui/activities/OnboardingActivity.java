/*
 * Runs first-time setup as a horizontal ViewPager2 of pages, each page a view holder class built
 * by reflection. onCreate fills pageClasses in display order, then attaches the adapter, which
 * uses the position as view type so each page gets its own holder. The on-screen Back and Next
 * buttons and the hardware back key move between pages. Back on the first page opens the
 * skip-setup sheet, and Next on the last page opens MainActivity and finishes this activity. The
 * activity also exposes a notification permission request whose outcome is announced on the event
 * bus.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import notifications.NotificationPermissionEvent;
import app.onboarding.SkipSetupDialog;
import app.preferences.BasePreferencesFragment;
import app.ui.common.DeviceUtils;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.util2.AppLog;

import bottomsheet.BottomSheetLauncher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.AbstractOnboardingViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages.FinallyViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages.HeaderModeViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages.LandingViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages.NavigationModeViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages.PurchasesViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages.SettingsViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages.TabletViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages.TermsViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages.ViewTypeViewHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class OnboardingActivity extends BaseMaterialActivity {
    @BindView(R.id.view_pager)
    ViewPager2 pager;
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.next)
    TextView next;
    /**
     * Page order for the pager. The index doubles as the view type in OnboardingPagerAdapter, so
     * the list is filled before the adapter is set and is read again by getItemCount and
     * onCreateViewHolder.
     */
    ArrayList<Class<? extends AbstractOnboardingViewHolder>> pageClasses = new ArrayList<>();

    @Override
    protected void refreshTheme() {
        super.refreshTheme();

        // Each BasePreferencesFragment currently attached, including any hosted inside a page, is
        // notified through onDarkModeChanged after the base theme refresh.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BasePreferencesFragment) {
                ((BasePreferencesFragment) f).onDarkModeChanged();
            }
        }

    }

    @Override
    protected int getNavigationBarColor(boolean dark) {
        return MonetColors.navColorFor(dark);
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.activity_onboarding);
    }

    public void requestNotificationPermission() {
        // Request code 10 is the value matched in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 10);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read, since a single permission is requested. The length check
        // skips an empty result, which Android delivers when the request is interrupted.
        if (permissions.length > 0 && requestCode == 10) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toasts.showToastText(getActivity(), "Permission granted!");
            } else {
                Toasts.showToastText(getActivity(), "Permission not granted!");
            }

            // Posted in both cases, and the event carries no result, so a subscriber has to query
            // the permission state itself.
            app.eventbus.Bus.getInstance().post(new NotificationPermissionEvent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        pageClasses.add(LandingViewHolder.class);
        pageClasses.add(TermsViewHolder.class);
        pageClasses.add(PurchasesViewHolder.class);
        pageClasses.add(HeaderModeViewHolder.class);
        // Phones get the navigation-mode page before the view-type page, while tablets skip it and
        // get the tablet page after settings instead. Either way there are 8 pages, for example
        // Landing, Terms, Purchases, HeaderMode, NavigationMode, ViewType, Settings, Finally on a
        // phone.
        if (!DeviceUtils.isTablet()) {
            pageClasses.add(NavigationModeViewHolder.class);
        }
        pageClasses.add(ViewTypeViewHolder.class);
        pageClasses.add(SettingsViewHolder.class);
        if (DeviceUtils.isTablet()) {
            pageClasses.add(TabletViewHolder.class);
        }
        pageClasses.add(FinallyViewHolder.class);

        pager.setAdapter(new OnboardingPagerAdapter());
        // Keeps every page alive off-screen, so each holder is created once and its state survives
        // paging away and back.
        pager.setOffscreenPageLimit(pageClasses.size());

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Position 1 is TermsViewHolder in both page orders, so Next reads Accept there.
                // The last page reads Finish, and every other page reads Next.
                if (position == 1) {
                    next.setText("Accept");
                } else if (position < pager.getAdapter().getItemCount() - 1) {
                    next.setText("Next");
                } else {
                    next.setText("Finish");
                }

                // On the first page the back button is hidden, so backing out from there goes
                // through the hardware back key in onKeyUp.
                if (position == 0) {
                    back.setVisibility(View.GONE);
                    back.setText("Skip");
                } else {
                    back.setVisibility(View.VISIBLE);
                    back.setText("Back");
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        next.setOnClickListener(this::onNextClicked);
        back.setOnClickListener(this::onBackClicked);
    }

    private void onNextClicked(View v) {
        // On the last page Next leaves onboarding with no delay; otherwise it advances one page.
        if (pager.getCurrentItem() == pager.getAdapter().getItemCount() - 1) {
            launchMainDelayed(0);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    private void onBackClicked(View v) {
        // On the first page there is nothing to go back to, so the skip-setup sheet is offered
        // instead.
        if (pager.getCurrentItem() == 0) {
            BottomSheetLauncher.showDefault(SkipSetupDialog.class, getSupportFragmentManager());
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }


    /**
     * Posting on the decor view runs the switch on the UI thread after delay milliseconds.
     * finish() removes onboarding from the back stack, so back from MainActivity does not return
     * here.
     */
    public void launchMainDelayed(int delay) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent homeIntent = new Intent(OnboardingActivity.this, MainActivity.class);
                OnboardingActivity.this.startActivity(homeIntent);
                OnboardingActivity.this.finish();
            }
        }, delay);
    }

    class OnboardingPagerAdapter extends RecyclerView.Adapter<AbstractOnboardingViewHolder> {
        @NonNull
        @Override
        public AbstractOnboardingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            try {
                // viewType equals the position, so this picks the page class at that index and
                // calls its public constructor taking the parent ViewGroup. A page class lacking
                // that constructor fails here with a RuntimeException.
                return pageClasses.get(viewType).getConstructor(ViewGroup.class).newInstance(parent);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each page a distinct view type, so a holder is never
            // rebound to a different page class.
            return position;
        }


        @Override
        public int getItemCount() {
            return pageClasses.size();
        }

        @Override
        public void onViewRecycled(@NonNull AbstractOnboardingViewHolder holder) {
            super.onViewRecycled(holder);
            AppLog.logDebug("RECYCLED");
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractOnboardingViewHolder holder, int position, @NonNull List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onBindViewHolder(AbstractOnboardingViewHolder holder, int position) {
            try {
                // Each page class must have a public no-argument bind(), which getMethod finds
                // even when inherited. A missing method or an exception thrown inside bind becomes
                // a RuntimeException.
                Method m = holder.getClass().getMethod("bind");
                m.invoke(holder);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A cancelled key-up goes to the default handling without paging.
        if (event.isCanceled()) {
            return super.onKeyUp(keyCode, event);
        }

        // Back mirrors the on-screen buttons: it goes to the previous page, or shows the
        // skip-setup sheet on the first page. Returning true consumes the key, so the default back
        // action of closing the activity does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pager.getCurrentItem() > 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            } else {
                BottomSheetLauncher.showDefault(SkipSetupDialog.class, getSupportFragmentManager());
            }
            return true;
        }

        // Exceptions from the default key handling are swallowed, and the key is reported as
        // handled.
        try {
            return super.onKeyUp(keyCode, event);
        } catch (Exception e) {
            return true;
        }
    }
}
