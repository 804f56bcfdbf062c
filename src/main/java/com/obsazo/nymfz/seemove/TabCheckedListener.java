package com.obsazo.nymfz.seemove;

import android.widget.RadioGroup;

import com.obsazo.nymfz.sgnb.R;

// TAB切换监听
class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final MainActivity activity;

    TabCheckedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.rb_wikipedia:

                activity.highlightTab(R.id.rb_wikipedia);
                activity.fragmentManager.beginTransaction().replace(R.id.ll_content, activity.fragments.get(0)).commit();

                break;
            case R.id.rb_pot:

                activity.highlightTab(R.id.rb_pot);
                activity.fragmentManager.beginTransaction().replace(R.id.ll_content, activity.fragments.get(1)).commit();

                break;
            case R.id.rb_picture:

                activity.highlightTab(R.id.rb_picture);
                activity.fragmentManager.beginTransaction().replace(R.id.ll_content, activity.fragments.get(2)).commit();

                break;
            case R.id.rb_video:

                activity.highlightTab(R.id.rb_video);
                activity.fragmentManager.beginTransaction().replace(R.id.ll_content, activity.fragments.get(3)).commit();

                break;
        }
    }
}
