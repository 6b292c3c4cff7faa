/*
 * Builds a Material Drawer navigation menu on an activity's toolbar, with an account header and
 * seven entries (six items and a divider), and acts as its click listener. Clicks arrive in
 * onItemClick and go to selectItem, which picks the action by the clicked position. The actions
 * are showing the promoted-apps dialog, rating, sharing on Facebook, opening settings, opening an
 * about activity, or calling a remove-ads callback. The about and remove-ads entries only act
 * after setAboutActivity and setRemoveAdsListener have supplied a target, and each handled entry
 * closes the drawer itself.
 */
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
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

public class NavDrawerExt implements Drawer.OnDrawerItemClickListener {

    /**
     * Hosts the drawer and is the context for every intent and dialog the menu starts.
     */
    private final FragmentActivity activity;
    private Drawer drawer;
    /**
     * Activity class opened by the about entry; it stays null unless setAboutActivity is called.
     */
    private Class aboutActivity = null;
    /**
     * Called by the remove-ads entry; while it is null, a click on that entry is ignored and the
     * drawer stays open.
     */
    private ActionCallback removeAdsListener;

    /**
     * The activity's layout must already be set, since the toolbar is looked up by R.id.toolbar in
     * it and the drawer attaches to that toolbar.
     */
    public NavDrawerExt(FragmentActivity activity) {
        this.activity = activity;

        // Handle Toolbar
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        // Create the AccountHeader

        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(activity)
                .withHeaderBackground(R.drawable.company_back)
                .addProfiles(new IProfile[]{
                        new ProfileDrawerItem()
                                .withName("Sample Studio")
                                .withEmail("support@apps.example")
                                .withIcon(activity.getResources().getDrawable(R.drawable.company_icon))
                })
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    // Tapping the single profile in the header opens a feedback email to the
                    // address shown under its name.
                    @Override
                    public boolean onProfileChanged(View view, IProfile iProfile, boolean current) {
                        ShareUtils.sendFeedbackEmail(activity, iProfile.getEmail().toString());
                        return false;
                    }
                })
                .build();

        // No item starts selected (-1) and every item is non-selectable, so the drawer never keeps
        // an entry highlighted. The identifiers 1 to 6 are set, but selectItem switches on
        // position, not on them.
        drawer = new DrawerBuilder()
                .withActivity(activity)
                .withToolbar(toolbar)
                .withSelectedItem(-1L)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.title_masapp).withIdentifier(1L).withDescription(R.string.menu_masapp).withIcon(R.drawable.ic_apps_black_24dp).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.title_votar).withIdentifier(2L).withDescription(R.string.menu_votar).withIcon(R.drawable.ic_star_black_24dp).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.title_recomendar).withIdentifier(3L).withDescription(R.string.menu_recomendar).withIcon(R.drawable.ic_people_black_24dp).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.title_settings).withIdentifier(4L).withDescription(R.string.menu_settings).withIcon(R.drawable.ic_settings_black_24dp).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.title_about).withIdentifier(5L).withDescription(R.string.menu_about).withIcon(R.drawable.ic_info_black_24dp).withSelectable(false),
                        new DividerDrawerItem(),
                        new PrimaryDrawerItem().withName(R.string.title_removeads).withIdentifier(6L).withDescription(R.string.menu_removeads).withIcon(R.drawable.ic_monetization_on_black_24dp).withSelectable(false)

                ) // add a DrawerItem which you want to display
                .withOnDrawerItemClickListener(this)
                .build();

    }

    public Drawer getDrawer() {
        return drawer;
    }

    /**
     * Returning true marks the click as consumed, so the drawer does not close on its own;
     * selectItem closes it for each entry it handles.
     */
    @Override
    public boolean onItemClick(View view, int i, IDrawerItem drawerItem) {
        selectItem(i);
        return true;
    }

    /**
     * Takes effect on the next click of the about entry; the class goes straight into an Intent,
     * so it has to be an Activity.
     */
    public void setAboutActivity(Class aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    /**
     * Replaces any earlier callback; only one remove-ads callback is kept.
     */
    public void setRemoveAdsListener(ActionCallback removeAdsListener) {
        this.removeAdsListener = removeAdsListener;
    }

    /**
     * Each handled branch logs the choice, runs its action and closes the drawer before returning.
     * A position that no branch matches does nothing and leaves the drawer open.
     */
    private void selectItem(int position) {

        Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem");

        if (position == 1) {
            // drawer_moreapps
            Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem: drawer_moreapps");
            (new PromotedAppDialog(activity)).show();
            drawer.closeDrawer();
            return;
        }
        if (position == 2) {
            // drawer_rate
            Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem: drawer_rate");
            ShareUtils.rateApp(activity);
            drawer.closeDrawer();
            return;
        }
        if (position == 3) {
            // drawer_recommend
            Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem: drawer_recommend");
            ShareUtils.publishFacebook(activity);
            drawer.closeDrawer();
            return;
        }
        if (position == 4) {
            // drawer_settings
            Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem: drawer_settings");
            // Settings and about record their own analytics event here; rate and recommend record
            // theirs inside ShareUtils.
            Answers.getInstance().logCustom(new CustomEvent("Settings"));
            Intent menuActivity = new Intent(activity, SimpleSettingsActivity.class);
            activity.startActivity(menuActivity);
            drawer.closeDrawer();
            return;
        }

        // When no about activity has been set, this item does nothing and drawer.closeDrawer() is not
        // called.
        if (position == 5) {
            // drawer_about
            if (aboutActivity != null) {
                Crashlytics.log(Log.DEBUG, "NavDrawerExt", "onOptionsItemSelected: menu_about");
                Answers.getInstance().logCustom(new CustomEvent("About"));
                Intent in = new Intent(activity, aboutActivity);
                activity.startActivity(in);
                drawer.closeDrawer();
                return;
            }
        }

        // The remove-ads entry comes after the divider, so it is matched at position 7 rather than
        // 6.
        if (position == 7) {
            // drawer_removeads
            if (removeAdsListener != null) {
                Crashlytics.log(Log.DEBUG, "NavDrawerExt", "onOptionsItemSelected: menu_removeads");
                removeAdsListener.onAction();
                drawer.closeDrawer();
                return;
            }
        }

    }
}
