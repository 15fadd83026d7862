// The start: Robolectric stands in for the device and its launcher. Run from the README
// (mvn -B test -Dtest=Start); not part of the test run. It brings up the service and contacts
// stand-ins, launches the manifest's launcher activity, lets its hand-off run, and saves a PNG of
// each screen under target/.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		ServiceStandIn.start();
		ContactsStandIn.register();

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = launch(launch);
		show(splash, "splash");

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity home = launch(shadowOf(splash).getNextStartedActivity());
		System.out.println("splash finished: " + splash.isFinishing());
		waitForDialog(10000);
		show(home, "home");
	}

	/**
	 * Builds, starts and shows the activity that the intent names, as the system would.
	 */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		// Unlike a launch by the system, flags and launch modes in the intent are not applied.
		// Only the named class is built with the intent.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Runs the main looper until a dialog other than a progress dialog shows, for work that answers
	 * from another thread.
	 */
	public static Dialog waitForDialog(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog latest = ShadowDialog.getLatestDialog();
			if (latest != null && !(latest instanceof ProgressDialog) && latest.isShowing()) {
				return latest;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Prints which activity shows (and the dialog over it) and saves the screen as target/NAME.png.
	 */
	public static void show(Activity activity, String name) throws IOException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean withDialog = dialog != null && dialog.isShowing();
		TextView message = withDialog ? (TextView) dialog.findViewById(android.R.id.message) : null;
		System.out.println("Showing: " + activity.getClass().getSimpleName()
				+ (message != null ? " with dialog \"" + message.getText() + "\"" : withDialog ? " with a dialog" : "")
				+ " -> target/" + name + ".png");

		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(activity.getWindow().getDecorView(), canvas, width, height, MeasureSpec.EXACTLY);
		if (withDialog) {
			canvas.drawColor(0x99000000);
			draw(dialog.getWindow().getDecorView(), canvas, width, height, MeasureSpec.AT_MOST);
		}
		try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void draw(View view, Canvas canvas, int width, int height, int mode) {
		view.measure(MeasureSpec.makeMeasureSpec(width, mode), MeasureSpec.makeMeasureSpec(height, mode));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		canvas.save();
		canvas.translate((width - view.getMeasuredWidth()) / 2f, (height - view.getMeasuredHeight()) / 2f);
		view.draw(canvas);
		canvas.restore();
	}
}
