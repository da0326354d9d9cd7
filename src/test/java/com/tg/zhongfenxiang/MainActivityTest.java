package com.tg.zhongfenxiang;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.tg.zhongfenxiang.customview.dialog.LoginView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void startWithoutTokenShowsLoginView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Fragment login = activity.getSupportFragmentManager().findFragmentByTag("MainActivity");
        assertTrue(login instanceof LoginView && ((LoginView) login).getDialog().isShowing());
    }
}
