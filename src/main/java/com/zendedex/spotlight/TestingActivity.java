/*
 * Supplies a TopPostsFragment through SingleFragmentActivity's createFragmemt hook, with each call
 * creating a new fragment.
 */
package com.zendedex.spotlight;

import androidx.fragment.app.Fragment;

import com.zendedex.spotlight.presentation.discover.top.TopPostsFragment;

public class TestingActivity extends SingleFragmentActivity{
    @Override
    protected Fragment createFragmemt() {
        return new TopPostsFragment();
    }
}
