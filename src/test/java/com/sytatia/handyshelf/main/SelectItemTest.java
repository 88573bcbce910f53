/*
 * Checks that SelectItem listens for the "hsm.RECVRBI" broadcast only while it is resumed.
 */
package com.sytatia.handyshelf.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sytatia.handyshelf.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SelectItemTest extends AppTest {

	private static int scannerReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("hsm.RECVRBI")).size();
	}

	@Test
	public void scannerReceiverIsRegisteredOnlyWhileShown() {
		startMain();
		ActivityController<SelectItem> screen = Robolectric.buildActivity(SelectItem.class).setup();
		// After an extra pause and resume there must be exactly one receiver, so resuming does not
		// add a second registration. The next pause must bring the count to zero.
		screen.pause().resume();
		assertEquals(1, scannerReceivers());
		screen.pause();
		assertEquals(0, scannerReceivers());
	}
}
