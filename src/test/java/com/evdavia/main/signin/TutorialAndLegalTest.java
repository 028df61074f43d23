/*
 * Checks the two-page tutorial, its page indicator and its skip link to sign-in. It also checks
 * the legal terms screen, which loads a page bundled in the app's assets and whose back button
 * opens BurgerMenu. Each test launches its activity directly with a plain intent, not through the
 * splash.
 */
package com.evdavia.main.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.LegalTermsActivity;
import com.evdavia.main.activities.SigninActivityV2;
import com.evdavia.main.activities.TutorialActivity;
import com.evdavia.main.support.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two-page tutorial with its skip to sign-in, and the legal terms page. */
@RunWith(RobolectricTestRunner.class)
public class TutorialAndLegalTest extends AppTestSupport {

    @Test
    public void tutorialShowsTwoPagesAndSkipsToSignIn() {
        TutorialActivity tutorial = launch(TutorialActivity.class, new Intent(app(), TutorialActivity.class));
        ViewPager pager = tutorial.findViewById(R.id.vp_tutorial);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Learn anywhere", ((TextView) tutorial.findViewById(R.id.tv_tutorial_title)).getText().toString());

        // Moving to the second page swaps the indicator backgrounds. Each dot is checked by the
        // drawable resource its background was created from.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.circle, shadowOf(tutorial.findViewById(R.id.iv_next_page).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circle_simple_white,
                shadowOf(tutorial.findViewById(R.id.iv_current_page).getBackground()).getCreatedFromResId());

        // Skipping starts SigninActivityV2 and finishes the tutorial, so it does not stay on the
        // back stack.
        tutorial.findViewById(R.id.tv_skip_to_login).performClick();
        assertEquals(SigninActivityV2.class.getName(), nextStarted(2000).getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void legalTermsShowTheBundledPage() {
        LegalTermsActivity terms = launch(LegalTermsActivity.class, new Intent(app(), LegalTermsActivity.class));
        WebView page = terms.findViewById(R.id.webview);
        // The WebView's last loaded URL is compared exactly, asset file name included.
        assertEquals("file:///android_asset/AndriodLegal.html", shadowOf(page).getLastLoadedUrl());
        // Back starts BurgerMenu as a new screen rather than only closing this one.
        terms.findViewById(R.id.back).performClick();
        assertEquals(BurgerMenu.class.getName(), nextStarted(2000).getComponent().getClassName());
    }
}
