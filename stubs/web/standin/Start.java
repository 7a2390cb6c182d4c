/*
 * The START, test side (named Start, not *Test, so a plain `mvn -B test` does not run it):
 *   mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * Runs the real MainPage in Robolectric against the sample site in stubs/site, served by the
 * stand-in web; waits until Nazionali shows its first page and thumbnails; writes a screenshot
 * to target/start.png and prints the toolbar title and the code of the page shown.
 */
package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.zendevik.primepaginepro.MainPage;
import com.zendevik.primepaginepro.Nazionali;
import com.zendevik.primepaginepro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone screen: 720x1280 pixels
public class Start {
    /** The big page and the thumbnails that stubs/site provides (slots 1, 2, 3, 10, 13, 19). */
    private static final int[] VIEWS = {R.id.imageView, R.id.naz1, R.id.naz2, R.id.naz3,
            R.id.naz10, R.id.naz13, R.id.naz19};

    @Test
    public void start() throws Exception {
        StandInWeb.serve(new File("stubs/site"));
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        long end = System.currentTimeMillis() + 20_000;
        while (!loaded(main) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View decor = main.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("Start: title \"" + toolbar.getTitle() + "\", page shown "
                + Nazionali.getPref() + ", loaded " + loaded(main) + ", screenshot "
                + png.getAbsolutePath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
        assertTrue("Nazionali's first page and thumbnails did not load in 20 s", loaded(main));
    }

    private static boolean loaded(MainPage main) {
        for (int id : VIEWS) {
            ImageView view = main.findViewById(id);
            Drawable drawable = view == null ? null : view.getDrawable();
            if (!(drawable instanceof BitmapDrawable)
                    || ((BitmapDrawable) drawable).getBitmap() == null) {
                return false;
            }
        }
        return true;
    }
}
