/*
 * Builds HomeScreenActivity from the package's launch intent after InAppBillingStandIn is
 * registered for the billing bind intent. It then pumps the main looper for about six seconds and
 * prints five fields of the converter page on one line. Finally it renders the decor view to a PNG
 * and destroys the activity. bindBillingStandIn is shared with AppTestBase, so the tests bind
 * billing the same way.
 */
package com.jalrotix.converter;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandIn;
import com.jalrotix.converter.activities.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host, not a test: it starts the app from the launcher as a phone would (Robolectric stands
 * in for the phone), lets it run for a few seconds, prints what the Converter page shows and
 * saves a picture of the window in target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PhoneHost {
  @Test
  public void start() throws Exception {
    bindBillingStandIn(new InAppBillingStandIn());
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jalrotix.converter");
    ActivityController<HomeScreenActivity> phone = Robolectric.buildActivity(HomeScreenActivity.class, launch).setup();
    // Thirty rounds of a 200 ms sleep followed by a looper idle give about 6 s. The sleep lets
    // background work finish and post its results, and idle then runs whatever has reached the
    // main queue.
    for (int i = 0; i < 30; i++) {
      Thread.sleep(200);
      shadowOf(Looper.getMainLooper()).idle();
    }
    HomeScreenActivity home = phone.get();
    System.out.println("Converter page: " + text(home, R.id.currency1) + " -> " + text(home, R.id.currency2)
        + ", rate " + text(home, R.id.edit_exchange_rate) + ", amount " + text(home, R.id.editCurrency1)
        + ", result " + text(home, R.id.editCurrency2));
    View window = home.getWindow().getDecorView();
    // At mdpi one dp is one pixel, so a full-screen window is 360 by 640; createBitmap throws if
    // setup has left either size at 0.
    Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(picture));
    // The path is relative to the working directory, and the target folder must already exist or
    // the stream cannot be opened.
    try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Window saved in target/home-screen.png");
    phone.pause().stop().destroy();
  }

  /** On a phone the store app serves the billing service's bind intent; here its stand-in does. */
  public static void bindBillingStandIn(InAppBillingStandIn billing) {
    // Any bindService intent with this action and package is answered with the given binder under
    // this component name.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
        new ComponentName("com.android.vending", "InAppBillingService"), billing);
  }

  private static String text(HomeScreenActivity home, int id) {
    return ((TextView) home.findViewById(id)).getText().toString();
  }
}
