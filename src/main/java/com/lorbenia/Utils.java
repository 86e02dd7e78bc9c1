/*
 * Swaps the screen shown inside one of two layout containers by fragment transaction. Login and
 * registration go into LoginFrameContainer, and every other screen goes into MainFrameContainer.
 * Each helper follows the same steps on the FragmentManager it is given: begin a transaction,
 * replace the container's content with a newly created fragment, record it on the back stack, and
 * commit. The caller must pass a manager whose host layout actually holds the target container.
 */
package com.lorbenia;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorbenia.Fragment.Addsms;
import com.lorbenia.Fragment.Blocknumber;
import com.lorbenia.Fragment.Registration;
import com.lorbenia.Fragment.blocknumberlist;
import com.lorbenia.Fragment.dashboard;
import com.lorbenia.Fragment.login_frg;
import com.lorbenia.Fragment.phonenumber_link;
import com.lorbenia.Fragment.profile;
import com.lorbenia.Fragment.settingfragment;
import com.lorbenia.Fragment.whatsapp_setting;

public class Utils {

    /**
     * Puts a new login fragment in LoginFrameContainer. It shares that container with
     * gotoregistartion, so the two replace each other as the user moves between them.
     */
    public static void gotoLogin(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.LoginFrameContainer, new login_frg());
        // A null back-stack name still records the step, so pressing back pops this transaction
        // and restores the fragment the container held before.
        ft.addToBackStack(null);
        // commit() schedules the swap instead of running it at once, and calling it after the host
        // has saved its state throws IllegalStateException.
        ft.commit();
    }

    public static void gotoregistartion(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.LoginFrameContainer, new Registration());
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * From here on, helpers target MainFrameContainer and always build a fresh instance, so
     * opening the same screen twice leaves two back-stack entries.
     */
    public static void gotodashboard(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.MainFrameContainer, new dashboard());
        ft.addToBackStack(null);
        ft.commit();
    }

    public static void gotoaddsms(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.MainFrameContainer, new Addsms());
        ft.addToBackStack(null);
        ft.commit();
    }

    public static void gotoblocknumber(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.MainFrameContainer, new Blocknumber());
        ft.addToBackStack(null);
        ft.commit();
    }
    public static void gotoblocknumberlist(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.MainFrameContainer, new blocknumberlist());
        ft.addToBackStack(null);
        ft.commit();
    }
    public static void gotowhatsappsetting(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.MainFrameContainer, new whatsapp_setting());
        ft.addToBackStack(null);
        ft.commit();
    }
    public static void gotoprofile(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.MainFrameContainer, new profile());
        ft.addToBackStack(null);
        ft.commit();
    }
    public static void gotophonenumberlink(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.MainFrameContainer, new phonenumber_link());
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * Last main-container helper. It uses the same replace, back-stack and commit sequence as the
     * methods above.
     */
    public static void goto_settingfrg(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.MainFrameContainer, new settingfragment());
        ft.addToBackStack(null);
        ft.commit();
    }

}
