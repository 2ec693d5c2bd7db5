/*
 * Hosts two bottom-navigation tabs, home and "my", sharing one container. showFrag hides whichever
 * fragments exist and then shows or adds the requested one. Fragments are tagged with their class
 * names, and the manager is searched by tag before new instances are made, so fragments the
 * FragmentManager restores are reused rather than added again.
 */
package com.quadanex.cleanrobot.main.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.fragment.HomeFragment;
import com.quadanex.cleanrobot.main.fragment.MyFragment;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class MainActivity extends BaseActivity {

    private BottomNavigationView bnv;
    private HomeFragment homeFragment;
    private MyFragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        bnv = findViewById(R.id.bnv_act_main);
        // Opens on the home tab.
        showFrag(0);
    }

    private void initEvent() {
        // Returning true marks the tapped item as selected; an item id not matched here changes no
        // fragment.
        bnv.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_main_home:
                    showFrag(0);
                    break;
                case R.id.menu_main_my:
                    showFrag(1);
                    break;
            }
            return true;
        });
    }

    /**
     * Type 1 selects MyFragment and any other value selects HomeFragment. Both fields are first
     * looked up by tag, so fragments restored by the FragmentManager are found rather than
     * duplicated.
     */
    private void showFrag(int type) {
        FragmentManager manager = getSupportFragmentManager();
        if (homeFragment == null) {
            homeFragment = (HomeFragment) manager.findFragmentByTag(HomeFragment.class.getName());
        }
        if (myFragment == null) {
            myFragment = (MyFragment) manager.findFragmentByTag(MyFragment.class.getName());
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // Hiding both fragments first ensures only the chosen one is visible after the commit.
        hideFrag(transaction);
        if (type == 1) {
            if (myFragment == null) {
                myFragment = new MyFragment(getApplicationContext());
                transaction.add(R.id.fl_act_main, myFragment, MyFragment.class.getName());
            } else {
                transaction.show(myFragment);
            }
        } else {
            if (homeFragment == null) {
                homeFragment = new HomeFragment(getApplicationContext());
                transaction.add(R.id.fl_act_main, homeFragment, HomeFragment.class.getName());
            } else {
                transaction.show(homeFragment);
            }
        }
        transaction.commit();
    }

    private void hideFrag(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }


    /**
     * Empty; it is called from onCreate between initView and initEvent.
     */
    private void initData() {
    }

    /**
     * Empty; tab changes are handled by the navigation listener.
     */
    @Override
    public void onClick(View v) {

    }
}
