package ftw.matchmaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Splash extends Activity {

//This Activity class acts as the start-up splash screen before the main screen

    protected boolean _active = true;
    /**
     * Wait time in milliseconds, counted in steps of 100.
     */
    protected int _splashTime = 2500;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Thread splashThread = new Thread()
        {
            public void run()
            {
                try
                {
                    int waited = 0;
                    // The counter only advances while _active is true. Clearing _active ends the
                    // loop at the next check.
                    while(_active && (waited < _splashTime)) {
                        sleep(100);
                         if(_active)
                         {
                             waited += 100;
                         }
                    }
                }
                catch(InterruptedException e)
                {
                    // do nothing
                }
                finally
                {
                    // Runs in finally, so Main starts whether the wait completes or is
                    // interrupted. The splash then finishes, so back does not return to it.
                    Intent intent = new Intent();
                    intent.setClass(Splash.this, Main.class);
                    startActivity(intent);
                    finish();
                }
            }
        };

        splashThread.start();
    }
}
