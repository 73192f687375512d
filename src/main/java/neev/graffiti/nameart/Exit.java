package neev.graffiti.nameart;

import android.app.Activity;

public class Exit extends Activity {
}
