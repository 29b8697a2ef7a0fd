/*
 * Runs the app's start-up path as a JUnit test and prints and renders the screen it settles on.
 * The launcher activity is found by a package manager query limited to the app's own package. Each
 * activity is built through setup(), and the loop follows the next activity it started only while
 * it is finishing. The first activity that stays open is printed as a tree of its shown views and
 * drawn into a bitmap. Native graphics mode makes that drawing produce real pixels.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the launcher activity that the manifest names, follows the
 * screens it opens, prints what the last one shows and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// get(0) takes the first launcher match and throws if the manifest declares none.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(app, launcher.activityInfo.name);
		Activity activity = null;
		while(intent != null) {
			System.out.println("Started " + intent.getComponent().getShortClassName());
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// A finishing activity that started nothing yields null, which ends the loop with that
			// activity as the one shown.
			intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
		}
		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
		print(screen);
		// The bitmap takes the size of the laid-out decor view. createBitmap rejects a zero width
		// or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and opening fails if no target directory
		// exists there.
		try(FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		// A hidden view is skipped together with all its children.
		if(!view.isShown())
			return;
		// TextView subclasses such as buttons and edit fields print their text. Groups recurse
		// into their children, and any other leaf prints only its class name.
		if(view instanceof TextView)
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView)view).getText());
		else if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				print(((ViewGroup)view).getChildAt(i));
		else
			System.out.println("  [" + view.getClass().getSimpleName() + "]");
	}
}
