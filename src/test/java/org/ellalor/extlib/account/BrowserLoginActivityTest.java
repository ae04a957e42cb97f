package org.ellalor.extlib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import org.ellalor.credit.ui.CreditCenterActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AccountUtils;

/**
 * Login screen opened with nobody signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserLoginActivityTest {

    @Test
    public void loginScreenLeadsToTheCreditCenterAndNobodyIsSignedIn() {
        BrowserLoginActivity activity = Robolectric.buildActivity(BrowserLoginActivity.class).setup().get();
        assertEquals("Sign in", ((TextView) activity.findViewById(org.ellalor.extlib.R.id.tv_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(org.ellalor.extlib.R.id.tv_array_credit_goods)).getText()
                .toString().startsWith("- Earn credits every day\n"));
        // After sign-in the screen is set to lead to the credit centre.
        assertEquals(CreditCenterActivity.class.getName(), activity.getJumpConfigData().componentName.getClassName());
        assertFalse(AccountUtils.isLoggedIn(activity));
        activity.findViewById(org.ellalor.extlib.R.id.fl_back).performClick();
        // The back control closes the screen.
        assertTrue(activity.isFinishing());
    }
}
