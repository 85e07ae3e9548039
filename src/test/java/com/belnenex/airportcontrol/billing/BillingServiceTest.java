/*
 * Checks what the remove-ads billing flow reports back through PlatformCallBack.purchaseState.
 * Each test clears the recorded purchases, builds BillingService on a Robolectric activity and
 * attaches a mock callback. A purchase call only reaches the callback once the main looper has
 * been drained.
 */
package com.belnenex.airportcontrol.billing;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.belnenex.airportcontrol.AndroidLauncher;
import com.belnenex.airportcontrol.tools.PlatformCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Answers of the remove-ads billing flow beyond a first cancel or an empty restore.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    private BillingService billing;
    private PlatformCallBack callBack;

    @Before
    public void start() {
        // Purchases are recorded statically, so they are cleared here; otherwise one test's owned
        // item would leak into the next.
        BillingClient.clearPurchasesForTest();
        billing = new BillingService(Robolectric.buildActivity(AndroidLauncher.class).get());
        callBack = mock(PlatformCallBack.class);
        billing.setPlatformCallBack(callBack);
    }

    private void purchase(boolean restore) {
        billing.initiatePurchase(restore);
        // The billing answer is posted to the main looper, so queued tasks are run here; without
        // this, verify would see no call yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownedItemIsRestoredWhetherBoughtOrRestored() {
        BillingClient.recordPurchaseForTest("com.belnenex.airportcontrol.adfree");
        // Buying what is owned counts as a restore.
        purchase(false);
        verify(callBack).purchaseState(true, null, true);
        // Restoring acknowledges it; restoring again finds it acknowledged.
        purchase(true);
        purchase(true);
        // The purchase plus both restores give three successes with the restore flag set, and
        // nothing else is reported.
        verify(callBack, times(3)).purchaseState(true, null, true);
        verifyNoMoreInteractions(callBack);
    }

    @Test
    public void connectedClientAnswersEachCallWithItsOwnRestoreFlag() {
        purchase(true);
        purchase(false);
        purchase(false);
        // With nothing owned, the restore fails with restore flag true, while each buy answers a
        // cancel with flag false. The answer follows each call's own argument, not the first
        // call's.
        verify(callBack).purchaseState(false, "You don not own\nthis item.", true);
        verify(callBack, times(2)).purchaseState(false, "[ORANGE]Error:[] User canceled.", false);
        verifyNoMoreInteractions(callBack);
    }
}
