package com.ixranix.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.f;
import com.mikepenz.materialdrawer.model.i;
import com.mikepenz.materialdrawer.model.j;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

/**
 * Builds the navigation drawer for an activity and routes item clicks to the matching action.
 */
public class NavDrawerExt implements Drawer.OnDrawerItemClickListener {

    private final FragmentActivity activity;
    private Drawer drawer;
    private Class aboutActivity = null;
    private ActionCallback removeAdsListener;

    /**
     * Must run after the activity's content view is set, because the toolbar is looked up by
     * R.id.toolbar in that view.
     */
    public NavDrawerExt(FragmentActivity activity) {
        this.activity = activity;

        // Handle Toolbar
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        // Create the AccountHeader

        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(activity)
                .a(R.drawable.company_back)
                .addProfiles(new IProfile[]{
                        new j()
                                .a("Sample Studio")
                                .b("support@apps.example")
                                .a(activity.getResources().getDrawable(R.drawable.company_icon))
                })
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile iProfile, boolean current) {
                        // A profile click opens a feedback email addressed to the value taken from
                        // the clicked profile.
                        ShareUtils.sendFeedbackEmail(activity, iProfile.m().toString());
                        return false;
                    }
                })
                .a();

        // The seven entries below are added in this order and selectItem relies on it, so
        // inserting or moving one shifts the positions it checks.
        drawer = new DrawerBuilder()
                .withActivity(activity)
                .withToolbar(toolbar)
                .a(-1L)
                .withAccountHeader(headerResult)
                .a(
                        new i().c(R.string.title_masapp).a(1L).a(R.string.menu_masapp).b(R.drawable.ic_apps_black_24dp).d(false),
                        new i().c(R.string.title_votar).a(2L).a(R.string.menu_votar).b(R.drawable.ic_star_black_24dp).d(false),
                        new i().c(R.string.title_recomendar).a(3L).a(R.string.menu_recomendar).b(R.drawable.ic_people_black_24dp).d(false),
                        new i().c(R.string.title_settings).a(4L).a(R.string.menu_settings).b(R.drawable.ic_settings_black_24dp).d(false),
                        new i().c(R.string.title_about).a(5L).a(R.string.menu_about).b(R.drawable.ic_info_black_24dp).d(false),
                        new f(),
                        new i().c(R.string.title_removeads).a(6L).a(R.string.menu_removeads).b(R.drawable.ic_monetization_on_black_24dp).d(false)

                ) // add a DrawerItem which you want to display
                .withOnDrawerItemClickListener(this)
                .e();

    }

    public Drawer getDrawer() {
        return drawer;
    }

    @Override
    public boolean onItemClick(View view, int i, IDrawerItem drawerItem) {
        // Dispatches on the click position, not on the identifiers 1 to 6 given to the items.
        selectItem(i);
        // Always returns true, whether or not selectItem handled the position.
        return true;
    }

    public void setAboutActivity(Class aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    public void setRemoveAdsListener(ActionCallback removeAdsListener) {
        this.removeAdsListener = removeAdsListener;
    }

    /**
     * Positions 1 to 5 map to the first five entries, 6 is the divider and 7 is the remove-ads
     * entry. Any other position does nothing.
     */
    private void selectItem(int position) {

        Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem");

        if (position == 1) {
            // drawer_moreapps
            Crashlytics.log(3, "NavDrawerExt", "selectItem: drawer_moreapps");
            (new PromotedAppDialog(activity)).show4();
            drawer.b();
            return;
        }
        if (position == 2) {
            // drawer_rate
            Crashlytics.log(3, "NavDrawerExt", "selectItem: drawer_rate");
            ShareUtils.rateApp(activity);
            drawer.b();
            return;
        }
        if (position == 3) {
            // drawer_recommend
            Crashlytics.log(3, "NavDrawerExt", "selectItem: drawer_recommend");
            ShareUtils.publishFacebook(activity);
            drawer.b();
            return;
        }
        if (position == 4) {
            // drawer_settings
            Crashlytics.log(3, "NavDrawerExt", "selectItem: drawer_settings");
            Answers.c().logCustom(new CustomEvent("Settings"));
            Intent menuActivity = new Intent(activity, SimpleSettingsActivity.class);
            activity.startActivity(menuActivity);
            drawer.b();
            return;
        }

        // When no about activity has been set, this item does nothing and drawer.b() is not
        // called.
        if (position == 5) {
            // drawer_about
            if (aboutActivity != null) {
                Crashlytics.log(3, "NavDrawerExt", "onOptionsItemSelected: menu_about");
                Answers.c().logCustom(new CustomEvent("About"));
                Intent in = new Intent(activity, aboutActivity);
                activity.startActivity(in);
                drawer.b();
                return;
            }
        }

        // This is position 7, not identifier 6, because the divider takes a position. The click is
        // ignored until setRemoveAdsListener has been called.
        if (position == 7) {
            // drawer_removeads
            if (removeAdsListener != null) {
                Crashlytics.log(3, "NavDrawerExt", "onOptionsItemSelected: menu_removeads");
                removeAdsListener.onAction();
                drawer.b();
                return;
            }
        }

    }
}
