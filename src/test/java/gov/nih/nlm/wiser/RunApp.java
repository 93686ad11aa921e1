package gov.nih.nlm.wiser;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its host, as a person would, prints what each screen shows
 * and writes a PNG of the last one. Not a regular test (its name does not end in Test):
 * <pre>
 * mvn -q test -Dtest=RunApp [-Dapp.steps="tap:Known Substance;type:chlorine;menu;back"]
 *     [-Dapp.activity=gov.nih.nlm.wiser.link.WiserLinkDispatcherActivity] [-Dapp.data=https://...]
 *     [-Dapp.extras=key=value,key=value] [-Dapp.png=target/screenshots/app.png]
 * </pre>
 * Steps, separated by ";": tap:TEXT taps the view showing the text; type:TEXT types into the
 * search or focused field and submits, or sets a date (2024-01-15) or time (10:00) picker dialog;
 * touch:X,Y touches that pixel of the PNG; menu opens the overflow menu; back presses back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp
{
    @Test
    public void run() throws Exception
    {
        String activity = System.getProperty("app.activity", "");
        AppDriver app;
        if (activity.isEmpty())
        {
            app = AppDriver.launch();
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), activity);
            String data = System.getProperty("app.data", "");
            if (!data.isEmpty())
            {
                intent.setData(Uri.parse(data));
            }
            for (String extra : System.getProperty("app.extras", "").split(","))
            {
                if (extra.contains("="))
                {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            app = AppDriver.start(intent);
        }
        app.print();
        for (String step : System.getProperty("app.steps", "").split(";"))
        {
            step = step.trim();
            if (step.isEmpty())
            {
                continue;
            }
            System.out.println("== step " + step);
            if (step.startsWith("tap:"))
            {
                app.tap(step.substring(4));
            }
            else if (step.startsWith("type:"))
            {
                app.type(step.substring(5));
            }
            else if (step.startsWith("touch:"))
            {
                String[] at = step.substring(6).split(",");
                app.touch(Integer.parseInt(at[0].trim()), Integer.parseInt(at[1].trim()));
            }
            else if (step.equals("menu"))
            {
                app.menu();
            }
            else if (step.equals("back"))
            {
                app.back();
            }
            else
            {
                throw new IllegalArgumentException("unknown step " + step);
            }
            if (app.closed())
            {
                System.out.println("== the app closed");
                return;
            }
            app.print();
        }
        app.screenshot(System.getProperty("app.png", "target/screenshots/app.png"));
    }
}
